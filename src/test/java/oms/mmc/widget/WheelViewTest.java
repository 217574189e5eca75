/*
 * Checks the animated setCurrentItem of WheelView on eight items. A jump from 0 to 5 leaves the
 * current item at 0 until the main looper runs. It then settles on 5 after one change event per
 * step. A target past the end leaves the wheel where it was.
 */
package oms.mmc.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import oms.mmc.widget.wheel.ArrayWheelAdapter;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void animatedSelectionScrollsItemByItemAndSettles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new ArrayWheelAdapter(activity, new String[]{"a", "b", "c", "d", "e", "f", "g", "h"}));
        final int[] changes = new int[1];
        wheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes[0]++;
            }
        });
        // The wheel is measured 300 px wide with free height and laid out before it scrolls.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());

        wheel.setCurrentItem(5, true);
        // Nothing has moved yet, because the animation runs only on the looper.
        assertEquals(0, wheel.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, wheel.getCurrentItem());
        // Five events, one for each step 0→1→…→5.
        assertEquals(5, changes[0]);

        wheel.setCurrentItem(20, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Index 20 is outside 0..7, so the selection stays at 5.
        assertEquals(5, wheel.getCurrentItem());
    }
}
