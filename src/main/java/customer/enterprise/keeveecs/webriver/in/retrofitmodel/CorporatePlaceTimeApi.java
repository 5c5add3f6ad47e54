/*
 * Reply type adding one CorporatePlaceTime object, read from the details key, to CommonResponse;
 * it is null when that key is absent.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CorporatePlaceTimeApi extends CommonResponse {

    @SerializedName("details")
    @Expose
    private CorporatePlaceTime corporatePlaceTime;

    public CorporatePlaceTime getCorporatePlaceTime() {
        return corporatePlaceTime;
    }

    public void setCorporatePlaceTime(CorporatePlaceTime corporatePlaceTime) {
        this.corporatePlaceTime = corporatePlaceTime;
    }

}
