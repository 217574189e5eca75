/*
 * Runs an animated live wallpaper. The service hands out a WallpaperEngine, which learns the
 * screen size and decodes the background image when it is built. While the wallpaper is visible, a
 * handler loop steps two lists of Floater points, lowering each y by one per tick. It then
 * repaints the background and schedules itself again 100 ms later. Changing the imageCount or
 * imageCount2 preference empties the matching list, so the list is rebuilt on the next tick.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.Floater;

public class LiveWallpaper extends WallpaperService {
    DisplayMetrics displayMetrics;
    /**
     * Static, so every instance of this service shares the size last read by any engine; the
     * update methods use it to place Floaters that are reset.
     */
    static int screenWidth, screenHeight;
    /**
     * Number of entries the primary list gets when it is filled, and the bound of every loop over
     * it, so once filled the list must hold at least this many entries.
     */
    int imageCount = 10;
    /**
     * Same role as imageCount, but for secondaryRects.
     */
    int imageCount2 = 10;

    /**
     * Both lists start empty. An empty list tells its update method to fill it, so clearing one
     * from the preference listener forces a fresh set.
     */
    ArrayList<Floater> primaryRects = new ArrayList<Floater>();
    ArrayList<Floater> secondaryRects = new ArrayList<Floater>();

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(getResources());
    }

    public class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler = new Handler();
        /**
         * Each tick steps both lists before drawing, so the first tick after a list is emptied
         * refills it before the frame is drawn.
         */
        private final Runnable drawRunnable = new Runnable() {
            public void run() {
                updatePrimaryRects();
                updateSecondaryRects();
                drawFrame();
            }
        };
        private Bitmap wallpaperBitmap;
        private Bitmap scaledBitmap;
        private Paint paint = new Paint();
        private Canvas canvas;
        private SurfaceHolder surfaceHolder;
        /**
         * Read once from the benmingfo preferences, with a default of -1; drawFrame only skips
         * decoding the image again when this equals -2.
         */
        private int benPosition;
        SharedPreferences prefs;

        private boolean visible;

        public WallpaperEngine(Resources resources) {
            super();
            benPosition = getSharedPreferences("benmingfo", MODE_PRIVATE).getInt("benposition", -1);

            prefs = getSharedPreferences("livewallpaper", MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // With a null key the listener takes no branch, so this call leaves both lists as they
            // are.
            onSharedPreferenceChanged(prefs, null);

            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            try {
                wallpaperBitmap = BitmapFactory.decodeResource(resources, R.drawable.mll_wallper2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Full display size in pixels, used as the target size of the scaled background and as
            // the range for random x positions.
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }

        /*
         * 绘制一帧壁纸，可见时每100毫秒重绘一次
         */
        private void drawFrame() {
            surfaceHolder = getSurfaceHolder();
            // lockCanvas returns null when the surface is not ready. The exception that follows in
            // the try block is caught, and the null check below then skips posting.
            canvas = surfaceHolder.lockCanvas();
            paint.setAlpha(255);

            try {
                canvas.drawColor(getResources().getColor(R.color.mll_main_hong));
                // Unless benPosition is -2, the resource is decoded and stretched to the whole
                // screen on every frame; with -2, whatever scaledBitmap already holds is drawn.
                if (benPosition != -2) {
                    wallpaperBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mll_wallper2);
                    scaledBitmap = Bitmap.createScaledBitmap(wallpaperBitmap, screenWidth, screenHeight, false);
                }
                canvas.drawBitmap(scaledBitmap, 0, 0, null);

                drawRects(canvas);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            // Dropping any pending run before posting keeps a single loop alive, even when
            // onVisibilityChanged calls drawFrame while a run is still queued.
            handler.removeCallbacks(drawRunnable);

            if (visible) {
                handler.postDelayed(drawRunnable, 100);
            }
        }

        public void updatePrimaryRects() {
            // A non-empty list is stepped. An empty one is filled with imageCount Floaters, each
            // at a random x across the screen width and a random y from 0 to 199.
            if (primaryRects.size() > 0) {
                for (int i = 0; i < LiveWallpaper.this.imageCount; i++) {
                    Floater temp = primaryRects.get(i);
                    int lY = temp.getY() - 1;
                    // A Floater whose y is 0 steps to -1 here and is sent back to half the screen
                    // height at a new random x; for example, on a 1920 px tall screen it restarts
                    // at 960.
                    if (lY * 2 < 0) {
                        temp.setY((screenHeight / 2));
                        temp.setX(new Random().nextFloat() * screenWidth);
                    } else {
                        temp.setY(lY);
                    }
                    primaryRects.set(i, temp);
                }
            } else {
                for (int i = 0; i < LiveWallpaper.this.imageCount; i++) {
                    Floater temp = new Floater((new Random().nextFloat() * screenWidth), new Random().nextInt(200));
                    primaryRects.add(temp);
                }


            }
        }

        public void drawRects(Canvas canvas) {
            if (primaryRects.size() > 0) {

                for (int i = 0; i < LiveWallpaper.this.imageCount; i++) {
                    Floater temp = primaryRects.get(i);
                }
            }

            if (secondaryRects.size() > 0) {
                for (int i = 0; i < LiveWallpaper.this.imageCount2; i++) {
                    Floater temp = secondaryRects.get(i);

                }
            }
        }

        public void updateSecondaryRects() {
            if (secondaryRects.size() > 0) {
                for (int i = 0; i < LiveWallpaper.this.imageCount2; i++) {
                    Floater temp = secondaryRects.get(i);
                    int lY = temp.getY() - 1;
                    if (lY * 2 < 0) {
                        // Unlike the primary list, these restart at the full screen height, for
                        // example 1920 on a 1920 px tall screen.
                        temp.setY(screenHeight);
                        temp.setX((new Random().nextFloat() * screenWidth));
                    } else {
                        temp.setY(lY);
                    }
                    secondaryRects.set(i, temp);
                }
            } else {
                for (int i = 0; i < LiveWallpaper.this.imageCount2; i++) {
                    Floater temp = new Floater(new Random().nextFloat() * screenWidth, new Random().nextInt(200));
                    secondaryRects.add(temp);
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the two count keys act; any other key, or null, leaves the lists alone.
            // Clearing a list rather than resizing it means its update method builds a whole new
            // set on the next tick.
            if (key != null) {
                if (key.equals("imageCount")) {
                    primaryRects.clear();
                }

                if (key.equals("imageCount2")) {
                    secondaryRects.clear();
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the loop so that no queued run locks a canvas on a surface that is going away.
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible draws at once and starts the 100 ms loop. Becoming hidden cancels
            // the pending run, and drawFrame posts no new one because visible is now false.
            this.visible = visible;

            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

    }

}
