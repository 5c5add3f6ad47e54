/*
 * Reply type adding a list of Login entries read from the details key.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoginApi extends  CommonResponse {
    /**
     * Stays empty when the key is absent, but is null on an explicit JSON null.
     */
    @SerializedName("details")
    @Expose
    private List<Login> details = new ArrayList<>();

    public List<Login> getDetails() {
        return details;
    }

    public void setDetails(List<Login> details) {
        this.details = details;
    }
}
