/*
 * Draws a flickering flame by mapping a bitmap through a shader onto a five-point triangle fan.
 * onSizeChanged scales the bitmap to the view, installs it as the paint's shader, and sets the
 * base vertices and texture coordinates. Each onDraw then moves the centre vertex and the top
 * texture corners to random positions and picks a random alpha. onDraw does not request another
 * frame, so the flicker advances only when the view is invalidated from outside.
 */
package oms.mmc.view;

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
import oms.mmc.util.StringUtils;

public class LightsFire extends View {

    public LightsFire(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Canvas.drawVertices is not supported by hardware acceleration on many API levels, so a
        // software layer is used when StringUtils reports support.
        if (StringUtils.isLayerTypeSupported()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_deng_huo);
    }

    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Matrix invertMatrix = new Matrix();

    private int offset;

    /**
     * Fans out from centre point 0 through corners 1–4 and back to 1, which forms four triangles.
     */
    private final short[] indices = new short[]{0, 1, 2, 3, 4, 1};

    /**
     * Holds five x,y pairs, one per fan point.
     */
    private final float[] vertices = new float[10];
    private final float[] texCoords = new float[10];
    private Bitmap bitmap;

    private void setPoint(float[] src, int i, float x, float y) {
        src[i * 2 + 0] = x;
        src[i * 2 + 1] = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        paint.setAlpha(205 + RandomUtil.nextInt(50));

        // 设置点
        float[] p = {getWidth() * 0.4f + RandomUtil.nextInt((int) (getWidth() * 0.2f)), getHeight() * 0.48f + RandomUtil.nextInt((int) (getHeight() * 0.12f))};
        invertMatrix.mapPoints(p);
        setPoint(vertices, 0, p[0], p[1]);

        // 设置点
        int off = RandomUtil.nextInt(offset);
        setPoint(texCoords, 1, off, 0);
        setPoint(texCoords, 2, getWidth() - offset + off, 0);

        canvas.concat(matrix);

        // Shrinks the flame to 60% width and 70% height about the bottom centre, so it stays
        // anchored at its base.
        canvas.scale(0.6f, 0.7f, getWidth() / 2, getHeight());
        // The vertex count passed is the number of floats (10 = five points), followed by six
        // indices.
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
        // A zero size is skipped, leaving offset and the points unchanged.
        if (w > 0 && h > 0) {
            final float width = w;
            final float height = h;
            offset = (int) (0.15f * width);

            if (bitmap != null) {
                // Replaces the bitmap with the scaled copy, so a later size change rescales this
                // copy rather than the decoded resource.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);

                final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);

                setPoint(texCoords, 0, width / 2, height / 2);
                // The base top texture corners are inset by offset / 2, the midpoint of the range
                // that onDraw's jitter covers.
                setPoint(texCoords, 1, offset / 2, 0);
                setPoint(texCoords, 2, width - offset / 2, 0);
                setPoint(texCoords, 3, width, height);
                setPoint(texCoords, 4, 0, height);

                // 设置顶点
                setPoint(vertices, 0, width / 2, height / 2);
                setPoint(vertices, 1, 0, 0);
                setPoint(vertices, 2, width, 0);
                setPoint(vertices, 3, width, height);
                setPoint(vertices, 4, 0, height);

                matrix.invert(invertMatrix);
            }
        }
    }


}
