/*
 * Draws a bitmap as a five-point triangle fan, the centre plus four corners, whose centre point
 * can be pushed to a random spot near the middle to warp the image. onLayout scales the bitmap to
 * the view, installs it as the paint's shader, and resets both the vertices and the texture
 * coordinates to an undistorted rectangle. onDraw moves the centre once after each
 * setRefresh(true) and draws the fan narrowed to 60% of the width.
 */
package oms.mmc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.util.RandomUtil;

public class XiangSmog extends View {

	private boolean needRefresh = true;
	private float alpha = (float) 0.8;
	private final Paint paint = new Paint();
	private final Matrix matrix = new Matrix();
	private final Matrix inverseMatrix = new Matrix();
	/**
	 * Fan around vertex 0: the triangles 0-1-2, 0-2-3, 0-3-4 and 0-4-1 cover the whole rectangle.
	 */
	private final short[] triangleIndices = { 0, 1, 2, 3, 4, 1 };
	/**
	 * Five x, y pairs each; setVertex stores point idx at 2 * idx.
	 */
	private final float[] vertices = new float[10];
	private final float[] textureCoords = new float[10];

	private Bitmap smokeBitmap;

	public XiangSmog(Context context, AttributeSet attrs) {
		super(context, attrs);
		smokeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_xiang_yan);
	}

	@Override
	public float getAlpha() {
		return alpha;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		if (needRefresh) {
			// The stored alpha is scaled to 0-255, so 0.8 gives 204.
			paint.setAlpha((int) (alpha * 255));

			float[] points = new float[2];
			// The centre point starts at 40% of the width and 43% of the height, plus a random
			// amount scaled to 20% and 14% of them.
			points[0] = getWidth() * 0.4f + RandomUtil.nextInt((int) (getWidth() * 0.2f));
			points[1] = getHeight() * 0.43f + RandomUtil.nextInt((int) (getHeight() * 0.14f));

			// Mapped through the inverse of matrix, so once the canvas is concatenated with matrix
			// the point lands at the chosen view position.
			inverseMatrix.mapPoints(points);
			setVertex(vertices, 0, points[0], points[1]);
			canvas.concat(matrix);
			needRefresh = false;
		}

		// Squeezes the drawing to 60% of the width about the bottom centre.
		canvas.scale(0.6f, 1, getWidth() / 2, getHeight());
		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, 10, vertices, 0, textureCoords, 0, null, 0, triangleIndices, 0, 6, paint);
		canvas.restore();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a real size change rescales the bitmap and undoes any warp.
		if (changed) {
			final float w = getWidth();
			final float h = getHeight();
			try {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(smokeBitmap, (int) w, (int) h, true);

				BitmapShader bitmapShader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				paint.setShader(bitmapShader);

				final float x1 = w / 2;
				final float y1 = h / 2;
				setVertex(textureCoords, 0, x1, y1);
				setVertex(textureCoords, 1, 0, 0);
				setVertex(textureCoords, 2, w, 0);
				setVertex(textureCoords, 3, w, h);
				setVertex(textureCoords, 4, 0, h);
				setVertex(vertices, 0, x1, y1);
				setVertex(vertices, 1, 0, 0);
				setVertex(vertices, 2, w, 0);
				setVertex(vertices, 3, w, h);
				setVertex(vertices, 4, 0, h);
				matrix.invert(inverseMatrix);
			} catch (Exception e) {
				// For example, createScaledBitmap throws for a zero width or height; the previous
				// shader and vertices then remain.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setRefresh(boolean needRefresh) {
		// This only flags the next draw; the caller must invalidate for the draw to happen.
		this.needRefresh = needRefresh;
	}

	private void setVertex(float[] vertices, int idx, float x, float y) {
		final int i2 = idx * 2;
		vertices[i2 + 0] = x;
		vertices[i2 + 1] = y;
	}
}
