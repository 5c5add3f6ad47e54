/*
 * Gson model for one set of pickup and drop points, with each field bound by @SerializedName to a
 * snake_case JSON key, so Java names can change without changing the wire format. Every value,
 * including coordinates and times, is kept as the raw string, and a key missing from the JSON
 * leaves its field null. @Expose only takes effect when Gson is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CorporatePlaceTime {

    @SerializedName("user_type_indicator")
    @Expose
    private String userTypeIndicator;

    /**
     * Pickup and drop each carry their own track id, read from separate keys.
     */
    @SerializedName("pickup_track_id")
    @Expose
    private String pickupTrackId;

    @SerializedName("drop_track_id")
    @Expose
    private String dropTrackId;

    @SerializedName("pickup_point_name")
    @Expose
    private String pickupPointName;

    /**
     * Coordinates arrive as text, so Double.parseDouble on this value throws NullPointerException
     * when the key was absent and NumberFormatException when it is empty or non-numeric.
     */
    @SerializedName("pickup_point_latitude")
    @Expose
    private String pickupPointLatitude;

    @SerializedName("pickup_point_longitude")
    @Expose
    private String pickupPointLongitude;

    /**
     * Arrival time stays unparsed and no format is enforced here, so callers must agree with the
     * server on one.
     */
    @SerializedName("pickup_point_arrival_time")
    @Expose
    private String pickupPointArrivalTime;

    @SerializedName("drop_point_name")
    @Expose
    private String dropPointName;

    /**
     * Drop coordinates follow the same string rules as the pickup ones.
     */
    @SerializedName("drop_point_latitude")
    @Expose
    private String dropPointLatitude;

    @SerializedName("drop_point_longitude")
    @Expose
    private String dropPointLongitude;

    @SerializedName("drop_point_arrival_time")
    @Expose
    private String dropPointArrivalTime;

    /**
     * Getters and setters read and write the fields directly, with no validation.
     */
    public String getUserTypeIndicator() {
        return userTypeIndicator;
    }

    public void setUserTypeIndicator(String userTypeIndicator) {
        this.userTypeIndicator = userTypeIndicator;
    }

    public String getPickupTrackId() {
        return pickupTrackId;
    }

    public void setPickupTrackId(String pickupTrackId) {
        this.pickupTrackId = pickupTrackId;
    }

    public String getDropTrackId() {
        return dropTrackId;
    }

    public void setDropTrackId(String dropTrackId) {
        this.dropTrackId = dropTrackId;
    }

    public String getPickupPointName() {
        return pickupPointName;
    }

    public void setPickupPointName(String pickupPointName) {
        this.pickupPointName = pickupPointName;
    }

    public String getPickupPointLatitude() {
        return pickupPointLatitude;
    }

    public void setPickupPointLatitude(String pickupPointLatitude) {
        this.pickupPointLatitude = pickupPointLatitude;
    }

    public String getPickupPointLongitude() {
        return pickupPointLongitude;
    }

    public void setPickupPointLongitude(String pickupPointLongitude) {
        this.pickupPointLongitude = pickupPointLongitude;
    }

    public String getPickupPointArrivalTime() {
        return pickupPointArrivalTime;
    }

    public void setPickupPointArrivalTime(String pickupPointArrivalTime) {
        this.pickupPointArrivalTime = pickupPointArrivalTime;
    }

    public String getDropPointName() {
        return dropPointName;
    }

    public void setDropPointName(String dropPointName) {
        this.dropPointName = dropPointName;
    }

    public String getDropPointLatitude() {
        return dropPointLatitude;
    }

    public void setDropPointLatitude(String dropPointLatitude) {
        this.dropPointLatitude = dropPointLatitude;
    }

    public String getDropPointLongitude() {
        return dropPointLongitude;
    }

    public void setDropPointLongitude(String dropPointLongitude) {
        this.dropPointLongitude = dropPointLongitude;
    }

    public String getDropPointArrivalTime() {
        return dropPointArrivalTime;
    }

    public void setDropPointArrivalTime(String dropPointArrivalTime) {
        this.dropPointArrivalTime = dropPointArrivalTime;
    }

}
