/*
 * Lets a user request a password reset by email address and date of birth. onCreate inflates the
 * layout through BaseActivity's getLayoutResource, wires the back link and reset button, and
 * attaches a DateEditText to the birth date field. Pressing reset hides the keyboard, checks
 * connectivity, validates both fields, and posts a form map through apiInterface via
 * retrofitHelper. The result arrives in forgotPasswordResponse and is reported as a toast.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.os.Bundle;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CommonResponse;
import customer.enterprise.keeveecs.webriver.in.support.CustomButton;
import customer.enterprise.keeveecs.webriver.in.support.CustomEditText;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;
import customer.enterprise.keeveecs.webriver.in.support.DateEditText;
import customer.enterprise.keeveecs.webriver.in.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    private CustomEditText etEmail, etDob;
    private CustomTextView tvBack;
    private CustomButton btnResetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.caps_forgot_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initializeViews();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_forgot_password;
    }

    private void initializeViews() {
        etEmail = (CustomEditText) findViewById(R.id.etEmail);
        etDob = (CustomEditText) findViewById(R.id.etDob);
        tvBack = (CustomTextView) findViewById(R.id.tvBack);
        btnResetPassword = (CustomButton) findViewById(R.id.btnResetPassword);
        tvBack.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
        // Constructed only for its effect on etDob; the reference is not stored.
        new DateEditText(this, etDob);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnResetPassword:
                Utils.hideSoftKeyboard(this);
                // Connectivity is checked here and again inside retrofitHelper.execute, whose
                // NoNetworkException is caught in resetPassword with a similar alert.
                if (Utils.isOnline())
                    resetPassword();
                else
                    Utils.alertDialog(this, getResources().getString(R.string.no_internet));
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    /**
     * Every check runs before anything is decided, so all failing fields show their errors at
     * once; the request is sent only when isValid is still true at the end.
     */
    private void resetPassword() {
        String email = etEmail.getText().toString().trim();
        String dob = etDob.getText().toString().trim();
        boolean isValid = true;

        if (email.isEmpty()) {
            isValid = false;
            etEmail.setError(getResources().getString(R.string.enter_registered_email));
        } else {
            etEmail.setError(null);
        }

        // This check runs even when the field is empty, so its setError call decides which
        // message, if any, is left on etEmail.
        if (!Utils.isEmailValid(email)) {
            isValid = false;
            etEmail.setError(getResources().getString(R.string.enter_valid_email));
        } else {
            etEmail.setError(null);
        }

        if (dob.isEmpty()) {
            isValid = false;
            etDob.setError(getResources().getString(R.string.enter_dob));
        } else {
            etDob.setError(null);
        }

        if (isValid) {
            Map<String, String> params = new HashMap<>();
            // The request is marked by the status value user_forget_pass; email_id and dob carry
            // the trimmed input.
            params.put("status", "user_forget_pass");
            params.put("email_id", email);
            params.put("dob", dob);

            Call<CommonResponse> forgotPasswordApi = apiInterface.forgetPassword(params);
            try {
                retrofitHelper.execute(res.getString(R.string.please_wait), forgotPasswordApi, forgotPasswordResponse);
            } catch (NoNetworkException e) {
                e.printStackTrace();
                Utils.alertDialog(getCurrentContext(), res.getString(R.string.alert_message), getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * For any successful HTTP response this shows the body's message as a toast without checking a
     * status field. A null response, a non-2xx code or an empty body falls back to
     * showResponseNullToast, and transport failures go to showErrorNetworkMessage.
     */
    private RetrofitHelper.RetrofitHelperCallback<CommonResponse> forgotPasswordResponse = new RetrofitHelper.RetrofitHelperCallback<CommonResponse>() {
        @Override
        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
            if (response != null && response.isSuccessful()) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null) {
                    showToast(commonResponse.getMessage());
                } else {
                    showResponseNullToast();
                }
            } else {
                showResponseNullToast();
            }
        }

        @Override
        public void onFailure(Call<CommonResponse> call, Throwable t) {
            showErrorNetworkMessage();
        }
    };
}
