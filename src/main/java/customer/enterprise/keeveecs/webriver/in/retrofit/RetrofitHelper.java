package customer.enterprise.keeveecs.webriver.in.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper<T> {

   /**
    * Read from the JVM system property backend.url, if set. Retrofit requires the base URL to end
    * with '/', because the relative endpoint path is resolved against it.
    */
   private static String baseUrl = System.getProperty("backend.url", "https://backend.example/");
    /**
     * This value is built once, at class initialisation. A later change to baseUrl would not reach
     * it.
     */
    public static String liveStramImageUrl =baseUrl+"livestream_images/";
    OkHttpClient okHttpClient;
    Retrofit retrofit;
    T t;
    private Context context;
    public String getBaseUrl() {
        return baseUrl;
    }
    /**
     * An instance made this way has a null context and no Retrofit. Only getBaseUrl works;
     * isOnline and execute would throw NullPointerException.
     */
    public RetrofitHelper(){

    }
    public RetrofitHelper(Context context, Class<T> myClass){
        this.context= context;

        okHttpClient = new OkHttpClient.Builder().build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        t=retrofit.create(myClass);
    }
    public Retrofit getRetrofit(){
        return retrofit;
    }
    public T getT(){
        return t;
    }

    // region Methods
    public void callApi(Call<T> call, final RetrofitHelperCallback retrofitHelperCallback, final ProgressHUD progressHUD){
        // A Retrofit Call can be enqueued only once: the caller's Call is sent itself, so that its
        // cancel() stops this request, and a Call that was already sent goes again as a clone. On
        // Android, Retrofit delivers these callbacks on the main thread.
        (call.isExecuted() ? call.clone() : call).enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The dialog is dismissed before delegating, so it closes even if the callback
                // throws.
                dismissProgress(progressHUD);
                retrofitHelperCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                dismissProgress(progressHUD);
                retrofitHelperCallback.onFailure(call, t);
            }
        });
    }
    // endregion

    // region No Progress
    public void execute(Call<T> call, RetrofitHelperCallback retrofitHelperCallback) throws NoNetworkException {
        // When offline, this path throws before any request is made.
        if(!isOnline())
            throw new NoNetworkException("Required Internet Connection");
        else
            callApi(call, retrofitHelperCallback, null);
    }
    // endregion

    // region Progress
    public void execute(String message, Call<T> call, RetrofitHelperCallback retrofitHelperCallback) throws NoNetworkException {
        // The check runs before showProgress, so no dialog appears when the device is offline.
        if(!isOnline())
            throw new NoNetworkException("Required Internet Connection");
        else
            callApi(call, retrofitHelperCallback, showProgress(message));
    }
    // endregion

    // region Progress Dialog
    private ProgressHUD showProgress(String message) {
        // The stored context must be able to host a dialog.
        ProgressHUD progressDialog = ProgressHUD.getCustomProgressBar(context, true, false, null);
        // If the message is null or empty, the text view is hidden instead of being left blank.
        if (message != null && message.length() != 0) {
            CustomTextView txt = (CustomTextView)progressDialog.findViewById(R.id.message);
            txt.setText(message);
        } else {
            progressDialog.findViewById(R.id.message).setVisibility(View.GONE);
        }
        progressDialog.show();
        return progressDialog;
    }
    // endregion

    // region Check Progress
    public void dismissProgress(ProgressHUD progressHUD) {
        // A null value is accepted, because the no-progress path passes null.
        if(progressHUD!= null && progressHUD.isShowing())
            progressHUD.dismiss();
    }
    // endregion

    // region Check Connectivity
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    // endregion

    public interface RetrofitHelperCallback<T>{
        void onResponse(Call<T> call, Response<T> response);
        void onFailure(Call<T> call, Throwable t);
    }
}
