/*
 * Runs a trip database operation off the main thread while a blocking progress overlay is shown,
 * then hands the result to a listener on the main thread. The mode passed to the constructor
 * chooses the path. The two network modes first store the supplied trips and then read back either
 * the single corporate trip or the list of normal trips, while the two no-network modes only read.
 * onPreExecute shows the overlay, doInBackground fills trip or tripList, and onPostExecute
 * dismisses the overlay and delivers whichever field the mode filled.
 */
package customer.enterprise.keeveecs.webriver.in.async;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.database.DBHelper;
import customer.enterprise.keeveecs.webriver.in.database.DatabaseManager;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnTripFetchListener;
import customer.enterprise.keeveecs.webriver.in.retrofit.ProgressHUD;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;

import java.util.List;

public class TripAsync extends AsyncTask<Void,Void,Void>{

    ProgressHUD progressDialog;
    private List<Trip> tripList,mTrips;
    private Trip trip;
    private Context mContext;
    private int mFromFragment = 0;
    private OnTripFetchListener tripFetchListener;

    /**
     * Mode codes for mFromFragment: corporate modes deliver a single Trip and user modes deliver a
     * List; any other value still stores mTrips but calls no listener.
     */
    public static final int CORPORATE_TRIP =1;
    public static final int USER_TRIP= 2;
    public static final int CORPORATE_TRIP_NO_NETWORK= 3;
    public static final int USER_TRIP_NO_NETWORK= 4;

    public TripAsync(Context mContext, List<Trip> mTrips,int mFromFragment, OnTripFetchListener tripFetchListener) {
        this.mContext = mContext;
        this.mTrips = mTrips;
        this.mFromFragment = mFromFragment;
        this.tripFetchListener = tripFetchListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The overlay is built here because this runs on the main thread, while doInBackground
        // must not touch views.
        progressDialog = ProgressHUD.getCustomProgressBar(mContext, true, false, null);
        String message = mContext.getResources().getString(R.string.please_wait);
        // An empty please_wait string hides the message view rather than showing a blank label.
        if(message!= null && message.length() != 0) {
            CustomTextView txt = (CustomTextView) progressDialog.findViewById(R.id.message);
            txt.setText(message);
        } else {
            progressDialog.findViewById(R.id.message).setVisibility(View.GONE);
        }
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        DatabaseManager databaseManager = new DatabaseManager(DBHelper.getInstance(mContext));
        // The offline modes only read the cached trips and never write mTrips, which is null then.
        if (mFromFragment == CORPORATE_TRIP_NO_NETWORK) {
            trip = databaseManager.getUserCorporateTrip();
        } else if (mFromFragment == USER_TRIP_NO_NETWORK) {
            tripList = databaseManager.getUserNormalTrips();
        } else {
            // Storing before reading means the read below returns the freshly supplied trips
            // together with any already cached.
            databaseManager.createTrip(mTrips);

            if (mFromFragment == CORPORATE_TRIP) {
                trip = databaseManager.getUserCorporateTrip();
            } else if (mFromFragment == USER_TRIP) {
                tripList = databaseManager.getUserNormalTrips();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The static type of the argument picks the onTripFetch overload: a Trip for the corporate
        // modes and a List for the user modes.
        if(mFromFragment == CORPORATE_TRIP || mFromFragment == CORPORATE_TRIP_NO_NETWORK) {

            tripFetchListener.onTripFetch(trip);

        }else if(mFromFragment == USER_TRIP || mFromFragment == USER_TRIP_NO_NETWORK){

            tripFetchListener.onTripFetch(tripList);
            
        }
    }
}
