/*
 * Gson model for one trip entry, with each field filled from the snake_case key named in its
 * @SerializedName and stored as the raw string, or null when the key is missing. Dates, ids and
 * indicators are not parsed or checked, so any interpretation happens in the code that reads them.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Trip {

    @SerializedName("base_info")
    @Expose
    private String baseInfo;
    @SerializedName("track_id")
    @Expose
    private String trackId;
    @SerializedName("trip_create_by_id")
    @Expose
    private String tripCreateById;
    @SerializedName("route_description")
    @Expose
    private String routeDescription;
    /**
     * Start and end date-times stay as server text, so comparing them as strings orders them
     * correctly only if the server format sorts lexically.
     */
    @SerializedName("route_start_date_time")
    @Expose
    private String routeStartDateTime;
    /**
     * The key route_end_date_time fills routeEndDatTime; the JSON key comes from the annotation,
     * so the Java name can differ from it.
     */
    @SerializedName("route_end_date_time")
    @Expose
    private String routeEndDatTime;
    @SerializedName("product_id")
    @Expose
    private String productId;
    /**
     * huser_gr_id and hlocation_gr_id are stored under matching field names, unchanged.
     */
    @SerializedName("huser_gr_id")
    @Expose
    private String huserGrId;
    @SerializedName("hlocation_gr_id")
    @Expose
    private String hlocationGrId;
    /**
     * The trip type indicator is kept as given, and no set of allowed values is enforced here.
     */
    @SerializedName("trip_type_indicator")
    @Expose
    private String tripTypeIndicator;

    /**
     * Accessors read and write fields directly, with no conversion.
     */
    public String getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTripCreateById() {
        return tripCreateById;
    }

    public void setTripCreateById(String tripCreateById) {
        this.tripCreateById = tripCreateById;
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    public String getRouteStartDateTime() {
        return routeStartDateTime;
    }

    public void setRouteStartDateTime(String routeStartDateTime) {
        this.routeStartDateTime = routeStartDateTime;
    }

    public String getRouteEndDatTime() {
        return routeEndDatTime;
    }

    public void setRouteEndDatTime(String routeEndDatTime) {
        this.routeEndDatTime = routeEndDatTime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getHuserGrId() {
        return huserGrId;
    }

    public void setHuserGrId(String huserGrId) {
        this.huserGrId = huserGrId;
    }

    public String getHlocationGrId() {
        return hlocationGrId;
    }

    public void setHlocationGrId(String hlocationGrId) {
        this.hlocationGrId = hlocationGrId;
    }

    public String getTripTypeIndicator() {
        return tripTypeIndicator;
    }

    public void setTripTypeIndicator(String tripTypeIndicator) {
        this.tripTypeIndicator = tripTypeIndicator;
    }

}
