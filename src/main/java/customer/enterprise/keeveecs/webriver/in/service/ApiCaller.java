/*
 * Wraps two server requests made through RetrofitHelper and reports each outcome to a callback the
 * caller supplies, rather than returning it. The constructor builds the Retrofit service, a
 * DatabaseManager over DBHelper.getInstance, a PrefManager and the Resources used for messages, so
 * an instance needs a Context before either request is made. getSubjectTable stores the fetched
 * subject table in the local database and reports only success or failure. getCurrentTrips sends
 * login details read from the database and hands back a result code, a message and the trip
 * details.
 */
package customer.enterprise.keeveecs.webriver.in.service;

import android.content.Context;
import android.content.res.Resources;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.database.DBHelper;
import customer.enterprise.keeveecs.webriver.in.database.DatabaseManager;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnTableFetchListener;
import customer.enterprise.keeveecs.webriver.in.retrofit.APIError;
import customer.enterprise.keeveecs.webriver.in.retrofit.ApiCallback;
import customer.enterprise.keeveecs.webriver.in.retrofit.ApiInterface;
import customer.enterprise.keeveecs.webriver.in.retrofit.ErrorUtils;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.SubjectTableApi;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.TripApi;
import customer.enterprise.keeveecs.webriver.in.session.PrefManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ApiCaller {
    private Context context;
    protected RetrofitHelper retrofitHelper;
    protected ApiInterface apiInterface;
    protected DatabaseManager db;
    protected PrefManager prefManager;

    /**
     * Cached so the response callbacks can look up their message strings without going back
     * through the Context.
     */
    private Resources res;

    public ApiCaller(Context context)
    {
        this.context = context;
        retrofitHelper = new RetrofitHelper<>(this.context, ApiInterface.class);
        // getT returns the service built for ApiInterface.class; the cast is needed because
        // retrofitHelper is held as a raw type.
        apiInterface = (ApiInterface) retrofitHelper.getT();
        db = new DatabaseManager(DBHelper.getInstance(this.context));
        prefManager = new PrefManager(this.context);
        res = this.context.getResources();
    }

    /**
     * Reports true only when the reply is 2xx, has a body whose status is the string "200", and
     * db.createSubjectTable stores its subject table without throwing. Every other branch reports
     * false, including a NoNetworkException thrown by execute, and each branch shown calls the
     * listener once.
     */
    public void getSubjectTable(final OnTableFetchListener onTableFetchListener)
    {
        Map<String, String> params = new HashMap<>();
        // The "status" key carries a different value in each request of this document.
        params.put("status", "ws_contactus_subject_table");

        Call<SubjectTableApi> subjectTableCall = apiInterface.getSubjectTable(params);
        try {
            retrofitHelper.execute(subjectTableCall, new RetrofitHelper.RetrofitHelperCallback<SubjectTableApi>() {
                @Override
                public void onResponse(Call<SubjectTableApi> call, Response<SubjectTableApi> response) {
                    if(response != null && response.isSuccessful())
                    {
                        SubjectTableApi subjectTableApi = response.body();

                        if (subjectTableApi == null)
                            onTableFetchListener.onTableFetched(false);
                        else
                        {
                            // Comparing from the literal side means a null status counts as a
                            // failure instead of throwing.
                            if (!"200".equals(subjectTableApi.getStatus()))
                                onTableFetchListener.onTableFetched(false);
                            else
                            {
                                try
                                {
                                    db.createSubjectTable(subjectTableApi.getContactusSubjectTable());
                                }
                                catch (RuntimeException e) {
                                    // The table was not stored, so it counts as not fetched.
                                    e.printStackTrace();
                                    onTableFetchListener.onTableFetched(false);
                                    return;
                                }
                                // Reached only when the store did not throw, because the catch
                                // block returns right after reporting false.
                                onTableFetchListener.onTableFetched(true);
                            }
                        }
                    }
                    else
                        onTableFetchListener.onTableFetched(false);
                }

                @Override
                public void onFailure(Call<SubjectTableApi> call, Throwable t) {
                    onTableFetchListener.onTableFetched(false);
                }
            });
        } catch (NoNetworkException e) {
            // A NoNetworkException from execute is reported as a plain failure, the same as
            // onFailure.
            e.printStackTrace();
            onTableFetchListener.onTableFetched(false);
        }
    }


    /**
     * id is passed back unchanged in every onComplete call so the caller can tell which request a
     * result belongs to. Outcomes map to codes: SUCCESS with the server message and trip details;
     * NULLPOINTER for a null response, a null body or a status other than "200"; APIERROR with the
     * parsed error message for a non-2xx reply; FAILURE from onFailure; NONETWORK when execute
     * throws NoNetworkException. Only SUCCESS passes data other than null.
     */
    public void getCurrentTrips(final int id, final ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("status", "current_trip");
        // Login type, id and email are read from the local database on each call.
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        params.put("email_id", db.getEmailId());
        Call<TripApi> tripApiCall = apiInterface.getCurrentTrips(params);

        try {
            // Unlike getSubjectTable, this uses the execute overload that also takes the "please
            // wait" string resource.
            retrofitHelper.execute(context.getResources().getString(R.string.please_wait), tripApiCall, new RetrofitHelper.RetrofitHelperCallback<TripApi>() {
                @Override
                public void onResponse(Call<TripApi> call, Response<TripApi> response) {
                    if (response == null) {
                        // This may occur in an unexpected scenario
                        apiCallback.onComplete(id, ApiCallback.NULLPOINTER, res.getString(R.string.null_pointer), null);
                    } else {
                        // Response is not 2xx
                        if(!response.isSuccessful()) {
                            // Errors are handled in here
                            APIError error = ErrorUtils.parseError(retrofitHelper.getRetrofit(), response);
                            // The error body is parsed with the Retrofit instance that made the
                            // call, taken from retrofitHelper.getRetrofit().
                            apiCallback.onComplete(id, ApiCallback.APIERROR, error.message(), null);
                        } else {
                            TripApi tripApi = response.body();

                            // Null check for Response body
                            if (tripApi == null) {
                                // This may occur in an unexpected scenario
                                apiCallback.onComplete(id, ApiCallback.NULLPOINTER, res.getString(R.string.null_pointer), null);
                            }else if (!"200".equals(tripApi.getStatus())) {
                                // To handle when server returns status code different from 200
                                apiCallback.onComplete(id, ApiCallback.NULLPOINTER, res.getString(R.string.null_pointer), null);
                            } else {
                                apiCallback.onComplete(id, ApiCallback.SUCCESS, tripApi.getMessage(), tripApi.getDetails());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<TripApi> call, Throwable t) {
                    apiCallback.onComplete(id, ApiCallback.FAILURE, res.getString(R.string.error_response), null);
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            apiCallback.onComplete(id, ApiCallback.NONETWORK, res.getString(R.string.no_internet), null);
        }
    }

}
