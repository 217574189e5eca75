package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.util.Logger;

/**
 * Fills a rectangle from the top edge down to animValue across the stored width.
 */
public class RectsAnimLayout extends RelativeLayout {

    private Paint paint;
    private float maxRadius;
    private float density;
    private int color ;
    private float alphaFactor ;
    private float width;
    private boolean animating=false;
    private int count;
    float animValue;
    int lastBottom;

    public RectsAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectsAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view group draws itself only when told to, and this one paints its own shape.
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        color = a.getColor(R.styleable.RippleView_rippleColor,color);
        alphaFactor = a.getFloat(R.styleable.RippleView_alphaFactor,alphaFactor);
        a.recycle();
        initView();
    }

    public void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //注意：^ 为按位异或
        maxRadius = (float) Math.sqrt(getWidth() ^ getHeight() + 2 ^ 2);
        Log.d("max", "mMaxRadius" + ":init()" + maxRadius);

        //颜色
        paint.setColor(color);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制扩散层
        canvas.drawRect(0,0,width,animValue,paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The diagonal replaces the value set in initView once the size is known; 300 by 400 gives
        // 500.
        maxRadius = (float) Math.sqrt(w * w + h * h);
        width = w;
    }


    //设置矩形高度并局部刷新
    public void setRects(float  mRadius) {
        // The redrawn area runs from the top to the larger of the old and new heights plus 20 px.
        // For example, old 100 and new 150 redraw 0 to 170.
        lastBottom = (int) Math.max(animValue, mRadius)+20;
        animValue = mRadius;
        count++;
        Logger.log("count","count:"+count);


            invalidate(0,0,(int) width,lastBottom);

    }


}
