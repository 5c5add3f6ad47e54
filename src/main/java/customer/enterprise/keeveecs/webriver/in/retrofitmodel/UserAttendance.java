/*
 * Reply type with no fields of its own beyond CommonResponse.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

public class UserAttendance extends CommonResponse{
}
