/*
 * Read-only status code and message, left at 0 and null unless filled reflectively.
 */
package customer.enterprise.keeveecs.webriver.in.retrofit;

public class APIError {

    private int statusCode;
    private String message;

    public int status() {
        return statusCode;
    }
    public String message() {
        return message;
    }
}
