/*
 * Robolectric tests for the personal fortune flow. Picking a solar birth date in the date popup
 * and confirming it should open the result screen with that date's day index. The result screen's
 * monthly tab should stay behind payment until the pay flow answers paid. A StandInServer is
 * started on StandInServer.port() before each test and stopped after it, so the pay screen reached
 * through DogScreens.payThroughTheDialog has a server to ask. Each test drives screens by clicks,
 * advances the main looper with DogScreens.idle and then reads the intents the screens started.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.server.StandInServer;
import oms.mmc.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class DogGeRenTest {
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(StandInServer.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickedBirthDateOpensTheResultOfItsDay() {
        MllGeRenYunChengActivity screen = DogScreens.open(MllGeRenYunChengActivity.class, new Intent());
        screen.findViewById(R.id.mll_geren_time_xuanze).performClick();
        // The date picker is shown as a popup window, so it is found as the latest popup the
        // application shadow recorded, not among the activity's own views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View picker = popup.getContentView();
        // Solar mode is chosen before the wheels are set because the expected value below converts
        // from a solar date. The assertion treats the wheels as zero-based with the year wheel
        // starting at 1901: year item 89 is 1990, month item 4 is month 5 and day item 19 is day
        // 20.
        picker.findViewById(oms.mmc.R.id.oms_mmc_date_type_solar).performClick();
        ((WheelView) picker.findViewById(oms.mmc.R.id.oms_mmc_wheel_year)).setCurrentItem(1990 - 1901);
        ((WheelView) picker.findViewById(oms.mmc.R.id.oms_mmc_wheel_month)).setCurrentItem(4);
        ((WheelView) picker.findViewById(oms.mmc.R.id.oms_mmc_wheel_day)).setCurrentItem(19);
        picker.findViewById(oms.mmc.R.id.oms_mmc_date_confirm).performClick();

        // Confirming the date leaves a confirm dialog; its button starts the result screen, which
        // is read only after the looper has run two seconds.
        ShadowDialog.getLatestDialog().findViewById(R.id.mll_confirm_but).performClick();
        DogScreens.idle(2000);

        Intent result = DogScreens.nextStarted(screen);
        assertEquals(MllGeRenResultActivity.class.getName(), result.getComponent().getClassName());
        // The expected index is the cyclical day of the same date, computed through LunarConverter
        // rather than written out.
        assertEquals(LunarConverter.solarToLunar(1990, 5, 20).getCyclicalDay(), result.getIntExtra("exras_index", -1));
    }

    /**
     * Moves the pager to position 1, the monthly tab, and lets the looper run; instantiateItem
     * then gives the fragment at that position, and its view is returned.
     */
    private static View liuyuePage(MllGeRenResultActivity result) {
        result.viewPager.setCurrentItem(1);
        DogScreens.idle(500);
        Fragment page = (Fragment) result.viewPager.getAdapter().instantiateItem(result.viewPager, 1);
        return page.getView();
    }

    @Test
    public void monthlyTabIsSoldUntilBoughtAndThenShowsTheDaysMonths() throws Exception {
        // The result screen is opened directly with index 10, and the title check ties that index
        // to its day text.
        Intent intent = new Intent().putExtra("exras_index", 10);
        MllGeRenResultActivity result = DogScreens.open(MllGeRenResultActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MllGeRenResultActivity.class));
        assertEquals("甲戌日", result.getTopBar().getTopTextView().getText().toString());
        View liuyue = liuyuePage(result);
        // Before payment, the monthly tab's pay block is visible.
        assertEquals(View.VISIBLE, liuyue.findViewById(R.id.mll_liuyue_zhifu).getVisibility());

        liuyue.findViewById(R.id.mll_ly_buy).performClick();
        // The buy tap shows the pay dialog; the helper confirms it, runs the pay screen with a
        // paid answer and hands the pay screen's result back to this screen.
        DogScreens.payThroughTheDialog(result, true);

        assertEquals(2, result.viewPager.getAdapter().getCount());
        // The monthly page is looked up again after the purchase, and its pay block must now be
        // gone and its text must name the day.
        View bought = liuyuePage(result);
        assertEquals(View.GONE, bought.findViewById(R.id.mll_liuyue_zhifu).getVisibility());
        assertTrue(((TextView) bought.findViewById(R.id.mll_liuyue_text)).getText().toString().contains("甲戌日生人"));

        result.onBackPressed();
        Intent back = DogScreens.nextStarted(result);
        assertEquals(MllMainActivity.class.getName(), back.getComponent().getClassName());
        // Back from the result must start the main screen with FLAG_ACTIVITY_CLEAR_TOP set,
        // checked by masking the flags.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
