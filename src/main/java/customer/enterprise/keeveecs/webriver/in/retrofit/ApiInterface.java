/*
 * Declares Retrofit calls that each send a form-encoded POST of the caller's field map to one
 * shared path, webshareme_api.php, resolved against the base URL of whichever Retrofit instance
 * creates this interface, and decode the reply into the declared response type. Because the path
 * never varies, the URL cannot tell operations apart, so the params map must carry whatever the
 * server uses to pick one. Each method only builds a Call, and nothing is sent until that Call is
 * executed or enqueued.
 */
package customer.enterprise.keeveecs.webriver.in.retrofit;

import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CabMissed;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CommonResponse;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CorporatePlaceTimeApi;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.LivestreamApi;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.LoginApi;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.SubjectTableApi;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.TrackProductMapApi;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.TripApi;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.UserAttendance;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Retrofit rejects a null field map, or one with a null key or value, when it builds the
     * request.
     */
    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<LoginApi> userLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<TripApi> getCurrentTrips(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<CorporatePlaceTimeApi> fetchCorporatePlaceTime(@FieldMap Map<String, String> params);

    /**
     * Replies typed as CommonResponse decode only the fields that class declares or inherits.
     */
    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<CommonResponse> locationApi(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<CommonResponse> forgetPassword(@FieldMap Map<String, String> params);

    /**
     * CabMissed declares no fields, so this reply decodes like CommonResponse.
     */
    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<CabMissed> cabMissed(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<CommonResponse> contactUs(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<SubjectTableApi> getSubjectTable(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<LivestreamApi> getLiveStream(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<CommonResponse> userFeedback(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<CommonResponse> userAlert(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<TrackProductMapApi> productTrack(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<CommonResponse> userAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("webshareme_api.php")
    Call<UserAttendance> registerAttedance(@FieldMap Map<String, String> params);
}
