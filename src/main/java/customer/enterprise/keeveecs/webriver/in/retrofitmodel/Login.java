/*
 * Holds one user's account fields as Gson reads them, all as plain strings with no parsing or
 * checking; a key the reply lacks leaves its field null.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user from the login reply's details list. Gson fills the fields; only the getters are used.
 */
public class Login {

    /**
     * No equals or hashCode is defined, so two instances for the same login id still compare by
     * identity.
     */
    @SerializedName("login_id")
    @Expose
    private String loginId;
    @SerializedName("email_id")
    @Expose
    private String emailId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("login_type")
    @Expose
    private String loginType;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Kept as the text the server sends; nothing here converts it to a date.
     */
    @SerializedName("dob")
    @Expose
    private String dob;

    public String getLoginId() {
        return loginId;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }
}
