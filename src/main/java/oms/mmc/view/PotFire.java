/*
 * Draws a flickering pot flame by mapping a bitmap through a shader onto a five-point triangle
 * fan. onLayout scales the bitmap to the view, installs it as the paint's shader, and maps the
 * full texture onto the view rectangle. Each onDraw moves the four corner vertices a little inward
 * at random and picks a random alpha, then scales the drawing about the centre. alpha and scale
 * are stored values read only by onDraw; setAlpha replaces View's alpha with a multiplier on the
 * paint, and neither setter triggers a redraw.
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

public class PotFire extends View {

    public PotFire(Context context, AttributeSet attrs) {
        super(context, attrs);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_baopen_fire);
    }

    private float scale = 1;

    /**
     * A multiplier for the random paint alpha, stored instead of the View's own alpha.
     */
    private float alpha = 1;

    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Matrix invertMatrix = new Matrix();

    private final short[] indices = {0, 1, 2, 3, 4, 1};

    private final float[] vertices = new float[10];
    private final float[] texCoords = new float[10];
    private Bitmap bitmap;

    private void setPoint(float[] src, int i, float x, float y) {
        src[i * 2 + 0] = x;
        src[i * 2 + 1] = y;
    }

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

        // For example, alpha 0.5 with a base of 230 gives a paint alpha of 115.
        paint.setAlpha((int) ((205 + RandomUtil.nextInt(50)) * alpha));

        // Top corners move inward by up to a fifteenth of the width and down by up to a tenth of
        // the height. For example, a 300x200 view gives offsets of 20 and 20. Integer division
        // makes the offset 0 for views narrower than 15 pixels.
        final int xOffset = getWidth() / 15;
        final int yOffset = getHeight() / 10;
        setPoint(vertices, 1, RandomUtil.nextInt(xOffset), RandomUtil.nextInt(yOffset));
        setPoint(vertices, 2, getWidth() - xOffset + RandomUtil.nextInt(xOffset), RandomUtil.nextInt(yOffset));
        // Bottom corners move inward and upward by up to a twentieth of the width and height.
        final int yyOffset = getHeight() / 20;
        final int xxOffset = getWidth() / 20;
        setPoint(vertices, 3, getWidth() - xxOffset + RandomUtil.nextInt(xxOffset), getHeight() - yyOffset + RandomUtil.nextInt(yyOffset));
        setPoint(vertices, 4, RandomUtil.nextInt(xxOffset), getHeight() - yyOffset + RandomUtil.nextInt(yyOffset));

        // Scaling about the centre happens before the matrix is concatenated, so scale values set
        // by setScale grow or shrink the flame around its middle.
        canvas.scale(scale, scale, getWidth() / 2, getHeight() * 0.5f);

        canvas.concat(matrix);

        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, 10, vertices, 0, texCoords, 0, null, 0, indices, 0, 6, paint);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilds only when the layout bounds changed; each rebuild rescales the previous scaled
        // copy of the bitmap.
        if (changed) {
            final float width = getWidth();
            final float height = getHeight();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);

            final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            setPoint(texCoords, 0, width / 2, height / 2);
            setPoint(texCoords, 1, 0, 0);
            setPoint(texCoords, 2, width, 0);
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

    @Override
    public void setAlpha(float value) {
        alpha = value;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
