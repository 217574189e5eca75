/*
 * Draws a smoke bitmap through a five-vertex triangle fan, squeezed horizontally. onLayout scales
 * the bitmap to the view and sets the corners and centre in both vertex and texture space. On a
 * draw with refresh set, onDraw moves only the centre vertex to a random point near the middle,
 * which warps the texture around it. The alpha is kept in a field and applied to the paint on such
 * draws.
 */
package oms.chicken.view;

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

import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.util.SeededRandom;

/**
 * 香的烟
 */
public class XiangSmog extends View {
	/**
	 * While true, the next draw picks a new centre point and clears the flag. setRefresh re-arms
	 * it.
	 */
	private boolean refresh = true; 
	private float alpha = 0.8f;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    /**
     * Centre vertex 0, then the four corners, ending back at corner 1. This closes the fan into
     * four triangles covering the rectangle.
     */
    private final short[] indices = new short[]{0, 1, 2, 3, 4, 1};
    private final float[] vertices = new float[10];
    private final float[] texCoords = new float[10];
    
    private Bitmap smogBitmap; 
    
	public XiangSmog(Context context, AttributeSet attrs) {
		super(context, attrs);
		smogBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_xiang_yan);
	}

	private void setVertex(float[] vertices, int index, float x, float y) {
        vertices[index * 2 + 0] = x;
        vertices[index * 2 + 1] = y;
    }
	
	@Override
	public float getAlpha() {
		return alpha;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		
		if (refresh) {
			paint.setAlpha((int) (alpha * 255));
			// Base point at 40% of the width and 43% of the height, plus SeededRandom offsets
			// derived from 20% of the width and 14% of the height.
			float[] point = new float[] {
					getWidth() * 0.4f + SeededRandom.nextSeeded((int)(getWidth() * 0.2f)), 
					getHeight() * 0.43f + SeededRandom.nextSeeded((int)(getHeight() * 0.14f))
					};
			// Maps the point back through the inverse of matrix, so it lands on the chosen spot
			// once the canvas is concatenated with matrix.
			inverseMatrix.mapPoints(point);
			setVertex(vertices, 0, point[0], point[1]);
			
			canvas.concat(matrix);
			
			refresh = false;
		}
		// Scales x to 0.6 about the bottom centre. Example: width 100 maps x 0 to 20 and x 100 to
		// 80.
		canvas.scale(0.6f, 1, getWidth() / 2, getHeight());
		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, vertices.length,  vertices, 0, texCoords, 0, null, 0, indices, 0, indices.length, paint); 
		canvas.restore();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Texture coordinates equal the vertices, so the bitmap is drawn undistorted until a
		// refresh moves the centre. createScaledBitmap throws for a zero width or height, and that
		// is printed and skipped here.
		if (changed) {
			try {
				float width = getWidth(), height = getHeight();
				Bitmap bitmap = Bitmap.createScaledBitmap(smogBitmap, (int)width, (int)height, true);
				Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				paint.setShader(shader);
				
				setVertex(texCoords, 0, width / 2, height / 2);
				setVertex(texCoords, 1, 0, 0);
	            setVertex(texCoords, 2, width, 0);
	            setVertex(texCoords, 3, width, height);
	            setVertex(texCoords, 4, 0, height);
	            
	            setVertex(vertices, 0, width / 2, height / 2);
	            setVertex(vertices, 1, 0, 0);
	            setVertex(vertices, 2, width, 0);
	            setVertex(vertices, 3, width, height);
	            setVertex(vertices, 4, 0, height);
	            
	            matrix.invert(inverseMatrix);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the value for the smoke paint, applied on the next refresh draw. The view's own alpha
	 * is not changed.
	 */
	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
