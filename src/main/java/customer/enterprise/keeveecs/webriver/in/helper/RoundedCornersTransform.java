/*
 * Paints the source through a clamped BitmapShader onto a new ARGB_8888 bitmap of the same size,
 * filling only a rounded rectangle inset by margin, so everything outside it stays transparent.
 * key() names both values, so Picasso caches each radius and margin combination separately.
 */
package customer.enterprise.keeveecs.webriver.in.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that returns a copy of the image with rounded corners, drawn inside a
 * transparent margin. The radius and margin are in pixels. The source bitmap is recycled.
 */
public class RoundedCornersTransform implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedCornersTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Canvas canvas = new Canvas(result);
        // Example: a 100 by 80 image with margin 4 is drawn in the rectangle from (4,4) to
        // (96,76), each corner rounded by radius.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);

        // The result is always a new bitmap here, so the source is recycled, as Picasso requires
        // when a transform returns a different bitmap.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
