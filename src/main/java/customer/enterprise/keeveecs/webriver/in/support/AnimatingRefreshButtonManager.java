/*
 * Swaps a menu item's icon for a spinning copy while work runs, and swaps it back afterwards. A
 * single refreshing flag makes each call act only on a change of state, so onRefreshComplete must
 * follow onRefreshBeginning for the item to be enabled again.
 */
package customer.enterprise.keeveecs.webriver.in.support;

import android.content.Context;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spins a menu refresh item while a refresh runs. During the refresh the item shows its own icon
 * in a rotating action view and cannot be pressed again. Both calls may be repeated safely.
 */
public class AnimatingRefreshButtonManager {
    private static final long ROTATION_MILLI_SECONDS = 1000;

    private Context context;
    private MenuItem refreshItem;
    private boolean refreshing;

    public AnimatingRefreshButtonManager(Context context, MenuItem refreshItem) {
        this.context = context;
        this.refreshItem = refreshItem;
    }

    public void onRefreshBeginning() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        ImageView spinner = new ImageView(context);
        spinner.setImageDrawable(refreshItem.getIcon());
        spinner.setContentDescription(refreshItem.getTitle());
        // 12 dp in pixels; at density 2.0 that is 24 px of padding on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        spinner.setPadding(padding, 0, padding, 0);

        // Pivots at the view's centre and turns once a second at an even speed, without end, until
        // onRefreshComplete clears it.
        RotateAnimation rotation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(ROTATION_MILLI_SECONDS);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);

        refreshItem.setActionView(spinner);
        refreshItem.setEnabled(false);
        spinner.startAnimation(rotation);
    }

    public void onRefreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        // The animation is stopped before the view is detached, so nothing keeps running on it;
        // removing the action view brings the plain icon back.
        if (refreshItem.getActionView() != null) {
            refreshItem.getActionView().clearAnimation();
        }
        refreshItem.setActionView(null);
        refreshItem.setEnabled(true);
    }
}
