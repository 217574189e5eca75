/*
 * Draws a flickering flame by stretching a bitmap over a five-vertex triangle fan: one centre
 * vertex plus the four corners. onSizeChanged scales the bitmap to the view, installs it as the
 * paint shader and lays out the base vertex and texture coordinates. Each onDraw then moves the
 * centre vertex and the top texture edge by random amounts from SeededRandom, varies the opacity,
 * and draws the fan shrunk toward the bottom centre. The view must have been sized before drawing,
 * because the shader and coordinates are first set in onSizeChanged.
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
import oms.mmc.util.StringUtils;

public class LightsFire extends View {

    private Bitmap flameBitmap;

    private final Paint paint = new Paint();

    private final Matrix transform = new Matrix();
    private final Matrix inverseTransform = new Matrix();
    /**
     * The fan runs from vertex 0 through 1, 2, 3, 4 and back to 1, closing four triangles around
     * the centre.
     */
    private final short indices[] = {0, 1, 2, 3, 4, 1};
    private final float vertices[] = new float[2 * 5];
    private final float textureCoords[] = new float[2 * 5];

    /**
     * The inset is 15% of the width and sets the range of the sideways jitter of the top texture
     * edge.
     */
    private int edgeInset;

    public LightsFire(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Canvas.drawVertices is not supported on hardware-accelerated canvases in older Android
        // releases, so the view can be switched to a software layer.
        if(StringUtils.needsSoftwareLayer()){
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        this.flameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_deng_huo);
    }

    private void setVertex(float[] vertices, int index, float x, float y) {
        vertices[index * 2 + 0] = x;
        vertices[index * 2 + 1] = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        paint.setAlpha(205 + SeededRandom.nextSeeded(50));

        // The centre point sits near 40% of the width and 48% of the height, plus random offsets
        // scaled to 20% of the width and 12% of the height.
        float points[] = {0.4f * getWidth() + SeededRandom.nextSeeded((int) (getWidth() * .2f)),
                0.48f * getHeight() + SeededRandom.nextSeeded((int) (getHeight() * .12f))};
        // The point is mapped through the inverse transform because canvas.concat(transform) is
        // applied before drawing.
        inverseTransform.mapPoints(points);
        setVertex(vertices, 0, points[0], points[1]);

        {
            // Both top texture coordinates shift by the same j, so the sampled band keeps a width
            // of getWidth() - edgeInset and slides sideways. For a width of 200 the inset is 30,
            // and the edge runs from j to 170 + j.
            int j = SeededRandom.nextSeeded(edgeInset);
            setVertex(textureCoords, 1, j, 0);
            setVertex(textureCoords, 2, getWidth() - edgeInset + j, 0);
        }

        canvas.concat(transform);
        // Scaling about the bottom centre shrinks the flame to 60% of its width and 70% of its
        // height while keeping it on its base.
        canvas.scale(.6f, .7f, getWidth() / 2, getHeight());
        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, vertices.length, vertices, 0, textureCoords, 0, null,
                0, indices, 0, indices.length, paint);

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // createScaledBitmap rejects zero or negative sizes, so an empty layout is skipped.
        if (w <= 0 || h <= 0) {
            return;
        }

        float width = w;
        float height = h;
        // factor to control inset of flame texture to apply equally to both
        // sides.
        float factor = .15f;
        edgeInset = (int) (width * factor);

        if (flameBitmap != null) {
            flameBitmap = Bitmap.createScaledBitmap(flameBitmap, (int) width, (int) height, true);
            BitmapShader shader = new BitmapShader(flameBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);

            setVertex(textureCoords, 0, width / 2f, height / 2f);
            // Integer division centres the initial top edge, and onDraw replaces these two
            // coordinates on every frame.
            setVertex(textureCoords, 1, edgeInset / 2, 0);
            setVertex(textureCoords, 2, width - edgeInset / 2, 0);
            setVertex(textureCoords, 3, width, height);
            setVertex(textureCoords, 4, 0, height);

            // geometry
            setVertex(vertices, 0, width / 2f, height / 2f);
            setVertex(vertices, 1, 0, 0);
            setVertex(vertices, 2, width, 0);
            setVertex(vertices, 3, width, height);
            setVertex(vertices, 4, 0, height);

            // The inverse is refreshed here so that mapPoints in onDraw matches the current
            // transform.
            transform.invert(inverseTransform);
        }
    }
}
