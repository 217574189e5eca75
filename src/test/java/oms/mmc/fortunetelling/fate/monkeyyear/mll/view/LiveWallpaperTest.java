/*
 * Robolectric test for the live wallpaper: one pair of engine update calls moves the first sprite
 * of each set from y 100 to 99.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    @Test
    public void eachTickMovesBothSpriteSetsUpOnePixelOnce() {
        LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
        LiveWallpaper.WallpaperEngine engine = (LiveWallpaper.WallpaperEngine) service.onCreateEngine();
        // The first pair of calls fills the rect lists so their first entries exist. Setting y to
        // 100 then makes the next pair's result known: 100 becomes 99.
        engine.updatePrimaryRects();
        engine.updateSecondaryRects();
        service.primaryRects.get(0).setY(100);
        service.secondaryRects.get(0).setY(100);

        engine.updatePrimaryRects();
        engine.updateSecondaryRects();

        assertEquals(99, service.primaryRects.get(0).getY());
        assertEquals(99, service.secondaryRects.get(0).getY());
    }
}
