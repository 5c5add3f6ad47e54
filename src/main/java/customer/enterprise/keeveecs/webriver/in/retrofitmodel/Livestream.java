/*
 * Gson model for one livestream entry, with every value kept as the raw JSON string and any
 * missing key leaving its field null. Field names differ from the JSON keys, which @SerializedName
 * fixes, so the keys in the annotations are the wire contract.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Livestream {

    @SerializedName("livestream_id")
    @Expose
    private String livestreamId;
    /**
     * ws_ls_id is a separate key from livestream_id and is stored in its own field.
     */
    @SerializedName("ws_ls_id")
    @Expose
    private String wsLsId;
    /**
     * Two expiry fields come from two different keys: livestream_expired_date fills
     * livestreamExpireDate, while livestreamexpireddate fills livestreamExpiredDate. Each decodes
     * on its own, so one may be null while the other is set, and their getters differ by only one
     * letter.
     */
    @SerializedName("livestream_expired_date")
    @Expose
    private String livestreamExpireDate;
    @SerializedName("livestreamexpireddate")
    @Expose
    private String livestreamExpiredDate;
    @SerializedName("vendor_id")
    @Expose
    private String vendorId;
    @SerializedName("livestream_description")
    @Expose
    private String livestreamDescription;
    /**
     * Both image values are stored as given, and nothing here joins them to a base URL.
     */
    @SerializedName("orig_image")
    @Expose
    private String origImage;
    @SerializedName("thumb_image")
    @Expose
    private String thumbImage;
    /**
     * Latitude and longitude are strings, so parsing them as doubles fails on null or empty text.
     */
    @SerializedName("livestream_latitude")
    @Expose
    private String livestreamLatitude;
    @SerializedName("livestream_longitude")
    @Expose
    private String livestreamLongitude;
    /**
     * Timestamps are left as text in whatever format the server sends.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("modified_at")
    @Expose
    private String modifiedAt;


    /**
     * Accessors read and write fields directly, without checks.
     */
    public String getLivestreamExpireDate() {
        return livestreamExpireDate;
    }

    public void setLivestreamExpireDate(String livestreamExpireDate) {
        this.livestreamExpireDate = livestreamExpireDate;
    }

    public String getLivestreamExpiredDate() {
        return livestreamExpiredDate;
    }

    public void setLivestreamExpiredDate(String livestreamExpiredDate) {
        this.livestreamExpiredDate = livestreamExpiredDate;
    }

    public String getWsLsId() {
        return wsLsId;
    }

    public void setWsLsId(String wsLsId) {
        this.wsLsId = wsLsId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getLivestreamId() {
        return livestreamId;
    }

    public void setLivestreamId(String livestreamId) {
        this.livestreamId = livestreamId;
    }

    public String getLivestreamDescription() {
        return livestreamDescription;
    }

    public void setLivestreamDescription(String livestreamDescription) {
        this.livestreamDescription = livestreamDescription;
    }

    public String getOrigImage() {
        return origImage;
    }

    public void setOrigImage(String origImage) {
        this.origImage = origImage;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getLivestreamLatitude() {
        return livestreamLatitude;
    }

    public void setLivestreamLatitude(String livestreamLatitude) {
        this.livestreamLatitude = livestreamLatitude;
    }

    public String getLivestreamLongitude() {
        return livestreamLongitude;
    }

    public void setLivestreamLongitude(String livestreamLongitude) {
        this.livestreamLongitude = livestreamLongitude;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
