/*
 * Gson model for one pitstop position, holding latitude and longitude as raw strings from
 * pitstop_latitude and pitstop_longitude.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackProductMap {

    /**
     * Values are not parsed, and a missing key leaves null, which Double.parseDouble rejects.
     */
    @SerializedName("pitstop_latitude")
    @Expose
    private String pitstopLatitude;
    @SerializedName("pitstop_longitude")
    @Expose
    private String pitstopLongitude;

    public String getPitstopLatitude() {
        return pitstopLatitude;
    }

    public void setPitstopLatitude(String pitstopLatitude) {
        this.pitstopLatitude = pitstopLatitude;
    }

    public String getPitstopLongitude() {
        return pitstopLongitude;
    }

    public void setPitstopLongitude(String pitstopLongitude) {
        this.pitstopLongitude = pitstopLongitude;
    }

}
