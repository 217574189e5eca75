package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.util.Logger;

public class RectsAnimLayout extends RelativeLayout {
    private Paint paint;
    private float density;
    private float maxRadius;

    float rectHeight;
    private float rectWidth;
    private int rectCount;
    int dirtyBottom;
    private int color;
    private float alphaFactor;
    private boolean running = false;

    public RectsAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectsAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view group draws itself only when told to, and this one paints its own shape.
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        // The fields are still 0 here, so a missing attribute gives color 0, which is fully
        // transparent, and alphaFactor 0.
        color = a.getColor(R.styleable.RippleView_rippleColor, color);
        alphaFactor = a.getFloat(R.styleable.RippleView_alphaFactor, alphaFactor);
        a.recycle();

        initView();
    }

    public void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maxRadius = (float) Math.sqrt(getWidth() ^ getHeight() + 2 ^ 2);
        Log.d("max", "mMaxRadius:init()" + maxRadius);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, rectWidth, rectHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The diagonal of the view: 300 x 400 gives 500. The rect always spans the full view
        // width.
        maxRadius = (float) Math.sqrt((w * w) + (h * h));
        rectWidth = w;

    }

    public void setRects(float rectHeight) {
        // The dirty height is taken from the larger of the old and new rect plus 20 px, so both
        // shrinking and growing repaint the whole change. For example, going from 100 to 60
        // invalidates rows 0 to 120, and from 60 to 100 rows 0 to 120.
        dirtyBottom = (int) Math.max(this.rectHeight, rectHeight) + 20;
        this.rectHeight = rectHeight;
        rectCount++;
        Logger.log("count", "count:" + rectCount);
        invalidate(0, 0, (int) rectWidth, dirtyBottom);
    }
}
