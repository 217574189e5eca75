/*
 * Runs a live wallpaper that repaints a solid color and a screen-sized bitmap about every 100 ms
 * while it is visible. The service creates an engine on request, and the engine reads the screen
 * size into static fields. onVisibilityChanged(true) starts a loop in which drawFrame reposts
 * drawRunner, which advances the two floater lists and draws again. Both lists live in the
 * service, so its engines share them. Changing the "imageCount" or "imageCount2" preference clears
 * a list, and the next update rebuilds it. Hiding or destroying the surface removes the pending
 * runner, which ends the loop.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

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

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.Floater;

public class LiveWallpaper extends WallpaperService {	
	/**
	 * Each engine's constructor sets these, and the update methods read them to place floaters;
	 * because they are static, the latest engine's values apply to every engine.
	 */
	static int screenWidth,screenHeight;	
	DisplayMetrics displayMetrics;
	int primaryCount = 10;
	int secondaryCount = 10;
	ArrayList<Floater> primaryFlakes = new ArrayList<Floater>();
	ArrayList<Floater> secondaryFlakes = new ArrayList<Floater>();
	
	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine(getResources());	
	}
	
	public class LiveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener{
		private Paint paint= new Paint();
		private SurfaceHolder surfaceHolder;
		private Bitmap background, sourceBitmap;
		private Canvas canvas;
		private boolean visible;
		private final Handler handler= new Handler();
		private final Runnable drawRunner= new Runnable(){
			@Override
			public void run() {
				updatePrimaryFlakes();
				updateSecondaryFlakes();
				drawFrame();
			}	
		};
		
		/**
		 * Read once when the engine is built, with a default of -1; drawFrame compares it with -2
		 * on every frame.
		 */
		private int benPosition = (getSharedPreferences("benmingfo", MODE_PRIVATE)).getInt("benposition", -1);
		
		SharedPreferences prefs = getSharedPreferences("livewallpaper", MODE_PRIVATE);
		public LiveWallpaperEngine(Resources resources){
			prefs.registerOnSharedPreferenceChangeListener(this);
			// With a null key, the listener's key checks skip both clears.
			onSharedPreferenceChanged(prefs, null);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			try {
				sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.mll_wallper2_chicken);
			} catch (Exception e) {
				e.printStackTrace();
			}
			displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		}
		
		private void drawFrame() {
			surfaceHolder = getSurfaceHolder();
			// lockCanvas can return null when the surface is not ready; an exception inside the
			// try is only printed, and the null check below keeps a missing canvas from being
			// posted.
			canvas = surfaceHolder.lockCanvas();
			paint.setAlpha(255);
			try {				
				canvas.drawColor(getResources().getColor(R.color.mll_main_hong));
				// -2 skips reloading and rescaling the background bitmap
				if(benPosition != -2){
					sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mll_wallper2_chicken);
					background = Bitmap.createScaledBitmap(sourceBitmap, screenWidth, screenHeight, false);				
				}
				
				canvas.drawBitmap(background, 0, 0, null);
				drawFlakes(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
			// Removing any pending runner first keeps at most one frame queued, even when
			// onVisibilityChanged calls drawFrame while the loop is already running.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, 100);
			}
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {		
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onDestroy() {		
			super.onDestroy();
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {		
				super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                     	xPixelOffset, yPixelOffset);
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
			// Clearing visible stops drawFrame from rescheduling if a runner is already executing.
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
		   this.visible = visible;
			if(visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}
		
		/**
		 * On the first call the list is empty, so it is filled with primaryCount floaters at a
		 * random x across the screen and a y from 0 to 199. Later calls lower each y by one. A
		 * floater that would drop below zero restarts at half the screen height with a new random
		 * x, so y 0 becomes screenHeight/2 while y 50 becomes 49. The loop indexes by
		 * primaryCount, so the list must hold at least that many entries.
		 */
		public void updatePrimaryFlakes(){
			Floater flake;
			if (primaryFlakes.size() > 0) {
				for (int a=0; a<primaryCount; a++) {
					flake = primaryFlakes.get(a);
					int newY = flake.getY() - 1;
					if ((newY * 2) < 0) {						
						flake.setY(screenHeight/2);
						flake.setX(new Random().nextFloat() * screenWidth);						
					} else {
						flake.setY(newY);
					}
					primaryFlakes.set(a, flake);
				}
			} else {
				for (int a = 0; a < primaryCount; a++) {
					flake = new Floater(new Random().nextFloat()* screenWidth, new Random().nextInt(200));
					primaryFlakes.add(flake);
				}
			}
		}
		
		public void drawFlakes(Canvas canvas) {
			Floater flake;
			if (primaryFlakes.size() > 0)  {
				for(int a=0; a < primaryCount; a++) {
					flake = primaryFlakes.get(a);
				}
			}
			if (secondaryFlakes.size() > 0)  {
				for(int a=0; a < secondaryCount; a++) {
					flake = secondaryFlakes.get(a);
				}
			}				
		}
		
		/**
		 * Follows the same cycle as the primary list, except that a floater passing zero restarts
		 * at the full screen height rather than half of it.
		 */
		public void updateSecondaryFlakes(){
			Floater flake;
			if (secondaryFlakes.size() > 0) {
				for (int a=0; a<secondaryCount; a++) {
					flake = secondaryFlakes.get(a);
					int newY = flake.getY() - 1;
					if ((newY * 2) < 0) {						
						flake.setY(screenHeight);
						flake.setX(new Random().nextFloat() * screenWidth);						
					} else {
						flake.setY(newY);
					}
					secondaryFlakes.set(a, flake);
				}
			} else {
				for (int a = 0; a < secondaryCount; a++) {
					flake = new Floater(new Random().nextFloat()* screenWidth, new Random().nextInt(200));
					secondaryFlakes.add(flake);
				}
			}
		}
				
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// A null key skips both checks; the next update tick refills any cleared list.
			if(key != null)	{
				if(key.equals("imageCount")) {
					primaryFlakes.clear();
				}
				if(key.equals("imageCount2")) {
					secondaryFlakes.clear();
				}
			}
		}
	}
}
