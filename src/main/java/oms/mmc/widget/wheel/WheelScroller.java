/*
 * Turns touch and animation into pixel steps for a wheel. Drags are sent straight to the
 * listener's onScroll from onTouchEvent, while flings and scroll() run a Scroller that a
 * main-looper Handler steps about every 16 ms, each step reporting how far the scroller's Y moved.
 * When a scroll or fling ends the listener is asked to justify, which runs a second animation
 * phase whose end sends onFinished. The isScrollingPerformed flag pairs onStarted with onFinished
 * so each is sent once per movement.
 */
package oms.mmc.widget.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Turns drags and flings on a wheel into scroll steps, and animates programmatic scrolls.
 */
public class WheelScroller {

    /** The listener type the wheels declare; the same callbacks as WheelScrolling's. */
    public interface ScrollingListener extends WheelScrolling.ScrollingListener {
    }

    private static final int SCROLLING_DURATION = 400;
    /**
     * Positions are ints, so a gap below 1 means the current Y already equals the final Y.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    /**
     * The message's what value marks the phase: a finished MESSAGE_SCROLL leads to justify, a
     * finished MESSAGE_JUSTIFY to onFinished.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;
    /** Time between animation steps, about one frame. */
    private static final int STEP_DELAY = 16;

    private final WheelScrolling.ScrollingListener listener;
    private final Context context;
    private final GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The scroller's Y at the previous step; it is reset to 0 whenever a scroll or fling starts at
     * 0.
     */
    private int lastScrollY;
    /**
     * Y of the last reported drag step. It only advances when a whole pixel is reported, so small
     * moves add up: two moves of 0.6 px report nothing, then 1.
     */
    private float lastTouchedY;
    private boolean isScrollingPerformed;

    public WheelScroller(Context context, WheelScrolling.ScrollingListener listener) {
        this.context = context;
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are followed in onTouchEvent.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The velocity is negated so the scroller runs opposite to the finger; with delta
                // = lastScrollY - currY the reported steps then keep the finger's sign.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                setNextMessage(MESSAGE_SCROLL);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public void setInterpolator(Interpolator interpolator) {
        // A Scroller's interpolator is set when it is constructed, so a new one replaces the old
        // one, which is stopped first.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /** Scrolls the content by distance pixels (positive moves to later items) over time ms, 0 for the default. */
    public void scroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // Example: for scroll(100, 0) the Y runs from 0 to 100 over 400 ms, and a step from 30 to
        // 45 reports onScroll(-15).
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    public void stopScrolling() {
        // A queued step still runs after this, finds the scroller finished and goes on to justify
        // or finish.
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // Touching the wheel halts any fling or settle and drops pending steps. onFinished
                // is not sent, so the flag stays set and the drag that follows does not send
                // onStarted again.
                scroller.forceFinished(true);
                clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero.
                int distanceY = (int) (event.getY() - lastTouchedY);
                if (distanceY != 0) {
                    startScrolling();
                    listener.onScroll(distanceY);
                    lastTouchedY = event.getY();
                }
                break;
            default:
                break;
        }
        // onFling returns true, so a release that starts a fling is not justified here; the
        // justify comes when the fling ends.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Because of the sign of this difference, a scroller moving to larger Y reports
            // negative distances.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            // The scroller may stop a pixel short of its end; finish it there.
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                // Keeping msg.what keeps the phase across steps.
                sendEmptyMessageDelayed(msg.what, STEP_DELAY);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void setNextMessage(int message) {
        // Clearing first ensures only one chain of steps runs at a time.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    private void justify() {
        // onJustify runs before the justify message is queued. If the listener starts a scroll
        // from it, that MESSAGE_SCROLL is cleared and replaced, so the settle is stepped as
        // MESSAGE_JUSTIFY and ends in onFinished rather than in another justify.
        listener.onJustify();
        setNextMessage(MESSAGE_JUSTIFY);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            listener.onStarted();
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            listener.onFinished();
            isScrollingPerformed = false;
        }
    }
}
