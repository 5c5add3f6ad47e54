/*
 * Reply type adding a list of Trip entries read from the details key.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TripApi extends CommonResponse {

    /**
     * Empty when the key is absent, null on an explicit JSON null.
     */
    @SerializedName("details")
    @Expose
    private List<Trip> details = new ArrayList<>();

    public List<Trip> getDetails() {
        return details;
    }

    public void setDetails(List<Trip> details) {
        this.details = details;
    }

}
