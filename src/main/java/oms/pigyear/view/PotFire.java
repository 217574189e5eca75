/*
 * Draws a flickering pot fire by stretching one bitmap over a five-point triangle fan: a fixed
 * centre plus four corners. When the layout changes, onLayout scales the bitmap to the view, makes
 * it the paint's shader and sets the texture and vertex rest positions. Each onDraw randomises the
 * paint alpha and jitters the four corner vertices, then draws the fan scaled about the centre.
 * setAlpha and setScale only store the values that the next onDraw reads.
 */
package oms.pigyear.view;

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

import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.util.RandomHelper;

public class PotFire extends View {
    private float scale = 1.0F;
    /**
     * A multiplier for the random paint alpha, replacing View's own alpha through the overrides
     * below.
     */
    private float alpha = 1.0F;

    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    private final short indices[] = {0, 1, 2, 3, 4, 1};
    private final float[] vertices = new float[10]; // 2 * 5
    private final float[] texCoords = new float[10]; // 2 * 5

    private Bitmap bitmap;

    public PotFire(Context context, AttributeSet attrs) {
        super(context, attrs);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_baopen_fire);
    }

    private void setPoint(float[] array, int i, float x, float y) {
        array[2 * i + 0] = x;
        array[2 * i + 1] = y;
    }

    /**
     * Returns the stored multiplier rather than the view's alpha property.
     */
    @Override
    public float getAlpha() {
        return alpha;
    }

    public float getScale() {
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        int nextRandom = RandomHelper.nextRandom(50);
        int alpha = 205 + nextRandom;
        // The random 205 to 254 range is scaled by the multiplier, so 0.5 gives roughly 102 to
        // 127.
        paint.setAlpha((int) (alpha * this.alpha));

        // For a 300 by 200 view, the top corners move inward by up to 20 pixels on each axis and
        // the bottom corners by up to 15 horizontally and 10 vertically.
        int l = getWidth() / 15;
        int t = getHeight() / 10;
        setPoint(vertices, 1, RandomHelper.nextRandom(l), RandomHelper.nextRandom(t));
        setPoint(vertices, 2, getWidth() - l + RandomHelper.nextRandom(l), RandomHelper.nextRandom(t));
        int lh = getHeight() / 20;
        int lw = getWidth() / 20;
        setPoint(vertices, 3, getWidth() - lw + RandomHelper.nextRandom(lw), getHeight() - lh + RandomHelper.nextRandom(lh));
        setPoint(vertices, 4, RandomHelper.nextRandom(lw), getHeight() - lh + RandomHelper.nextRandom(lh));

        // Scales about the view's centre before the matrix is applied.
        canvas.scale(scale, scale, getWidth() / 2, getHeight() * 0.5f);
        canvas.concat(matrix);
        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, vertices.length, vertices, 0, texCoords, 0, null, 0,
                indices, 0, indices.length, paint);

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bitmap and the fan are rebuilt only when the bounds have changed.
        if (changed) {
            float width = getWidth();
            float height = getHeight();

            // Each rebuild rescales the bitmap left by the previous rebuild, not the decoded
            // resource.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);

            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            // The texture points cover the whole bitmap; only the vertices are jittered in onDraw.
            setPoint(texCoords, 0, width / 2, height / 2);
            setPoint(texCoords, 1, 0, 0);
            setPoint(texCoords, 2, width, 0);
            setPoint(texCoords, 3, width, height);
            setPoint(texCoords, 4, 0, height);

            setPoint(vertices, 0, width / 2, height / 2);
            setPoint(vertices, 1, 0, 0);
            setPoint(vertices, 2, width, 0);
            setPoint(vertices, 3, width, height);
            setPoint(vertices, 4, 0, height);

            matrix.invert(inverseMatrix);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
