/*
 * A live wallpaper service whose engine redraws the whole surface on a Handler loop. Each tick
 * advances two groups of floaters, fills a background color and draws a bitmap stretched to the
 * screen. The loop runs about every 100 ms while the wallpaper is visible and stops when it is
 * hidden or its surface is destroyed. The floater lists belong to the service and are shared by
 * every engine it creates. A change to either of two preference keys empties the matching group,
 * and the next tick refills it.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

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
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

/**
 * 动态壁纸
 */
public class LiveWallpaper extends WallpaperService {

    /**
     * The update loops index exactly this many entries, so each list must hold at least this many
     * once it has been filled.
     */
    int firstGroupCount = 10;//第一组小花瓣的个数
    int secondGroupCount = 10;//第二组小花瓣的个数

    /**
     * These are static and are set by each engine's constructor from the default display. They
     * bound the random positions chosen for floaters.
     */
    static int screenWidth;//屏幕宽
    static int screenHeight;//屏幕高


    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(getResources());
    }

    /**
     * Fields of the service, so all engines created by this service share and change the same
     * lists.
     */
    ArrayList<Floater> firstGroup = new ArrayList<Floater>();//第一组小花瓣
    ArrayList<Floater> secondGroup = new ArrayList<Floater>();//第二组小花瓣

    DisplayMetrics displayMetrics;

    public class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private Bitmap pigBitmap;//胖Bitmap
        private Bitmap scaledBitmap;// 适合屏幕大小的Bitmap

        private Paint paint = new Paint();
        /**
         * Bound to the looper of the thread that constructs the engine, so drawRunnable runs on
         * that thread.
         */
        private final Handler handler = new Handler();


        private boolean visible;


        private SurfaceHolder surfaceHolder;
        private Canvas canvas;

        /**
         * 本命佛位置，为 -2 时不重新生成背景图
         */
        private int benPosition = 0;

        public WallpaperEngine(Resources res) {
            // When the key is absent it defaults to -1, which makes drawFrame rebuild the scaled
            // bitmap every frame.
            SharedPreferences ercPreferences = getSharedPreferences("benmingfo", MODE_PRIVATE);
            benPosition = ercPreferences.getInt("benposition", -1);

            preferences = getSharedPreferences("livewallpaper", MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(this);

            // With a null key the listener clears nothing, so this call leaves both groups as they
            // are.
            onSharedPreferenceChanged(preferences, null);

            WindowManager wm = (WindowManager) LiveWallpaper.this
                    .getSystemService(Context.WINDOW_SERVICE);

            try {
                pigBitmap = BitmapFactory.decodeResource(res,
                        R.drawable.mll_wallper2_pig);

            } catch (Exception e) {
                e.printStackTrace();
            }

            displayMetrics = new DisplayMetrics();

            wm.getDefaultDisplay().getMetrics(displayMetrics);

            // Pixel size from the default display, read once at construction. onSurfaceChanged
            // does not update it.
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }

        SharedPreferences preferences;

        /**
         * One tick: advance both groups, then draw. drawFrame posts the next tick.
         */
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                //小花飘落
                updateFirstGroup();//控制第一组小花
                updateSecondGroup();//控制第二组小花

                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        private void drawFrame() {

            surfaceHolder = getSurfaceHolder();
            // lockCanvas can return null. The drawing calls then throw inside the try, the
            // exception is only printed, and unlocking is skipped.
            canvas = surfaceHolder.lockCanvas();// 锁定Canvas 然后画图画操作

            paint.setAlpha(255);//设置透明度

            try {
                //设置背景颜色
                canvas.drawColor(getResources().getColor(R.color.mll_main_hong));
                // Unless benPosition is -2, the bitmap is decoded and scaled to the screen size on
                // every frame. The stretch ignores the aspect ratio and uses no filtering.
                if (benPosition != -2) {

                    pigBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.mll_wallper2_pig);
                    scaledBitmap = Bitmap.createScaledBitmap(pigBitmap,
                            screenWidth, screenHeight, false);
                }

                canvas.drawBitmap(scaledBitmap, 0, 0, null);
                //画小花
                drawFloaters(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);// 释放Canvas,其他线程可以进入画图
            }

            // 再次触发下一张图片。
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                // The 100 ms delay gives roughly ten frames a second, minus the time spent
                // drawing.
                handler.postDelayed(drawRunnable, 100);
            }
        }

        /**
         * 画小花
         *
         * @param canvas 画布
         */
        public void drawFloaters(Canvas canvas) {
            if (firstGroup.size() > 0) {
                for (int i = 0; i < firstGroupCount; i++) {
                    Floater curFloater = firstGroup.get(i);
                }
            }
            if (secondGroup.size() > 0) {
                for (int i = 0; i < secondGroupCount; i++) {
                    Floater curFloater = secondGroup.get(i);
                }
            }
        }


        /**
         * 更新第一组小花
         */
        public void updateFirstGroup() {
            // The first call fills the list; each later call moves every floater.
            if (firstGroup.size() > 0) {  // 已经有小花了。则更新小花坐标
                for (int i = 0; i < firstGroupCount; i++) {
                    Floater curFloater = firstGroup.get(i);

                    // y drops by 1 per tick. xValue is negative exactly when the new y is below 0,
                    // so a floater wraps after reaching 0. It then restarts at half the screen
                    // height with a new random x. Example: y 3 goes to 2, 1, 0 and then resets.
                    int yValue = curFloater.getY() - 1;
                    int xValue = yValue * 2;
                    if (xValue < 0) {
                        curFloater.setY(screenHeight / 2);
                        curFloater.setX(new Random().nextFloat() * screenWidth);
                    } else {
                        curFloater.setY(yValue);
                    }
                    firstGroup.set(i, curFloater);
                }

            } else {
                for (int j = 0; j < firstGroupCount; j++) {
                    // Each new floater gets a random float up to screenWidth and a random int from
                    // 0 to 199.
                    Floater curFloater = new Floater(new Random().nextFloat()
                            * screenWidth, new Random().nextInt(200));

                    firstGroup.add(curFloater);

                }
            }
        }

        /**
         * 更新第二组小花
         */
        public void updateSecondGroup() {
            if (secondGroup.size() > 0) {  // 已经有小花了。则更新小花坐标
                for (int i = 0; i < secondGroupCount; i++) {
                    Floater curFloater = secondGroup.get(i);

                    int yValue = curFloater.getY() - 1;
                    int xValue = yValue * 2;
                    // Same wrap rule as the first group, but these floaters restart at the full
                    // screen height instead of half of it.
                    if (xValue < 0) {
                        curFloater.setY(screenHeight);
                        curFloater.setX(new Random().nextFloat() * screenWidth);
                    } else {
                        curFloater.setY(yValue);
                    }
                    secondGroup.set(i, curFloater);
                }

            } else {//最开始进来初始化小花
                for (int j = 0; j < secondGroupCount; j++) {
                    Floater curFloater = new Floater(new Random().nextFloat()
                            * screenWidth, new Random().nextInt(200));

                    secondGroup.add(curFloater);
                }
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            //表示不可见了
            this.visible = false;
            // 清空handler的消息。不再刷新界面
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible draws at once, which also restarts the 100 ms loop.
            this.visible = visible;
            // 显示状态，画图
            if (visible) {
                drawFrame();
            } else {
                // 不可见时，handler要清空消息
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            // Only the two group keys matter. Clearing a list makes the next update call
            // regenerate that group with fresh random positions.
            if (key != null) {
                if (key.equals("imageCount")) {
                    firstGroup.clear();
                }
                if (key.equals("imageCount2")) {
                    secondGroup.clear();
                }
            }

        }

    }

}
