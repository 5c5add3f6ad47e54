/*
 * Shows one remote image full screen, with a black toolbar and status bar. onCreate recolours the
 * bars, then loadOriginalImage reads the imageUrl extra, shows a progress dialog and has Picasso
 * load the image into a zoomable TouchImageView. The URL is the extra prefixed with
 * RetrofitHelper.liveStramImageUrl, and the target size comes from the display metrics. Both
 * Picasso callbacks dismiss the dialog and enable the up button; cancelling the dialog enables it
 * too. BitmapTransform is a Picasso Transformation that scales a bitmap to a width or height bound
 * while keeping its aspect ratio.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.retrofit.ProgressHUD;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;
import customer.enterprise.keeveecs.webriver.in.support.TouchImageView;

public class FullScreenImageActivity extends BaseActivity {
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    ProgressHUD progressDialog;
    /**
     * Only re-enables the up button; it does not touch the Picasso request.
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    };
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColor();
        toolbar.setBackgroundColor(ContextCompat.getColor(getCurrentContext(), R.color.black));
        loadOriginalImage();
    }

    private void loadOriginalImage() {
        TouchImageView fullImageView = (TouchImageView) findViewById(R.id.imgDisplay);
        int width = getDisplayWidth();
        int height = getDisplayHeight();

        // Three quarters of the screen height using integer division, e.g. 1920 becomes 960 + 480
        // = 1440.
        height = height / 2 + height / 4;

        // Without the imageUrl extra nothing is loaded and no progress dialog is shown.
        if (getIntent().hasExtra("imageUrl")) {
            // Stored in the field so the Picasso callbacks, which run later, can dismiss this
            // dialog.
            progressDialog = showImageProgress("");
            this.imageUrl = getIntent().getStringExtra("imageUrl");
            Picasso.with(this).load(RetrofitHelper.liveStramImageUrl + imageUrl).resize(width, height).into(fullImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }

                @Override
                public void onError() {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            });


        }
    }

    private int getDisplayHeight() {
        return getdisplayMetrics().heightPixels;
    }

    private int getDisplayWidth() {
        return getdisplayMetrics().widthPixels;
    }

    private DisplayMetrics getdisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public class BitmapTransform implements Transformation {
        private final int maxWidth;
        private final int maxHeight;

        public BitmapTransform(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = 0;
            int targetHeight = 0;

            // The longer side is pinned to its bound and the other side follows the ratio. A
            // 2000x1000 source with maxWidth 1024 gives 1024x512, and a 1000x2000 source with
            // maxHeight 768 gives 384x768. A square source takes the else branch and is sized by
            // maxHeight.
            if (source.getWidth() > source.getHeight()) {
                targetWidth = maxWidth;
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                targetHeight = (int) (targetWidth * aspectRatio);
            } else {
                targetHeight = maxHeight;
                double aspectRatio = (double) source.getWidth() / (double) source.getHeight();
                targetWidth = (int) (targetHeight * aspectRatio);
            }
            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            // Picasso expects a transformation to recycle its input when it returns a different
            // bitmap. The source is kept when createScaledBitmap returned the same object, because
            // recycling it would also recycle the result.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso uses this key to tell cached transformed results apart, so two instances
            // with equal bounds share cache entries.
            return maxWidth + "x" + maxHeight;
        }
    }

    private void changeStatusBarColor() {
        // setStatusBarColor exists only from API 21, and it takes effect only once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getCurrentContext(), R.color.black));
        }
    }

    private ProgressHUD showImageProgress(String message) {
        ProgressHUD progressDialog = ProgressHUD.getCustomProgressBar(getCurrentContext(), true, true, dialogCancelListener);
        // A null or empty message hides the message view, so the dialog shows no text.
        if (message == null || message.length() == 0) {
            progressDialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            CustomTextView txt = (CustomTextView) progressDialog.findViewById(R.id.message);
            txt.setText(message);
        }
        progressDialog.show();
        return progressDialog;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_fullscreen_image;
    }
}
