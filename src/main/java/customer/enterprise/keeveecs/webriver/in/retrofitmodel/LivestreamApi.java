/*
 * Reply type adding a livestream list, read from the ws_livestreams key although the field is
 * called details, plus a corp_indicator string.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LivestreamApi extends CommonResponse {
    /**
     * An absent key keeps this empty list, but an explicit JSON null, or setDetails(null), leaves
     * null.
     */
    @SerializedName("ws_livestreams")
    @Expose
    private List<Livestream> details = new ArrayList<>();
    @SerializedName("corp_indicator")
    @Expose
    private String corpIndicator;

    public List<Livestream> getDetails() {
        return details;
    }

    public void setDetails(List<Livestream> details) {
        this.details = details;
    }

    public String getCorpIndicator() {
        return corpIndicator;
    }

    public void setCorpIndicator(String corpIndicator) {
        this.corpIndicator = corpIndicator;
    }

}
