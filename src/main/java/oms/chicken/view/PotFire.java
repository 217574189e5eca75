/*
 * Draws a pot fire by mapping a bitmap over a five-vertex triangle fan that fills the view.
 * onLayout scales the bitmap to the view, sets it as the paint shader and lays out the matching
 * base vertex and texture coordinates. Each onDraw moves the four corner vertices inward by random
 * amounts, giving a wobbling outline, and applies its own alpha and scale fields. setAlpha and
 * setScale only store values, which are used at the next onDraw.
 */
package oms.chicken.view;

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

public class PotFire extends View {

    private float scale = 1.f;
    /**
     * This alpha is kept separately from the View's own alpha and multiplies the per-frame paint
     * opacity.
     */
    private float alpha = 1.f;

    private final Paint paint = new Paint();

    private final Matrix transform = new Matrix();
    private final Matrix inverseTransform = new Matrix();
    /**
     * The fan runs from vertex 0 through 1, 2, 3, 4 and back to 1, forming four triangles around
     * the centre.
     */
    private final short indices[] = { 0, 1, 2, 3, 4, 1 };
    private final float vertices[] = new float[2 * 5];
    private final float textureCoords[] = new float[2 * 5];

    private Bitmap potBitmap;

    public PotFire(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.potBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_baopen_fire);
    }

    private void setVertex(float[] vertices, int index, float x, float y) {
        vertices[index * 2 + 0] = x;
        vertices[index * 2 + 1] = y;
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

        // With alpha 0.5 the paint opacity is half of 205 plus the random term.
        paint.setAlpha((int) ((205 + SeededRandom.nextSeeded(50)) * alpha));

        // The top corners move inward within 1/15 of the width and 1/10 of the height. For a width
        // of 300, widthMax is 20 and the top-right x is 280 + nextSeeded(20).
        int widthMax = getWidth() / 15;
        int heightMax = getHeight() / 10;
        setVertex(vertices, 1, SeededRandom.nextSeeded(widthMax),  SeededRandom.nextSeeded(heightMax));
        setVertex(vertices, 2, getWidth() - widthMax + SeededRandom.nextSeeded(widthMax),
                SeededRandom.nextSeeded(heightMax));

        // The bottom corners use a smaller range of 1/20 in each direction, so the base wobbles
        // less than the top.
        widthMax = getWidth() / 20;
        heightMax = getHeight() / 20;
        setVertex(vertices, 3, getWidth() - widthMax + SeededRandom.nextSeeded(widthMax), getHeight()
                - heightMax + SeededRandom.nextSeeded(heightMax));
        setVertex(vertices, 4, SeededRandom.nextSeeded(widthMax), getHeight() - heightMax + SeededRandom.nextSeeded(heightMax));

        // The scale is applied about the view's centre before the transform is concatenated.
        canvas.scale(scale, scale, getWidth() / 2, getHeight() * .5f);
        canvas.concat(transform);
        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, vertices.length, vertices, 0,
                textureCoords, 0, null, 0, indices, 0, indices.length, paint);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bitmap and coordinates are rebuilt only when the layout changed. The texture
        // coordinates equal the vertex positions, so before any jitter the image maps one-to-one
        // onto the view.
        if (changed) {
            float width = getWidth();
            float height = getHeight();
            potBitmap = Bitmap.createScaledBitmap(potBitmap, (int) width, (int) height, true);
            BitmapShader shader = new BitmapShader(potBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);

            setVertex(textureCoords, 0, width / 2f, height / 2f);
            setVertex(textureCoords, 1, 0, 0);
            setVertex(textureCoords, 2, width, 0);
            setVertex(textureCoords, 3, width, height);
            setVertex(textureCoords, 4, 0, height);

            // geometry
            setVertex(vertices, 0, width / 2f, height / 2f);
            setVertex(vertices, 1, 0, 0);
            setVertex(vertices, 2, width, 0);
            setVertex(vertices, 3, width, height);
            setVertex(vertices, 4, 0, height);

            transform.invert(inverseTransform);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // super.setAlpha is not called, so the View's own alpha stays unchanged, and the value
        // only reaches the paint in onDraw.
        this.alpha = alpha;
    }

    public void setScale(float scale) {
        // The scale is applied about the view's centre at the next onDraw.
        this.scale = scale;
    }
}
