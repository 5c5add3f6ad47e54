/*
 * Reply type adding a Subject list from ws_contactus_subject_table; its accessors are named for
 * that key rather than the field.
 */
package customer.enterprise.keeveecs.webriver.in.retrofitmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubjectTableApi extends  CommonResponse {

    /**
     * Empty when absent, null on an explicit JSON null.
     */
    @SerializedName("ws_contactus_subject_table")
    @Expose
    private List<Subject> details = new ArrayList<>();

    public List<Subject> getContactusSubjectTable() {
        return details;
    }

    public void setContactusSubjectTable(List<Subject> contactusSubjectTable) {
        this.details = contactusSubjectTable;
    }

}
