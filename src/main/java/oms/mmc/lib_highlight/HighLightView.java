package oms.mmc.lib_highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide over the whole activity: a dark mask with a hole over the target view and a tip view
 * beside it. Built with the setters, then shown with show(); a cancelable guide goes away on a
 * touch.
 */
public class HighLightView extends FrameLayout {

    /** Where the tip view goes relative to the target. */
    public enum LOCATIONTYPE {
        /** Above the target, starting at its right edge. */
        TOP_RIGHT
    }

    /** The shape of the hole over the target. */
    public enum MASK_TYPE {
        RECT
    }

    private static final int MASK_COLOR = 0xB3000000;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final Rect targetRect = new Rect();
    private View targetView;
    private View tipView;
    private LOCATIONTYPE locationType = LOCATIONTYPE.TOP_RIGHT;
    private MASK_TYPE maskType = MASK_TYPE.RECT;
    private int offset;

    public HighLightView(Context context) {
        super(context);
        setWillNotDraw(false);
        maskPaint.setColor(MASK_COLOR);
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        setClickable(true);
    }

    public HighLightView setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public HighLightView setCancelable(boolean cancelable) {
        setOnClickListener(cancelable ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
        return this;
    }

    public HighLightView setTipView(View tipView) {
        if (this.tipView != null) {
            removeView(this.tipView);
        }
        this.tipView = tipView;
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public HighLightView setLocationType(LOCATIONTYPE locationType) {
        this.locationType = locationType;
        return this;
    }

    public HighLightView setMaskType(MASK_TYPE maskType) {
        this.maskType = maskType;
        return this;
    }

    /**
     * Moves the tip view this many pixels along the target's edge (negative is to the left).
     */
    public HighLightView setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * Lays the guide over the activity's window.
     */
    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTargetRect();
        if (tipView != null && locationType == LOCATIONTYPE.TOP_RIGHT) {
            int tipLeft = targetRect.right + offset;
            int tipTop = targetRect.top - tipView.getMeasuredHeight();
            tipView.layout(tipLeft, tipTop, tipLeft + tipView.getMeasuredWidth(), targetRect.top);
        }
    }

    private void updateTargetRect() {
        targetRect.setEmpty();
        if (targetView == null) {
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        int x = target[0] - self[0];
        int y = target[1] - self[1];
        targetRect.set(x, y, x + targetView.getWidth(), y + targetView.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (maskType == MASK_TYPE.RECT && !targetRect.isEmpty()) {
            maskPath.addRect(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom,
                    Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
    }
}
