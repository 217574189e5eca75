/*
 * Live wallpaper whose engine redraws about every 100 ms while it is visible. Each tick moves two
 * lists of Floater sprites up by one y unit, then draws a frame: a fill color, the pig bitmap
 * scaled to screen size, and the sprite pass. Becoming visible draws a frame at once, and
 * drawFrame re-posts the tick only while visible is true. Hiding the wallpaper, destroying its
 * surface or destroying the engine removes the pending tick. Changing the imageCount or
 * imageCount2 preference clears the matching list, which is rebuilt on the next tick.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.Floater;

/**
 * 动态壁纸
 */
public class LiveWallpaper extends WallpaperService {

    DisplayMetrics metrics;
    /**
     * Static screen size, written by each engine's constructor and read by the sprite updates and
     * the bitmap scaling.
     */
    static int screenWidth;
    static int screenHeight;

    /**
     * The update loops index exactly this many entries, so a filled list must hold at least this
     * many sprites.
     */
    int spriteCount = 10;

    int altSpriteCount = 10;

    /**
     * The lists are held by the service, not the engine; an empty list is refilled on the next
     * update.
     */
    ArrayList<Floater> sprites = new ArrayList<>();
    ArrayList<Floater> altSprites = new ArrayList<>();

    @Override
    public android.service.wallpaper.WallpaperService.Engine onCreateEngine() {
        return new LiveEngine(getResources());
    }

    public class LiveEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private final Handler handler = new Handler();
        /**
         * One tick: move both sprite lists, then draw.
         */
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                updateFirstSprites();
                updateSecondSprites();
                drawFrame();
            }
        };
        private boolean visible;
        private Bitmap scaledBitmap, sourceBitmap;
        private SurfaceHolder surfaceHolder;
        private Canvas canvas;
        private Paint paint = new Paint();
        /**
         * Read once from the benmingfo preferences, -1 when absent; a value of -2 skips the
         * per-frame bitmap decode in drawFrame.
         */
        private int benPosition;
        SharedPreferences livePrefs;

        public LiveEngine(Resources resources) {
            super();
            benPosition = getSharedPreferences("benmingfo", MODE_PRIVATE).getInt("benposition", -1);
            livePrefs = getSharedPreferences("livewallpaper", MODE_PRIVATE);
            livePrefs.registerOnSharedPreferenceChangeListener(this);
            // Called with a null key to sync at start; the null key matches neither branch, so
            // nothing is cleared.
            onSharedPreferenceChanged(livePrefs, null);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            try {
                // Decoded once up front; drawFrame decodes it again per frame unless benPosition
                // is -2.
                sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.mll_wallper2_pig);
            } catch (Exception e) {
                e.printStackTrace();
            }
            metrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        private void drawFrame() {
            surfaceHolder = getSurfaceHolder();
            // lockCanvas can return null; the try catches the resulting exception, and the null
            // check skips the unlock.
            canvas = surfaceHolder.lockCanvas();
            paint.setAlpha(255);
            try {
                canvas.drawColor(getResources().getColor(R.color.mll_main_hong));
                if (benPosition != -2) {
                    // Decoded and stretched to the exact screen size on every frame, which ignores
                    // the aspect ratio.
                    sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mll_wallper2_pig);
                    scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, screenWidth, screenHeight, false);
                }
                canvas.drawBitmap(scaledBitmap, 0, 0, null);
                drawSprites(canvas);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            // Removing the tick before posting keeps at most one queued, even when
            // onVisibilityChanged calls drawFrame while a tick is pending.
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                // A 100 ms delay gives about 10 frames per second, minus drawing time.
                handler.postDelayed(drawRunnable, 100); //10 FPS
            }
        }


        /**
         * The first call fills the list with spriteCount sprites at a random x in [0, screenWidth)
         * and y in [0, 200). Later calls move each sprite up 1; once y drops below 0 (for example
         * 0 to -1), it restarts at half the screen height at a new random x.
         */
        public void updateFirstSprites() {
            if (sprites.size() > 0) {
                for (int i = 0; i < spriteCount; i++) {
                    Floater sprite = sprites.get(i);
                    int y = sprite.getY() - 1;
                    if (y * 2 < 0) {
                        sprite.setY(screenHeight / 2);
                        sprite.setX((new Random().nextFloat() * screenWidth));
                    } else {
                        sprite.setY(y);
                    }
                    // The same object is stored back, so the list keeps its order and size.
                    sprites.set(i, sprite);
                }
            } else {
                for (int i = 0; i < spriteCount; i++) {
                    Floater gs = new Floater(new Random().nextFloat() * screenWidth, new Random().nextInt(200));
                    sprites.add(gs);
                }

            }
        }

        public void drawSprites(Canvas c) {
            if (sprites.size() > 0) {
                for (int i = 0; i < spriteCount; i++) {
                    Floater sprite = sprites.get(i);
                }
            }
            if (altSprites.size() > 0) {
                for (int i = 0; i < altSpriteCount; i++) {
                    Floater sprite = altSprites.get(i);
                }
            }
        }


        /**
         * Same as updateFirstSprites, except that sprites leaving the top restart at the full
         * screen height.
         */
        public void updateSecondSprites() {
            if (altSprites.size() > 0) {
                for (int i = 0; i < altSpriteCount; i++) {
                    Floater sprite = altSprites.get(i);
                    int y = sprite.getY() - 1;
                    if (y * 2 < 0) {
                        sprite.setY(screenHeight);
                        sprite.setX((new Random().nextFloat() * screenWidth));
                    } else {
                        sprite.setY(y);
                    }
                    altSprites.set(i, sprite);
                }
            } else {
                for (int i = 0; i < altSpriteCount; i++) {
                    Floater gs = new Floater(new Random().nextFloat() * screenWidth, new Random().nextInt(200));
                    altSprites.add(gs);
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
            // Stops the tick loop when the engine is destroyed.
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep,
                                     int xPixels, int yPixels) {
            super.onOffsetsChanged(xOffset, yOffset, xStep, yStep,
                    xPixels, yPixels);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // The key is null on the initial sync call from the constructor.
            if (key != null) {
                if (key.equals("imageCount")) {
                    sprites.clear();
                }
                if (key.equals("imageCount2")) {
                    altSprites.clear();
                }
            }
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible stops drawFrame from posting further ticks.
            visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The stored flag decides whether drawFrame re-posts the tick.
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }
    }
}
