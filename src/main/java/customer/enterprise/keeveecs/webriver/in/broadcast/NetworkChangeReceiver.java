/*
 * Refreshes the subject table from the server once for each offline-to-online change, and only
 * when a user is logged in. The static firstConnect flag is set again whenever a broadcast finds
 * the device offline and is cleared after the first online broadcast. Repeated online broadcasts
 * therefore do nothing until connectivity drops again.
 */
package customer.enterprise.keeveecs.webriver.in.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import customer.enterprise.keeveecs.webriver.in.database.DBHelper;
import customer.enterprise.keeveecs.webriver.in.database.DatabaseManager;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnTableFetchListener;
import customer.enterprise.keeveecs.webriver.in.service.ApiCaller;
import customer.enterprise.keeveecs.webriver.in.utils.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Static so the flag keeps its value across broadcasts, not just within one receiver instance.
     */
    private static boolean firstConnect = true;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(!Utils.isOnline()){
            firstConnect = true;
            return;
        }
        if(!firstConnect){
            return;
        }

        DatabaseManager dbManager;
        dbManager = new DatabaseManager(DBHelper.getInstance(context));

        if (dbManager.isLoggedIn()) {
            ApiCaller apiCaller = new ApiCaller(context);
            apiCaller.getSubjectTable(new OnTableFetchListener() {
                @Override
                public void onTableFetched(boolean result) {}
            });
        }

        // Cleared even when no user is logged in, so logging in later does not trigger a refresh
        // until the device goes offline and back online.
        firstConnect = false;
    }
}
