/*
 * Passing the view lets one listener tell apart taps on different views of the same row.
 */
package customer.enterprise.keeveecs.webriver.in.interfaces;

import android.view.View;

/**
 * Receives taps on a list row or on one of its views. The position is the adapter position of the
 * row.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
