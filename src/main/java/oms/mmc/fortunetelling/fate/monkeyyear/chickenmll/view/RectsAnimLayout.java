package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.Logger;

/**
 * Layout that paints one rect from the top-left corner, viewWidth wide and rectHeight tall, using
 * the colour read from the RippleView attributes.
 */
public class RectsAnimLayout extends RelativeLayout {

    float rectHeight;
    int dirtyHeight;
    private float maxRadius;
   
    private boolean running=false;
    private int rippleColor;
    private float density;
    private float alphaFactor;
    private int updateCount;
    private float viewWidth;
    private Paint paint;
    
    public RectsAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectsAnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A view group draws itself only when told to, and this one paints its own shape.
        setWillNotDraw(false);
        //get attrs
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        // The defaults are the fields' initial value 0, so an unset colour gives a transparent
        // paint.
        rippleColor = a.getColor(R.styleable.RippleView_rippleColor, rippleColor);
        alphaFactor = a.getFloat(R.styleable.RippleView_alphaFactor, alphaFactor);
        a.recycle();
        
        initView();
    }
    
    
    
    
    public void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
       
       maxRadius=(float) Math.sqrt(this.getWidth() ^ this.getHeight()+2 ^2);
       Log.d("max", "mMaxRadius:init()"+maxRadius);
        paint.setColor(rippleColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, viewWidth, rectHeight, paint);
    }
    
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Diagonal of the view. For example, 300x400 gives 500.
        this.maxRadius = (float) Math.sqrt(width*width + height*height);
        this.viewWidth= width;
    }
    
    
    public void setRects(float height){
    	// Read before rectHeight is replaced, so this is the larger of the previous and new
    	// heights plus 20 px. For example, going from 100 to 60 invalidates rows 0..120, which
    	// clears the area the old rect covered.
    	dirtyHeight=(int)Math.max(rectHeight, height)+20;
    	 this.rectHeight=height;
    	 updateCount++;
    	 Logger.log("count", "count:"+updateCount);
    	  invalidate(0,0,(int)viewWidth,dirtyHeight);
    }

	
}
