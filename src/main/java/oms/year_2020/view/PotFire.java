/*
 * Draws a fire bitmap stretched over a five-point triangle fan whose four corners jitter on each
 * draw, with scale and alpha set by the caller. When the bounds change, onLayout scales the bitmap
 * to the view, sets it as the paint's shader, and pins the texture coordinates to the bitmap's
 * corners and centre. onDraw then moves the corner vertices by SeedRandom offsets, so the image
 * warps while the texture mapping stays fixed. It also scales the canvas about the view's centre.
 */
package oms.year_2020.view;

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

public class PotFire extends View {
    private float scale = 1.0f;
    private float alpha = 1.0f;
    private final Paint paint = new Paint();
    private Bitmap bitmap;

    private final Matrix matrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    private final short[] indices = {0, 1, 2, 3, 4, 1};
    private final float[] vertices = new float[10];
    private final float[] texCoords = new float[10];

    public PotFire(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_baopen_fire);
    }

    private void setPoint(float[] points, int index, float x, float y) {
        int base = index * 2;
        points[base + 0] = x;
        points[base + 1] = y;
    }

    /**
     * This overrides View's alpha without calling super. The value is kept in this field and used
     * only as a multiplier on the paint alpha in onDraw.
     */
    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getScale() {
        return scale;
    }

    /**
     * In onDraw the scale is applied as a uniform canvas scale about the view's centre; 1.0 draws
     * at full size.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The flicker base of 205 plus SeedRandom.nextValue(50) is multiplied by alpha, so alpha
        // 0.5 with a draw of 0 gives a paint alpha of 102.
        paint.setAlpha((int) ((SeedRandom.nextValue(50) + 205) * alpha));
        // The top corners use width/15 horizontally and height/10 vertically, both as integer
        // divisions; a 300x200 view gives 20 and 20.
        int pixel = getWidth() / 15;
        setPoint(vertices, 1, SeedRandom.nextValue(pixel), SeedRandom.nextValue(getHeight() / 10));
        setPoint(vertices, 2, getWidth() - pixel + SeedRandom.nextValue(pixel), SeedRandom.nextValue(getHeight() / 10));

        // The bottom corners use width/20 and height/20, measured inward from the right and bottom
        // edges; for 300x200 that is 15 and 10.
        pixel = getHeight() / 20;
        int pixelWith = getWidth() / 20;
        setPoint(vertices, 3, getWidth() - pixelWith + SeedRandom.nextValue(pixelWith), getHeight() - pixel + SeedRandom.nextValue(pixel));
        setPoint(vertices, 4, SeedRandom.nextValue(pixelWith), getHeight() - pixel + SeedRandom.nextValue(pixel));

        // Scaling comes before concat(matrix), so it pivots about the view's centre in screen
        // coordinates.
        canvas.scale(scale, scale, getWidth() / 2, getHeight() * 0.5f);

        canvas.concat(matrix);
        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, 10, vertices, 0, texCoords, 0, null, 0, indices, 0, 6, paint);

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Setup runs only when the bounds changed, and each run rescales the current, already
        // scaled bitmap to the new size.
        if (changed) {
            final float hw = getWidth();
            final float hh = getHeight();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) hw, (int) hh, true);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            // The texture coordinates cover the whole bitmap and onDraw never changes them, so
            // only the vertex jitter deforms the image.
            setPoint(texCoords, 0, hw / 2.0f, hh / 2.0f);
            setPoint(texCoords, 1, 0, 0);
            setPoint(texCoords, 2, hw, 0);
            setPoint(texCoords, 3, hw, hh);
            setPoint(texCoords, 4, 0, hh);

            setPoint(vertices, 0, hw / 2.0f, hh / 2.0f);
            setPoint(vertices, 1, 0, 0);
            setPoint(vertices, 2, hw, 0);
            setPoint(vertices, 3, hw, hh);
            setPoint(vertices, 4, 0, hh);

            matrix.invert(inverseMatrix);

        }
    }


}
