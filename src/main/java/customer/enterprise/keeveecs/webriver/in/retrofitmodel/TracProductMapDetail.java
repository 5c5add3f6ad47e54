/*
 * Gson target for the tracking reply: the pitstop list plus named coordinate pairs and the
 * remaining distance and time, all kept as the server's text. Nothing is parsed here, so every
 * reader must turn the strings into numbers itself and handle the unknown cases.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking details of one trip, the single object under "details" in TrackProductMapApi.
 * Coordinates arrive as strings and may be null, "" or "null" when unknown.
 */
public class TracProductMapDetail {

    /**
     * The pitstops. If the key is absent, the empty list stays.
     */
    @SerializedName("details")
    @Expose
    private List<TrackProductMap> details = new ArrayList<>();
    /**
     * Each latitude is paired with the longitude field that follows it; a usable point needs both
     * values of its pair.
     */
    @SerializedName("current_latitude")
    @Expose
    private String currentLatitude;
    @SerializedName("current_longitude")
    @Expose
    private String currentLongitude;
    @SerializedName("origin_latitude")
    @Expose
    private String originLatitude;
    @SerializedName("origin_longitude")
    @Expose
    private String originLongitude;
    @SerializedName("destination_latitude")
    @Expose
    private String destinationLatitude;
    @SerializedName("destination_longitude")
    @Expose
    private String destinationLongitude;
    @SerializedName("user_current_latitude")
    @Expose
    private String userCurrentLatitude;
    @SerializedName("user_current_longitude")
    @Expose
    private String userCurrentLongitude;
    /**
     * The remaining distance and time are strings as sent; no unit is applied or checked here.
     */
    @SerializedName("remaining_km")
    @Expose
    private String remainingKm;
    @SerializedName("remaining_hours")
    @Expose
    private String remainingHours;

    /**
     * Returns the list held by this object, not a copy, so a caller's changes are seen by every
     * other reader.
     */
    public List<TrackProductMap> getDetails() {
        return details;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public String getOriginLatitude() {
        return originLatitude;
    }

    public String getOriginLongitude() {
        return originLongitude;
    }

    public String getDestinationLatitude() {
        return destinationLatitude;
    }

    public String getDestinationLongitude() {
        return destinationLongitude;
    }

    public String getUserCurrentLatitude() {
        return userCurrentLatitude;
    }

    public String getUserCurrentLongitude() {
        return userCurrentLongitude;
    }

    public String getRemainingKm() {
        return remainingKm;
    }

    public String getRemainingHours() {
        return remainingHours;
    }
}
