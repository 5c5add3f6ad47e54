/*
 * Gson fills both private fields by their JSON keys; callers only read them, and a key missing
 * from the reply leaves its field null.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields every server reply carries. The status is compared as the string "200"; Gson reads a
 * JSON number into this String field as its text.
 */
public class CommonResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
