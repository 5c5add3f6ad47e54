/*
 * Feeds a RecyclerView with trip rows and a progress row for each null list entry. Binding turns
 * the route's start and end timestamps into a date line and a time line each. It also fills the
 * description, and takes the vendor name, an underlined mobile number and a seat count from the
 * trip's base info through BaseNameExtractor. removeData deletes an entry and notifies the view,
 * and clicks on a row or on its number reach the listener set by setOnItemClickListener.
 */
package customer.enterprise.keeveecs.webriver.in.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.helper.BaseNameExtractor;
import customer.enterprise.keeveecs.webriver.in.helper.DateFormatter;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnItemClickListener;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;

import java.util.List;

public class TripAdapter extends RecyclerView.Adapter {
    /**
     * VIEW_ITEM and VIEW_PROG are the view-type codes shared by getItemViewType,
     * onCreateViewHolder and onBindViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Highest position already animated; -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private Context mContext;
    private List<Trip> tripList;
    private OnItemClickListener onItemClickListener;

    public TripAdapter(Context context, List<Trip> trips) {
        mContext = context;
        this.tripList = trips;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_trip_list_item, parent, false);
            vh = new TripListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The switch goes by the holder's view type, so progress holders never reach
        // configureItemViewHolder, which would fail reading fields from a null trip.
        switch (holder.getItemViewType()) {
            case VIEW_ITEM:
                configureItemViewHolder((TripListViewHolder) holder, position);
                break;
            case VIEW_PROG:
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
                break;
        }
    }

    private void configureItemViewHolder(TripListViewHolder tripListViewHolder, int position) {
        Trip trip = tripList.get(position);
        // Each timestamp is read with this one source pattern and formatted twice, once with the
        // date pattern and once with the 12-hour time pattern with AM/PM.
        String fromFormat = "yyyy-MM-dd HH:mm:ss";
        String dateToFormat = "EEE, d MMM yyyy";
        String timeToFormat = "hh:mm a";
        String startDate = DateFormatter.getFormatDate(trip.getRouteStartDateTime(), fromFormat, dateToFormat);
        String startTime = DateFormatter.getFormatDate(trip.getRouteStartDateTime(), fromFormat, timeToFormat);
        String endDate = DateFormatter.getFormatDate(trip.getRouteEndDatTime(), fromFormat, dateToFormat);
        String endTime = DateFormatter.getFormatDate(trip.getRouteEndDatTime(), fromFormat, timeToFormat);
        // The newline puts the date above the time within a single text view.
        tripListViewHolder.txtStartDateTime.setText(startDate + "\n" + startTime);
        tripListViewHolder.txtEndDateTime.setText(endDate + "\n" + endTime);
        tripListViewHolder.txtTripDescription.setText(trip.getRouteDescription());
        tripListViewHolder.txtVendorName.setText(BaseNameExtractor.getVendorName(trip.getBaseInfo()));
        // The number is underlined through HTML markup that fromHtml turns into a styled Spanned.
        tripListViewHolder.txtProductNumber.setText(fromHtml("<u>" + BaseNameExtractor.getProductMobileNumber(trip.getBaseInfo()) + "</u>"));
        // The seat count is concatenated with " seats", so 7 shows as "7 seats".
        tripListViewHolder.txtProductSeats.setText(BaseNameExtractor.getProductSeats(trip.getBaseInfo()) + " seats");
    }

    /**
     * Even positions slide in from the left and odd ones from the right, both gated by
     * lastPosition.
     */
    private void animate(RecyclerView.ViewHolder viewHolder, int position) {
        if (position % 2 == 0) {
            animateLeft(viewHolder, position);
        } else {
            animateRight(viewHolder, position);
        }
    }

    private void animateUp(RecyclerView.ViewHolder viewHolder, int position) {
        // Only positions greater than lastPosition animate, and each is then recorded, so a row
        // animates once on the way down and not again when scrolled back to.
        if (position > lastPosition) {
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(mContext, R.anim.up_from_bottom);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
            lastPosition = position;
        }
    }

    private void animateLeft(RecyclerView.ViewHolder viewHolder, int position) {
        if (position > lastPosition) {
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_in_left);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
            lastPosition = position;
        }
    }

    private void animateRight(RecyclerView.ViewHolder viewHolder, int position) {
        if (position > lastPosition) {
            Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_in_right);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return tripList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the progress layout.
        return this.tripList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void removeData(int position) {
        // The entry must leave the list before the notify calls, because the RecyclerView reads
        // the list again when it handles them. List.remove throws for an out-of-range index.
        tripList.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed position onward, since each of them has shifted down by
        // one position.
        notifyItemRangeChanged(position, getItemCount());
    }

    public Spanned fromHtml(String html) {
        Spanned result;
        // API 24 and above use FROM_HTML_MODE_LEGACY, where the single-argument form is
        // deprecated; older versions only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    public class TripListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView txtBaseName;
        public CustomTextView txtProductNumber;
        public CustomTextView txtTripDescription;
        public CustomTextView txtStartDateTime;
        public CustomTextView txtEndDateTime;
        public CustomTextView txtVendorName;
        public CustomTextView txtProductSeats;

        public TripListViewHolder(View view) {
            super(view);
            // Only the row and the product number register this listener, and the listener
            // receives whichever view was tapped.
            view.setOnClickListener(this);
            txtBaseName = (CustomTextView) view.findViewById(R.id.txtBaseName);
            txtProductNumber = (CustomTextView) view.findViewById(R.id.txtProductNumber);
            txtTripDescription = (CustomTextView) view.findViewById(R.id.txtTripDescription);
            txtStartDateTime = (CustomTextView) view.findViewById(R.id.txtStartDateTime);
            txtEndDateTime = (CustomTextView) view.findViewById(R.id.txtEndDateTime);
            txtVendorName = (CustomTextView) view.findViewById(R.id.txtVendorName);
            txtProductSeats = (CustomTextView) view.findViewById(R.id.txtProductSeats);
            txtProductNumber.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) after a pending removal, and it is
            // passed on unchecked.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
