/*
 * Login screen that checks the email and password fields and posts them to the server. On success
 * it stores the returned profile in the local database and restarts at SplashScreen. onClick
 * routes the login button through a connectivity check into login, which builds a form map and
 * hands the call to retrofitHelper; the result arrives in loginResponse. The sign-up and
 * forgot-password links start their screens, but only sign-up finishes this one, so back from
 * forgot-password returns here.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Login;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.LoginApi;
import customer.enterprise.keeveecs.webriver.in.support.CustomButton;
import customer.enterprise.keeveecs.webriver.in.support.CustomEditText;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;
import customer.enterprise.keeveecs.webriver.in.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/*************************************************
 * Login screen
 **************************************************/
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /* Declaration of variable */
    private CustomEditText edtTxtUserEmail, edtTxtUserPassword;

    private CustomButton btnSignup;
    /**
     * Declared as ImageView but found and cast as ImageButton; only click handling is used, so
     * either type works.
     */
    private ImageView btnLogin;
    private CustomTextView txtForgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.new_login_bg);
        initializeViews();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login_screen;
    }

    private void initializeViews() {

        btnSignup = (CustomButton) findViewById(R.id.btnSignup);
        edtTxtUserEmail = (CustomEditText) findViewById(R.id.edtTxtUserEmail);
        edtTxtUserPassword = (CustomEditText) findViewById(R.id.edtTxtUserPassword);
        txtForgetPassword = (CustomTextView) findViewById(R.id.txtForgetPassword);
        btnLogin = (ImageButton) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        txtForgetPassword.setOnClickListener(this);
        btnSignup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                Utils.hideSoftKeyboard(this);
                // When offline, a message is shown and the fields are not validated.
                if (Utils.isOnline()) {
                    login();
                } else {
                    showNoNetworkMessage();
                }
                break;

            case R.id.btnSignup:
                startActivity(new Intent(this, SignUpScreen.class));
                finish();
                break;

            case R.id.txtForgetPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
        }

    }

    /**
     * Validates login details and sends the login request.
     */
    private void login() {
        // Both values are trimmed, so a password of only spaces counts as empty and leading or
        // trailing spaces are never sent.
        String userName = edtTxtUserEmail.getText().toString().trim(), password = edtTxtUserPassword.getText().toString().trim();
        boolean isValid = true;
        // Both fields are checked before anything is decided, so both errors can show at once, and
        // a field that passes has any earlier error cleared.
        if (userName.isEmpty()) {
            isValid = false;
            edtTxtUserEmail.setError(res.getString(R.string.enter_email));
        } else {
            edtTxtUserEmail.setError(null);
        }

        if (password.isEmpty()) {
            isValid = false;
            edtTxtUserPassword.setError(res.getString(R.string.enter_password));
        } else {
            edtTxtUserPassword.setError(null);
        }

        if (isValid) {
            Map<String, String> params = new HashMap<>();
            // status login and login_type 2 are fixed values sent with every login; user_name and
            // pass_word carry the trimmed input.
            params.put("status", "login");
            params.put("login_type", "2");
            params.put("user_name", userName);
            params.put("pass_word", password);
            Call<LoginApi> loginCall = apiInterface.userLogin(params);
            try {
                // A NoNetworkException from execute is handled the same way as the offline branch
                // in onClick.
                retrofitHelper.execute(res.getString(R.string.authenticating), loginCall, loginResponse);
            } catch (NoNetworkException e) {
                e.printStackTrace();
                showNoNetworkMessage();
            }
        }
    }

    /* After getting login response */
    private RetrofitHelper.RetrofitHelperCallback<LoginApi> loginResponse = new RetrofitHelper.RetrofitHelperCallback<LoginApi>() {
        @Override
        public void onResponse(Call<LoginApi> call, Response<LoginApi> response) {
            if (response != null && response.isSuccessful()) {
                LoginApi loginApi = response.body();
                if (loginApi != null) {
                    // The application status is compared as the string 200, separately from the
                    // HTTP success check above; any other value shows the server's message in a
                    // dialog.
                    if ("200".equals(loginApi.getStatus())) {
                        List<Login> profileDetails = loginApi.getDetails();
                        if (profileDetails != null && profileDetails.size() != 0) {
                            // Only the first profile in details is stored. The table-fetched flag
                            // is set to 1 and SplashScreen is started only when insertUser reports
                            // success, and finish takes the login screen off the back stack.
                            if (db.insertUser(profileDetails.get(0))) {
                                prefManager.setTableFetched(1);
                                startActivity(new Intent(getCurrentContext(), SplashScreen.class));
                                finish();
                            } else {
                                // A failed insert and an empty or missing details list both show
                                // the same login failure toast.
                                showToast(res.getString(R.string.login_failure));
                            }
                        } else {
                            showToast(res.getString(R.string.login_failure));
                        }
                    } else {
                        Utils.alertDialog(getCurrentContext(), loginApi.getMessage());
                    }
                } else {
                    showResponseNullToast();
                }
            } else {
                showResponseNullToast();
            }
        }

        @Override
        public void onFailure(Call<LoginApi> call, Throwable t) {
            // Transport failures such as timeouts end here rather than in onResponse.
            showErrorNetworkMessage();
        }
    };
}
