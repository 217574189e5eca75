/*
 * Draws a flickering lamp flame by stretching one bitmap over a five-point triangle fan: a centre
 * point plus the four corners. onSizeChanged scales the bitmap to the view, installs it as the
 * paint's shader and sets the rest positions of the vertices and texture points. Each onDraw then
 * picks a random alpha, moves the fan's centre to a random spot and slides the texture's top edge
 * sideways by a random amount. Finally it draws the fan shrunk towards the bottom centre.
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

import oms.mmc.util.StringUtils;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.util.RandomHelper;

public class LightsFire extends View {
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    /**
     * Fan around vertex 0 through corners 1 to 4, then back to 1, which closes the last triangle.
     */
    private final short indices[] = {0, 1, 2, 3, 4, 1};
    private final float[] vertices = new float[10]; // 2 * 5
    private final float[] texCoords = new float[10]; // 2 * 5

    private Bitmap bitmap;
    /**
     * Set in onSizeChanged to 15% of the width; it bounds the random sideways slide of the
     * texture's top edge.
     */
    private int margin;

    public LightsFire(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view falls back to a software layer whenever StringUtils.needsSoftwareLayer says so.
        if (StringUtils.needsSoftwareLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_deng_huo);
    }

    private void setPoint(float[] array, int i, float x, float y) {
        array[2 * i + 0] = x;
        array[2 * i + 1] = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        int nextRandom = RandomHelper.nextRandom(50);
        // Alpha is 205 plus RandomHelper.nextRandom(50).
        int alpha = 205 + nextRandom;
        paint.setAlpha(alpha);

        // The centre starts at 40% of the width and 48% of the height, plus a random offset drawn
        // with bounds of 20% of the width and 12% of the height.
        float[] region = {(float) (getWidth() * 0.40F + RandomHelper.nextRandom((int) (getWidth() * 0.2F))),
                (float) (getHeight() * 0.48F + RandomHelper.nextRandom((int) (getHeight() * 0.12F)))};
        // Mapped through the inverse so that, after canvas.concat(matrix), the centre lands on the
        // chosen view coordinates.
        inverseMatrix.mapPoints(region);
        setPoint(vertices, 0, region[0], region[1]);

        // For a 200-pixel width, margin is 30, so the texture's top edge spans from left to left +
        // 170 with left drawn from nextRandom(30).
        float left = RandomHelper.nextRandom(margin);
        setPoint(texCoords, 1, left, 0);
        setPoint(texCoords, 2, left + getWidth() - margin, 0);

        canvas.concat(matrix);
        // Shrinks the flame to 60% by 70% about the bottom centre, keeping its base in place.
        canvas.scale(0.6F, 0.7F, getWidth() / 2, getHeight());
        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, vertices.length, vertices, 0, texCoords, 0, null, 0,
                indices, 0, indices.length, paint);

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height would give a zero-size scaled bitmap, so those sizes leave all
        // drawing state unchanged.
        if (w > 0 && h > 0) {
            float width = w;
            float height = h;

            margin = (int) (width * 0.15F);

            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);

                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);

                // At rest, texture points 1 and 2 sit margin / 2 in from each top corner (15 and
                // 185 for a width of 200); onDraw later overwrites both.
                setPoint(texCoords, 0, width / 2, height / 2);
                setPoint(texCoords, 1, margin / 2, 0);
                setPoint(texCoords, 2, width - margin / 2, 0);
                setPoint(texCoords, 3, width, height);
                setPoint(texCoords, 4, 0, height);

                setPoint(vertices, 0, width / 2, height / 2);
                setPoint(vertices, 1, 0, 0);
                setPoint(vertices, 2, width, 0);
                setPoint(vertices, 3, width, height);
                setPoint(vertices, 4, 0, height);

                // Refreshes the inverse used by onDraw to place the centre vertex.
                matrix.invert(inverseMatrix);
            }
        }
    }
}
