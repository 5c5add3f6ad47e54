/*
 * Feeds a RecyclerView with livestream rows and shows a progress row for any null entry in the
 * list. Binding fills in the date and the description, then loads an image with Picasso from a
 * base URL plus the entry's thumb image name. Once the image has loaded, a delayed task resizes
 * the view's height to match the bitmap's aspect ratio. Clicks on a row or on its image go to the
 * OnItemClickListener set through setOnitemClickListener, together with the adapter position. The
 * list passed to the constructor is stored as given, not copied.
 */
package customer.enterprise.keeveecs.webriver.in.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.helper.DateFormatter;
import customer.enterprise.keeveecs.webriver.in.helper.RoundedCornersTransform;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnItemClickListener;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Livestream;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;

import java.util.List;

public class LivestreamAdapter extends RecyclerView.Adapter {

    /**
     * VIEW_ITEM and VIEW_PROG are the view-type codes that getItemViewType returns and that
     * onCreateViewHolder and onBindViewHolder match on.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    private List<Livestream> livestreamList;
    /**
     * Highest position that has been given an entry animation; it starts at -1 so that position 0
     * qualifies.
     */
    private int lastPosition = -1;
    private OnItemClickListener onItemClickListener;

    public LivestreamAdapter(Context context, List<Livestream> livestreams) {
        mContext = context;
        this.livestreamList = livestreams;
    }

    public void setOnitemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is what marks a progress row, so the list may hold nulls alongside real
        // livestreams.
        return this.livestreamList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than VIEW_ITEM builds a progress holder.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.livestream_item, parent, false);

            vh = new LivestreamViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The switch goes by the holder's own view type, so a progress holder never reaches
        // configureItemViewHolder, which would fail reading fields from a null entry.
        switch (holder.getItemViewType()) {
            case VIEW_ITEM:
                configureItemViewHolder((LivestreamViewHolder) holder, position);
                break;
            case VIEW_PROG:
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
                break;
        }
    }

    private void configureItemViewHolder(final LivestreamViewHolder livestreamViewHolder, int position) {
        Livestream livestream = livestreamList.get(position);
        // The expire date is converted from yyyy-MM-dd to the weekday, day, month-name and year
        // pattern.
        livestreamViewHolder.txtLivestreamDate.setText(DateFormatter.getFormatDate(livestream.getLivestreamExpireDate(), "yyyy-MM-dd", "EEE, d MMM yyyy"));
        livestreamViewHolder.txtLivestreamDescription.setText(livestream.getLivestreamDescription());
        // "".equals is false for a null origImage, so only an exactly empty string hides the
        // image; null or any other value shows the view and loads the thumb image. Holders are
        // recycled, so both branches reset visibility in case an earlier row left it in the other
        // state.
        if ("".equals(livestream.getOrigImage())) {

            if (livestreamViewHolder.txtLivestreamImage.getVisibility() == View.VISIBLE) {
                livestreamViewHolder.txtLivestreamImage.setVisibility(View.GONE);
            }
        } else {
            if (livestreamViewHolder.txtLivestreamImage.getVisibility() == View.GONE) {
                livestreamViewHolder.txtLivestreamImage.setVisibility(View.VISIBLE);
            }
            // The URL is RetrofitHelper.liveStramImageUrl followed by getThumbImage(). The
            // Callback lets the aspect fix run only after Picasso has put the bitmap into the
            // view.
            Picasso.with(mContext).load(RetrofitHelper.liveStramImageUrl + livestream.getThumbImage()).transform(new RoundedCornersTransform(2, 2)).into(livestreamViewHolder.txtLivestreamImage, new Callback() {
                @Override
                public void onSuccess() {
                    /* Things to execute after the 'Picasso' has
                     * loaded the new image
                     */

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap innerBitmap = ((BitmapDrawable) livestreamViewHolder.txtLivestreamImage.getDrawable()).getBitmap();
                                int bWidth = innerBitmap.getWidth();
                                int bHeight = innerBitmap.getHeight();

                                adjustImageAspect(livestreamViewHolder.txtLivestreamImage, bWidth, bHeight);
                            }

                            catch (Exception e)
                            {

                            }
                        }
                    }, 100);

                }

                @Override
                public void onError() {

                }

            });

        }

    }

    /**
     * Sets the image view's height so that, at its current width, it keeps the bitmap's
     * width-to-height ratio. A zero width or height returns early, which also avoids dividing by
     * zero. For example, a 400x300 bitmap in a 1080-pixel-wide view gives 1080*300/400 = 810. The
     * layout params cast requires the view's parent to be a LinearLayout.
     */
    private void adjustImageAspect(ImageView txtLivestreamImage, int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtLivestreamImage.getLayoutParams();
        if (width == 0 || height == 0) {
            return;
        }
        int sWidth = txtLivestreamImage.getWidth();
        // This is integer arithmetic with the multiplication done first, so only the final result
        // is truncated: 1000*333/500 = 666.
        int newHeight = sWidth * height / width;

        params.height = newHeight;
        txtLivestreamImage.setLayoutParams(params);
    }

    /**
     * Even positions slide in from the left and odd ones from the right, and both go through the
     * same lastPosition check.
     */
    private void animate(RecyclerView.ViewHolder viewHolder, int position) {
        if (position % 2 == 0) {
            animateLeft(viewHolder, position);
        } else {
            animateRight(viewHolder, position);
        }
    }

    private void animateUp(RecyclerView.ViewHolder viewHolder, int position) {
        // Only positions beyond lastPosition are animated, and each is then recorded, so rows
        // animate once while scrolling forward. After positions 0, 1 and 2 have been bound,
        // returning to 1 plays nothing.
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
        // The count includes any null progress entries.
        return livestreamList.size();
    }

    public class LivestreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView txtLivestreamDate;
        public CustomTextView txtLivestreamDescription;
        public ImageView txtLivestreamImage;

        public LivestreamViewHolder(View view) {
            super(view);
            // The row and its image share this listener; the listener receives the tapped view, so
            // it can tell the two apart.
            view.setOnClickListener(this);
            txtLivestreamDate = (CustomTextView) view.findViewById(R.id.txtLivestreamDate);
            txtLivestreamDescription = (CustomTextView) view.findViewById(R.id.txtLivestreamDescription);
            txtLivestreamImage = (ImageView) view.findViewById(R.id.txtLivestreamImage);
            txtLivestreamImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item was
                // removed or the data changed before the next layout, and that value is passed on
                // as is.
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
