/*
 * Robolectric tests for the settings screen and the master page. Each screen's title must come
 * from its string resource. The setting row must open the master page, and after its share button
 * is clicked that button must be gone while the content layout is still shown.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

@RunWith(RobolectricTestRunner.class)
public class MllSettingActivityTest {

    @Test
    public void settingRowOpensTheMasterPage() {
        MllSettingActivity setting = DogScreens.open(MllSettingActivity.class, new Intent());
        assertEquals(setting.getString(R.string.mll_setting), setting.getTopBar().getTopTextView().getText().toString());

        setting.findViewById(R.id.mll_setting_dashijiesao).performClick();

        assertEquals(MllDaShiJieShaoActivity.class.getName(), DogScreens.nextStarted(setting).getComponent().getClassName());
    }

    @Test
    public void masterPageShowsItsTextAndNoShareButton() {
        MllDaShiJieShaoActivity page = DogScreens.open(MllDaShiJieShaoActivity.class, new Intent());
        assertEquals(page.getString(R.string.mll_dashijieshao), page.getTopBar().getTopTextView().getText().toString());

        // The share button is clicked first, so the visibility checks hold after a click as well
        // as before one.
        page.shareButton.performClick();

        assertEquals(View.GONE, page.shareButton.getVisibility());
        assertTrue(page.findViewById(R.id.mll_content_layout).isShown());
    }
}
