/*
 * Collects a new user's name, email, password, phone, date of birth and gender, checks each field
 * on the device, and sends them as one registration request. setUpViews binds the views once from
 * onCreate and routes the register button and login link to onClick; touching the gender field
 * opens a two-choice dialog that fills it. Register runs validateSignUpAndRegisterNewUser, which
 * marks every failing field, moves focus to the first of them through setFocus, and only when all
 * pass builds the parameter map for retrofitHelper. A success status, the login link and the back
 * key all lead to LoginActivity and finish this screen.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CommonResponse;
import customer.enterprise.keeveecs.webriver.in.support.CustomAutocomplete;
import customer.enterprise.keeveecs.webriver.in.support.CustomButton;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextInputEditText;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;
import customer.enterprise.keeveecs.webriver.in.support.DateEditText;
import customer.enterprise.keeveecs.webriver.in.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This class represents the SignUp screen.
 *
 */
public class SignUpScreen extends BaseActivity implements View.OnClickListener {

    private static final int ACCOUNT_LIST_REQUEST = 111;
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
    protected AutoCompleteTextView emailAutoComplete, genderAutoComplete;
    protected CustomButton btnRegister;
    protected String imageBase64="";
    protected CustomAutocomplete autoCompleteEmail;
    protected CustomTextInputEditText etPassword, autoCompleteGender;
    protected CustomTextInputEditText etAge, etName, etPhone;
    protected CustomTextView tvLogin;
    private TextInputLayout inputLayoutName, inputLayoutEmail, inputLayoutPassword, inputLayoutPhone, inputLayoutAge, inputLayoutGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(res.getString(R.string.caps_signup));
        // The keyboard starts hidden; requestFocus later switches the mode to always visible when
        // a field with an error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setUpViews();

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_signup_screen;
    }

    private void setUpViews() {
        etName = (CustomTextInputEditText) findViewById(R.id.etName);
        etPassword = (CustomTextInputEditText) findViewById(R.id.etPassword);
        etPhone = (CustomTextInputEditText) findViewById(R.id.etPhone);
        etAge = (CustomTextInputEditText) findViewById(R.id.etAge);
        autoCompleteEmail = (CustomAutocomplete) findViewById(R.id.autoCompleteEmail);
        autoCompleteGender = (CustomTextInputEditText) findViewById(R.id.autoCompleteGender);
        btnRegister = (CustomButton) findViewById(R.id.btnRegister);
        tvLogin = (CustomTextView) findViewById(R.id.tvLogin);

        inputLayoutName = (TextInputLayout) findViewById(R.id.inputLayoutName);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.inputLayoutEmail);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.inputLayoutPassword);
        inputLayoutPhone = (TextInputLayout) findViewById(R.id.inputLayoutPhone);
        inputLayoutAge = (TextInputLayout) findViewById(R.id.inputLayoutAge);
        inputLayoutGender = (TextInputLayout) findViewById(R.id.inputLayoutGender);

        btnRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        // The DateEditText object is not stored; only its construction with etAge is used here,
        // and etAge's text is later sent as the dob parameter.
        new DateEditText(this, etAge);

        // Returning false leaves the touch unconsumed, so the field still gets its normal focus
        // handling while ACTION_UP opens the dialog once per tap.
        autoCompleteGender.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showGenderDialog();
                }
                return false;
            }
        });

    }


    private void showGenderDialog() {
        final CharSequence[] gender = {"Male", "Female"};
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Select Gender");
        // A checked index of -1 preselects nothing; which is 0 for Male or 1 for Female, and the
        // dialog closes on the first pick.
        alert.setSingleChoiceItems(gender, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoCompleteGender.setText(gender[which]);
                dialog.dismiss();
            }
        });

        alert.show();
    }

    private void requestFocus(View view) {
        // requestFocus returns false when the view cannot take focus, and in that case the
        // keyboard mode is left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                // The keyboard is hidden before validation; if a field fails, setFocus can bring
                // it back through requestFocus.
                Utils.hideSoftKeyboard(this);
                validateSignUpAndRegisterNewUser();

                break;
            case R.id.tvLogin:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Fields are checked in form order, so only the first field with an error gets focus; with no
     * errors, focus stays where it was.
     */
    private void setFocus() {
        if (etName.getError() != null){
            requestFocus(etName);
        } else if (autoCompleteEmail.getError() != null){
            requestFocus(autoCompleteEmail);
        } else if (etPassword.getError() != null){
            requestFocus(etPassword);
        } else if (etPhone.getError() != null){
            requestFocus(etPhone);
        } else if (etAge.getError() != null){
            requestFocus(etAge);
        } else if (autoCompleteGender.getError() != null){
            requestFocus(autoCompleteGender);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and LoginActivity is then started in
        // its place.
        super.onBackPressed();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void validateSignUpAndRegisterNewUser() {
        // Every check runs even after one fails, so all invalid fields show their errors at once;
        // any single failure clears valid.
        boolean valid = true;
        String name = etName.getText().toString().trim();
        String email = autoCompleteEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String age = etAge.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();

        if (name.isEmpty()) {
            valid = false;
            etName.setError(res.getString(R.string.enter_name));
        } else {
            etName.setError(null);
        }

        if (email.isEmpty()) {
            valid = false;
            autoCompleteEmail.setError(res.getString(R.string.enter_registered_email));
        } else {
            autoCompleteEmail.setError(null);
        }

        // This check runs after the empty check and sets or clears the same error, so its result
        // decides the email field's final message, including for empty input.
        if (!Utils.isEmailValid(email)) {
            valid = false;
            autoCompleteEmail.setError(res.getString(R.string.enter_valid_email));
        } else {
            autoCompleteEmail.setError(null);
        }

        if (password.isEmpty()) {
            valid = false;
            etPassword.setError(res.getString(R.string.enter_password));
        } else {
            etPassword.setError(null);
        }

        if (phone.isEmpty()) {
            valid = false;
            etPhone.setError(res.getString(R.string.enter_phone));
        } else {
            etPhone.setError(null);
        }

        if (age.isEmpty()) {
            valid = false;
            etAge.setError(res.getString(R.string.enter_age));
        } else {
            etAge.setError(null);
        }

        if (autoCompleteGender.getText().toString().trim().isEmpty()) {
            valid = false;
            autoCompleteGender.setError(res.getString(R.string.enter_gender));
        } else {
            autoCompleteGender.setError(null);
        }
        // setFocus also runs when everything is valid; with every error cleared it does nothing.
        setFocus();

        if (valid) {
            Map<String, String> params = new HashMap<>();
            params.put("status", "user_add");
            params.put("person_name", name);
            // Only the first letter is sent, so "Male" becomes "M" and "Female" becomes "F"; the
            // empty check above makes substring(0, 1) safe.
            params.put("gender", autoCompleteGender.getText().toString().trim().substring(0, 1));
            params.put("phone", phone);
            params.put("email_id", email);
            params.put("pass_word", password);
            params.put("dob", age);
            Call<CommonResponse> registerCall = apiInterface.userAdd(params);
            // execute takes the progress text and the call; a NoNetworkException it throws is
            // caught below and shown as the no-network message instead of a callback.
            try {
                retrofitHelper.execute(res.getString(R.string.registering), registerCall, new RetrofitHelper.RetrofitHelperCallback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        // A null response, an HTTP error or a successful response with no body all
                        // end in the same null-response toast.
                        if (response != null && response.isSuccessful()) {
                            CommonResponse commonResponse = response.body();
                            if (commonResponse == null) {
                                showResponseNullToast();
                            } else {
                                // The server's status is compared as the string "200"; any other
                                // value shows the server message in a dialog and keeps the form
                                // open for another try.
                                if (!"200".equals(commonResponse.getStatus())) {
                                    Utils.alertDialog(SignUpScreen.this, commonResponse.getMessage());
                                } else {
                                    showToast(commonResponse.getMessage());
                                    Intent intent = new Intent(SignUpScreen.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            showResponseNullToast();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // Transport failures such as timeouts come here rather than to onResponse.
                        showErrorNetworkMessage();
                    }
                });
            } catch (NoNetworkException e) {
                e.printStackTrace();
                showNoNetworkMessage();
            }

        }
    }


}
