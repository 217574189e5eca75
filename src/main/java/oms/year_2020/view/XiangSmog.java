/*
 * Draws a smoke bitmap stretched over the view as a fan of four triangles from a centre vertex to
 * the four corners. onLayout scales the bitmap to the view, sets it as a clamped shader and puts
 * the vertices and texture coordinates on the same points. When a refresh is pending, onDraw moves
 * only the centre vertex to a random spot near the middle, so the image warps around it, and draws
 * it narrowed horizontally. setRefresh marks the next draw to pick a new spot.
 */
package oms.year_2020.view;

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

import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.util.SeedRandom;

public class XiangSmog extends View {
	
	
	private boolean needRefresh=true;
	private float alpha=0.8f;


	public XiangSmog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    /**
     * Fan order from vertex 0 through the corners 1, 2, 3, 4 and back to 1, giving four triangles
     * that cover the rectangle.
     */
    private  final short[] indices = new short[] { 0, 1, 2, 3, 4, 1 };
    /**
     * Five points of two floats each; drawVertices is given 10, the float count.
     */
    private  final float[] vertices = new float[10];
    private  final float[] texCoords = new float[10];
    private void setPoint(float[] array, int index, float x, float y) {
        array[index * 2 + 0] = x;
        array[index * 2 + 1] = y;
    }
	/**
	 * Returns the stored smoke alpha instead of the View's own alpha.
	 */
	@Override
	public float getAlpha() {
		return alpha;
	}
	private Bitmap smogBitmap;
	{
		// Instance initialisers run after super(), so getResources is available here.
		smogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.taisui_xiang_yan);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.save();
		if (needRefresh) {
			paint.setAlpha((int) (alpha*255f));
			// Move the center vertex to a random point so the smoke drifts
			float[] random={getWidth() * 0.4f + SeedRandom.nextValue((int) (getWidth() * 0.2f)) ,getHeight()*0.43f+ SeedRandom.nextValue((int) (getHeight()*0.14f))};
			inverseMatrix.mapPoints(random);
			setPoint(vertices, 0, random[0],random[1]);
			canvas.concat(matrix);
			needRefresh=false;
		}
		// Narrows the drawing to 60% width about the bottom centre.
		canvas.scale(0.6f, 1f, getWidth()/2, getHeight());

        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, 10, vertices, 0, texCoords, 0, null,
                0, indices, 0, 6, paint);
		canvas.restore();
	}


    @SuppressLint("DrawAllocation")
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
        	     // Runs only when the bounds change, so the scaled bitmap and the geometry follow
        	     // the view size.
        	     try {
                 final float w = getWidth(),h=getHeight();
                 Bitmap scaledBitmap = Bitmap.createScaledBitmap(smogBitmap, (int) w, (int) h, true);
                 BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                 paint.setShader(shader);

                 setPoint(texCoords, 0, w / 2, h / 2);
                 setPoint(texCoords, 1, 0, 0);
                 setPoint(texCoords, 2, w, 0);
                 setPoint(texCoords, 3, w, h);
                 setPoint(texCoords, 4, 0, h);

                 setPoint(vertices, 0, w / 2, h / 2);
                 setPoint(vertices, 1, 0, 0);
                 setPoint(vertices, 2, w, 0);
                 setPoint(vertices, 3, w, h);
                 setPoint(vertices, 4, 0, h);

                 matrix.invert(inverseMatrix);
                 
     		} catch (Exception e) {
     			e.printStackTrace();
     		}
        }
    }
	/**
	 * Stores the alpha applied to the smoke paint on the next refresh.
	 * @param alpha
	 */
	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	/**
	 * Only sets the flag; the new centre is chosen when the view next draws.
	 */
	public void setRefresh(boolean refresh) {
		needRefresh=refresh;
	}
}
