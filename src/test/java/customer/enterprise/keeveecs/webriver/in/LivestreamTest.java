/*
 * Drives the live stream as a corporate login sees it, from the drawer's first screen through to
 * the full-screen image. The first page holds five rows, and its reply sets the stored corporate
 * flag that was false before it. A row's thumbnail loads as a bitmap, and scrolling fetches a
 * second page that starts where the first ended. Tapping the last row opens
 * FullScreenImageActivity with that row's image URL, and the zoomable view then loads the image.
 */
package customer.enterprise.keeveecs.webriver.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;

import customer.enterprise.keeveecs.webriver.in.activity.FullScreenImageActivity;

/** The live stream (PaginateLivestreamFragment) and the full-screen image. */
public class LivestreamTest extends AppTest {

    /**
     * True only once a BitmapDrawable holding a real bitmap is set. A placeholder of another
     * drawable type, or an empty BitmapDrawable, counts as not loaded, which is why the waits
     * below poll this helper instead of checking once.
     */
    private static boolean hasBitmap(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    @Test
    public void pagesWithImagesAndOpensTheFullImage() {
        logIn(CORPORATE);
        // The login was CORPORATE, yet the stored flag is still false here; it is set only when
        // the stream reply arrives, as the check after the list shows.
        assertFalse(db().isCorporateUser());
        // the drawer's first screen
        Fragment fragment = DrawerTest.openDrawer().get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("0", lastRequest("ws_live_stream").get("offset"));
        // the reply's corp_indicator (Y for Ravi) is stored
        assertTrue(db().isCorporateUser());

        // each row shows its thumbnail (120x90) through Picasso
        ImageView thumb = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtLivestreamImage);
        waitUntil("the thumbnail", () -> hasBitmap(thumb));
        // The cast is safe only after the wait, because until the load finishes the view may hold
        // a drawable that is not a BitmapDrawable.
        assertEquals(120, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // scrolling down brings the rest: 8 items are visible in all
        list.scrollBy(0, 5000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 8);
        // The second request's offset equals the number of rows already shown: the first page
        // brought 5, so the pager asks from 5, and the total of 8 means this page brought 3.
        assertEquals("5", lastRequest("ws_live_stream").get("offset"));

        // tapping the last row opens its original image, zoomable, full screen
        list.scrollBy(0, 5000);
        // Position 7 is the eighth and last row. The second scroll brings it on screen, since
        // findViewHolderForAdapterPosition returns null for a row that has no laid-out view.
        list.findViewHolderForAdapterPosition(7).itemView.performClick();
        FullScreenImageActivity full = startNext(fragment.getActivity(), FullScreenImageActivity.class);
        // The extra carries the tapped row's own image name, so the full screen shows that row and
        // not the first one.
        assertEquals("ls_8.png", full.getIntent().getStringExtra("imageUrl"));
        ImageView image = full.findViewById(R.id.imgDisplay);
        // The image is loaded from that extra asynchronously, so the test polls until a real
        // bitmap is set.
        waitUntil("the full image", () -> hasBitmap(image));
    }
}
