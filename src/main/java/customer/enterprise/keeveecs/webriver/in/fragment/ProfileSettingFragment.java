/*
 * Fetches the logged-in account's profile from the server, stores it in the local database and
 * shows name, mobile, email, gender and date of birth from that database. Which cards are visible
 * depends on the stored login type, decided once when the view is built. The request runs when the
 * activity is created and again on each pull-to-refresh. The shared callback clears the spinner
 * first, then either updates the database and the view or shows a toast, an alert or a network
 * message. Without a network, the fields are filled from what the database already holds.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.retrofit.NoNetworkException;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Login;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.LoginApi;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;
import customer.enterprise.keeveecs.webriver.in.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileSettingFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Label prefix chosen in initializeViews from the login type; each value ends in a space.
     */
    String prefix = "";

    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomTextView txtNameTitle, txtMobileTitle, txtEmailTitle, txtName, txtMobile, txtEmail, txtGender, txtDOB;
    private CardView cardEmail, cardGender, cardDOB;

    /**
     * Handles each outcome of the settings request, hiding the refresh spinner first on every
     * path.
     */
    private RetrofitHelper.RetrofitHelperCallback<LoginApi> settingsResponse = new RetrofitHelper.RetrofitHelperCallback<LoginApi>() {

        @Override
        public void onResponse(Call<LoginApi> call, Response<LoginApi> response) {

            hideRefresh();

            // A null or non-2xx response is treated the same as an empty body.
            if (response != null && response.isSuccessful()) {
                LoginApi loginApi = response.body();

                if (loginApi == null) {
                    showResponseNullToast();
                } else {

                    // A status other than "200" shows the server's own message in an alert.
                    if (!"200".equals(loginApi.getStatus())) {
                        Utils.alertDialog(getActivity(), loginApi.getMessage());
                    } else {
                        List<Login> profileDetails = loginApi.getDetails();
                        // A missing or empty detail list counts as an empty reply; otherwise only
                        // the first record is used.
                        if (profileDetails == null || profileDetails.size() == 0) {
                            showResponseNullToast();
                        } else {
                            // When the database reports no logged-in user, the record is neither
                            // stored nor shown.
                            if (db.isLoggedIn()) {
                                db.updateUser(profileDetails.get(0));
                                // updateUI reads from the database, so it must run after
                                // updateUser for the new values to appear.
                                updateUI();
                            }
                        }
                    }

                }
            } else {
                showResponseNullToast();
            }
        }

        @Override
        public void onFailure(Call<LoginApi> call, Throwable t) {
            hideRefresh();
            showErrorNetworkMessage();
        }
    };

    public ProfileSettingFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports that this fragment contributes items to the options menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_settings_screen, container, false);
        // The views must be found before onActivityCreated calls getSettings, whose callback
        // writes to them.
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        getNavigationActivity().setToolbar(res.getString(R.string.title_settings), R.drawable.toolbar_setting_background);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        txtNameTitle = (CustomTextView) view.findViewById(R.id.txtNameTitle);
        txtMobileTitle = (CustomTextView) view.findViewById(R.id.txtMobileTitle);
        txtEmailTitle = (CustomTextView) view.findViewById(R.id.txtEmailTitle);

        txtName = (CustomTextView) view.findViewById(R.id.txtName);
        txtMobile = (CustomTextView) view.findViewById(R.id.txtMobile);
        txtEmail = (CustomTextView) view.findViewById(R.id.txtEmail);
        txtGender = (CustomTextView) view.findViewById(R.id.txtGender);
        txtDOB = (CustomTextView) view.findViewById(R.id.txtDOB);

        cardEmail = (CardView) view.findViewById(R.id.cardEmail);
        cardGender = (CardView) view.findViewById(R.id.cardGender);
        cardDOB = (CardView) view.findViewById(R.id.cardDOB);

        // "1" is a vendor, "2" a user, anything else a product
        String loginType = db.getLoginType();
        // Type "1" hides gender and date of birth, "2" keeps every card, and any other value, null
        // included, also hides email.
        if ("1".equals(loginType)) {
            prefix = res.getString(R.string.vendor) + " ";
            cardGender.setVisibility(View.GONE);
            cardDOB.setVisibility(View.GONE);
        }else if ("2".equals(loginType)) {
            prefix = res.getString(R.string.user) + " ";
        }else{
            prefix = res.getString(R.string.product) + " ";
            cardEmail.setVisibility(View.GONE);
            cardGender.setVisibility(View.GONE);
            cardDOB.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSettings();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Fills the fields only from the local database, never from the response object itself.
     */
    private void updateUI() {
        txtName.setText(db.getUserName());
        txtMobile.setText(db.getUserPhoneNumber());
        txtEmail.setText(db.getEmailId());
        txtGender.setText(db.getGender());
        txtDOB.setText(db.getDOB());
    }

    private void getSettings() {

        Map<String, String> params = new HashMap<>();
        // Goes through apiInterface.userLogin with status "settings" plus the stored login type
        // and id.
        params.put("status", "settings");
        params.put("login_type", db.getLoginType());
        params.put("login_id", db.getLoginId());
        Call<LoginApi> settingsApi = apiInterface.userLogin(params);

        try {
            // The please-wait message is shown on every call, pull-to-refresh included.
            retrofitHelper.execute(
                    res.getString(R.string.please_wait), settingsApi, settingsResponse);
        } catch (NoNetworkException e) {
            e.printStackTrace();
            // Offline, the spinner is cleared and the fields show the values already stored.
            hideRefresh();
            updateUI();
            showNoNetworkMessage();
        }
    }

    private String getLoginType(String loginType) {
        String prefix;
        if ("1".equals(loginType)) {
            prefix = res.getString(R.string.vendor) + " ";
        } else if ("2".equals(loginType)) {
            prefix = res.getString(R.string.user) + " ";
        } else {
            prefix = res.getString(R.string.product) + " ";
        }
        return prefix;
    }

    @Override
    public void onRefresh() {
        getSettings();
    }

    @Override
    public void onPause() {
        // Stops the refresh animation when the fragment leaves the foreground.
        hideRefresh();
        super.onPause();
    }

    private void hideRefresh() {
        // The null check covers calls made before initializeViews has found the layout.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }
}
