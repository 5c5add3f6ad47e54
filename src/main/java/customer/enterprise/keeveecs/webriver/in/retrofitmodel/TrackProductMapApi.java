/*
 * Reply type adding one TracProductMapDetail object, not a list, read from the details key; it is
 * null when that key is absent.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackProductMapApi extends CommonResponse {
    @SerializedName("details")
    @Expose
    private TracProductMapDetail tracProductMapDetail;

    public TracProductMapDetail getTracProductMapDetail() {
        return tracProductMapDetail;
    }

    public void setTracProductMapDetail(TracProductMapDetail tracProductMapDetail) {
        this.tracProductMapDetail = tracProductMapDetail;
    }



}
