/*
 * Builds throwaway activities under a test application to check the base activity's title bar and
 * its module lookup. The application registers TestModule under "BTS_KEY" in initModules. For that
 * key, both the activity's service locator and the application's pay service provider must return
 * a TestModule, and that module must be bound to the asking activity. A subclass switches the bar
 * off before super.onCreate, showing that the request is honoured and can be reversed afterwards.
 */
package oms.mmc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import oms.mmc.payplugin.ContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseMMCActivityTest.TestApplication.class)
public class BaseMMCActivityTest {

    public static class TestApplication extends MMCApplication {
        @Override
        protected void initModules() {
            // The first test looks up this same key through both the locator and the pay service
            // provider.
            getModuleFactory().register("BTS_KEY", TestModule.class);
        }
    }

    public static class TestModule extends ContextHolder {
    }

    public static class TitledActivity extends BaseMMCActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        /**
         * This is the hook the base activity calls with its title view; the text set here is what
         * both tests read back.
         */
        @Override
        protected void setupTopTitle(TextView title) {
            title.setText("拜太岁");
        }
    }

    public static class BarlessActivity extends TitledActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Called before super.onCreate so the bar starts hidden, yet the second test still
            // finds the hook's title set on it.
            requestTopBar(false);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void topBarShowsTitleFromHookAndLookupsReturnRegisteredModule() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.getTitleBar().getVisibility());
        assertEquals("拜太岁", activity.getTopBarView().getTopTextView().getText().toString());

        ContextHolder module = activity.getServiceLocator().lookup(activity.getMainActivity(), "BTS_KEY");
        assertTrue(module instanceof TestModule);
        assertSame(activity, module.getContext());
        assertTrue(((MMCApplication) activity.getApplication()).getPayServiceProvider()
                .getPayService(activity, "BTS_KEY") instanceof TestModule);
    }

    @Test
    public void topBarSwitchedOffBeforeCreateStaysHidden() {
        BarlessActivity activity = Robolectric.buildActivity(BarlessActivity.class).setup().get();
        assertEquals(View.GONE, activity.getTitleBar().getVisibility());
        assertEquals("拜太岁", activity.getTitleBar().getTopTextView().getText().toString());
        activity.setTopViewVisible(true);
        assertEquals(View.VISIBLE, activity.getTitleBar().getVisibility());
    }
}
