/*
 * Buys the almanac package from the home screens of four editions against a StandInServer. tapLink
 * opens a home and taps the centre of the first clickable span in its bottom link. buyPackage pays
 * through the dialog that opens, expects a success toast and the home to close, then checks that a
 * fresh home also closes on its next tap. The 2020 test first answers the dialog unpaid, so
 * nothing is owned before the purchase.
 */
package oms.mmc.payplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import oms.mmc.R;
import oms.mmc.Taps;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.DogScreens;
import oms.mmc.server.StandInServer;

/**
 * The almanac package bought from each edition's Tai Sui home: the home's pay module hands the
 * almanac dialog's payment to the almanac module, which saves it and tells the home.
 */
@RunWith(RobolectricTestRunner.class)
public class TaiSuiHomePackageTest {
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(StandInServer.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A finger tap on the home's bottom link. */
    private static <T extends Activity> T tapLink(Class<T> home) {
        T activity = Robolectric.buildActivity(home).setup().visible().get();
        TextView link = activity.findViewById(R.id.botton_spannablestring);
        Spanned text = (Spanned) link.getText();
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // The midpoint of the span's start and end picks a character inside it; for example, a
        // span from 10 to 14 gives 12.
        int offset = (text.getSpanStart(span) + text.getSpanEnd(span)) / 2;
        Layout layout = link.getLayout();
        // x is the horizontal position of that character plus the view's left padding. y is the
        // middle of its line plus the top padding, both in the link's own coordinates.
        float x = link.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        float y = link.getTotalPaddingTop() + (layout.getLineTop(layout.getLineForOffset(offset))
                + layout.getLineBottom(layout.getLineForOffset(offset))) / 2f;
        Taps.tap(link, x, y);
        return activity;
    }

    /** Buys the package in the dialog the link opens; the home reports it and closes, and so on the next tap. */
    private static void buyPackage(Class<? extends Activity> home) throws Exception {
        Activity activity = tapLink(home);
        assertFalse(activity.isFinishing());
        DogScreens.payThroughTheDialog(activity, true);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A new home closing at once shows the purchase was stored, not just held by the first
        // activity.
        assertTrue(tapLink(home).isFinishing());
    }

    @Test
    public void the2020PackageIsOwnedAfterAPaidAnswerOnly() throws Exception {
        Activity home = tapLink(oms.year_2020.fortunetelling.hexagramssign.baitaisui.MainActivity.class);
        // With false the dialog is answered unpaid, so this home stays open and a new home still
        // does not close.
        DogScreens.payThroughTheDialog(home, false);
        assertFalse(home.isFinishing());
        assertFalse(tapLink(oms.year_2020.fortunetelling.hexagramssign.baitaisui.MainActivity.class).isFinishing());

        // The same edition is then bought in the same test, so ownership follows the paid answer
        // alone.
        buyPackage(oms.year_2020.fortunetelling.hexagramssign.baitaisui.MainActivity.class);
    }

    @Test
    public void pigPackageIsOwnedAfterItsPurchase() throws Exception {
        buyPackage(oms.pigyear.fortunetelling.hexagramssign.baitaisui.MainActivity.class);
    }

    @Test
    public void dogPackageIsOwnedAfterItsPurchase() throws Exception {
        buyPackage(oms.mmc.fortunetelling.hexagramssign.baitaisui.MainActivity.class);
    }

    @Test
    public void chickenPackageIsOwnedAfterItsPurchase() throws Exception {
        buyPackage(oms.chicken.fortunetelling.hexagramssign.baitaisui.MainActivity.class);
    }
}
