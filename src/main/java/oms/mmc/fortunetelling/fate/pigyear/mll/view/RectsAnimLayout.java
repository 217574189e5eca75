/*
 * Paints a filled rectangle from the top-left corner across the view's width, down to a height set
 * through setRects, behind this layout's children. The color comes from the RippleView styleable
 * attributes. onSizeChanged keeps the width in step with the view. Each setRects call stores the
 * new height and redraws only the top band that the old or new rectangle covers.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.util.Logger;

public class RectsAnimLayout extends RelativeLayout {
    private boolean isAnimating = false;//是否正在执行动画
    private float density;
    private int color;
    private float alphaFactor;
    private Paint paint;
    /**
     * Bottom edge of the painted rectangle in pixels; it stays 0 until setRects is called, so
     * nothing shows before then.
     */
    float rectHeight;
    private float maxRadius;
    private float viewWidth;
    int invalidateHeight;
    private int rectCount;

    public RectsAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectsAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view group draws itself only when told to, and this one paints its own shape.
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        // Without the attribute the default is the field's initial 0, a fully transparent color.
        color = typedArray.getColor(R.styleable.RippleView_rippleColor, color);
        alphaFactor = typedArray.getFloat(R.styleable.RippleView_alphaFactor, alphaFactor);
        typedArray.recycle();
        initView();
    }

    /**
     * 初始化状态
     */
    public void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maxRadius = (float) Math.sqrt(getWidth() ^ getHeight() + 2 ^ 2);
        Log.d("max", "mMaxRadius:init()" + maxRadius);

        //初始化圆的颜色
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Spans the whole width reported by onSizeChanged; before the first layout viewWidth is 0
        // and nothing is drawn.
        canvas.drawRect(0, 0, viewWidth, rectHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxRadius = (float) Math.sqrt(w * w + h * h);
        viewWidth = w;
    }

    public void setRects(float h) {
        // The redraw band runs from the top down to the larger of the previous and new heights plus
        // 20 px. For example, old 100 and new 150 redraws rows 0 to 170.
        invalidateHeight = (int) Math.max(rectHeight, h);
        rectHeight = h;
        invalidateHeight = invalidateHeight + 20;

        // Counts calls for the log only; nothing in this class resets it.
        rectCount++;
        Logger.log("count", "count:" + rectCount);
        this.invalidate(0, 0, (int) viewWidth, (int) invalidateHeight);
    }

}
