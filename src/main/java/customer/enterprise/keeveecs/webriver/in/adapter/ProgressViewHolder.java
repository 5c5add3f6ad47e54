/*
 * Wraps a row view and looks up its ProgressBar once, so adapters reach it through the public
 * field instead of searching again on each bind.
 */
package customer.enterprise.keeveecs.webriver.in.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import customer.enterprise.keeveecs.webriver.in.R;

/**
 * Holder for the progress row that the adapters show for a null list entry while the next page
 * loads. The item view is inflated from R.layout.progressbar_item.
 */
public class ProgressViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
}
