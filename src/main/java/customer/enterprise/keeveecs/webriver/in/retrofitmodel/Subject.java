/*
 * A plain value object used both as a Gson target and as a row holder: Gson fills the fields from
 * the reply, and the setters let other code fill them by hand.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A contact-us subject, from the server's ws_contactus_subject_table or read back from the local
 * database.
 */
public class Subject {

    /**
     * Both sources use the same String fields, so the id stays text even when the reply sends a
     * number.
     */
    @SerializedName("subject_id")
    @Expose
    private String subjectId;
    @SerializedName("subject_description")
    @Expose
    private String subjectDescription;
    /**
     * The two timestamps are kept as given; nothing here parses or compares them.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("modified_at")
    @Expose
    private String modifiedAt;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectDescription() {
        return subjectDescription;
    }

    public void setSubjectDescription(String subjectDescription) {
        this.subjectDescription = subjectDescription;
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
