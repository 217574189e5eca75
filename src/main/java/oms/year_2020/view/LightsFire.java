/*
 * Draws a flickering flame by stretching a bitmap over a five-point triangle fan. onSizeChanged
 * scales the bitmap to the view, sets it as the paint's shader, and lays out the fan's vertices
 * and texture coordinates. On each draw, onDraw uses SeedRandom to move the centre vertex and the
 * two top texture points and to vary the paint alpha. It then draws the fan shrunk toward the
 * bottom centre.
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

import oms.mmc.util.StringUtils;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.util.SeedRandom;

public class LightsFire extends View {
    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private int offset;

    private final Matrix matrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    /**
     * The fan starts at centre point 0, visits corners 1-4 and returns to 1, which gives four
     * triangles that cover the rectangle.
     */
    private final short[] indices = {0, 1, 2, 3, 4, 1};
    /**
     * Five points are stored as x,y pairs, so drawVertices receives 10 as the float count.
     */
    private final float[] vertices = new float[10];
    private final float[] texCoords = new float[10];

    public LightsFire(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (StringUtils.needSoftwareLayer()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_deng_huo);
    }

    private void setPoint(float[] points, int index, float x, float y) {
        int base = index * 2;
        points[base + 0] = x;
        points[base + 1] = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        paint.setAlpha(SeedRandom.nextValue(50) + 205);
        // The centre target starts at 40% of the width and 48% of the height. Each coordinate is
        // then shifted by SeedRandom.nextValue, called with 20% of the width or 12% of the height.
        float[] dst = new float[]{
                getWidth() * 0.40f + SeedRandom.nextValue((int) (getWidth() * 0.2f)),
                getHeight() * 0.48f + SeedRandom.nextValue((int) (getHeight() * 0.12f))
        };

        // The point is mapped through the inverse of matrix, because canvas.concat(matrix) is
        // applied before drawing.
        inverseMatrix.mapPoints(dst);
        setPoint(vertices, 0, dst[0], dst[1]);
        int tex = SeedRandom.nextValue(offset);
        // This slides the top texture edge. With width 200, offset is 30, so point 1 sits at tex
        // and point 2 at 170 + tex: a window of fixed width 170 shifted by tex.
        setPoint(texCoords, 1, tex, 0);
        setPoint(texCoords, 2, getWidth() - offset + tex, 0);

        canvas.concat(matrix);
        // The pivot is the bottom centre, so the flame shrinks to 60% width and 70% height while
        // its base stays on the bottom edge.
        canvas.scale(0.6f, 0.7f, getWidth() / 2, getHeight());
        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, 10, vertices, 0, texCoords, 0, null, 0, indices, 0, 6, paint);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero or negative size would make createScaledBitmap throw, so setup waits until the
        // view has a real size.
        if (w <= 0 || h <= 0) {
            return;
        }
        final float hw = w;
        final float hh = h;
        // Offset is 15% of the width and is passed to SeedRandom in onDraw to shift the top
        // texture points.
        this.offset = (int) (hw * 0.15f);
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) hw, (int) hh, true);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            setPoint(texCoords, 0, hw / 2.0f, hh / 2.0f);
            // The top texture points start half an offset in from each side, using integer
            // division; onDraw overwrites them on every draw.
            setPoint(texCoords, 1, offset / 2, 0);
            setPoint(texCoords, 2, hw - offset / 2, 0);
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
