/*
 * Tests GuiUtils in a Robolectric activity sized as a 360 by 640 dp screen at xxhdpi, which is
 * 1080 by 1920 pixels. The progress dialog must show the message set on it. A background made from
 * a picture must take the screen's shape and a shade, and a black picture gives no background.
 */
package cn.milalia.core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GuiUtilsTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void theProgressDialogShowsTheMessageItIsGiven() {
        Dialog dialog = GuiUtils.createProgressDialog(activity);
        dialog.show();
        GuiUtils.setDialogMessage(dialog, "Loading");
        // The message is read back from the view with id 2 in the shown dialog.
        assertEquals("Loading", ((TextView) dialog.findViewById(2)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackgroundIsCutToTheScreensShapeAndShadedUnlessItIsBlack() {
        Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.WHITE);
        Bitmap back = GuiUtils.createBackground(activity, square).getBitmap();
        // The 200 by 200 square comes back in the screen's ratio, 1080 / 1920 = 0.5625, within
        // 0.05.
        assertEquals(1080f / 1920, (float) back.getWidth() / back.getHeight(), 0.05f);
        int pixel = back.getPixel(back.getWidth() / 2, back.getHeight() / 2);
        // White has red 0xff, so a centre red under 0xa0 shows that a darkening shade was laid
        // over it.
        assertTrue("a white picture gets a shade: " + Integer.toHexString(pixel), Color.red(pixel) < 0xa0);

        Bitmap black = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        // An all-black picture yields null instead of a bitmap.
        assertNull(GuiUtils.createBackground(activity, black));
    }
}
