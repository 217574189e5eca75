/*
 * Floats helper views over an activity's content, each one placed beside a target view in one of
 * four directions. A full-screen FrameLayout is added on top of the content view. addItem wraps
 * each AnchorItem's anchor view in its own invisible FrameLayout and tags the anchor view with the
 * item. Whenever that wrapper changes size, it posts updatePosition, which turns the item's window
 * offsets into margins. The caller is expected to run computePosition on an item so those offsets
 * are set. show and removeItem later find items by the anchor view's id, and every touch on the
 * overlay is passed to each item's onTouch hook.
 */
package oms.mmc.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AnchorOverlay {

    private Activity activity;
    /**
     * Full-screen layer whose direct children are the wrappers made by addItem; the touch listener
     * and the id lookups rely on that shape.
     */
    private FrameLayout container;

    public AnchorOverlay(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(this.activity);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // addContentView stacks the container above the existing content at full size, so item
        // margins are measured from the container's top-left corner.
        this.activity.addContentView(container, container.getLayoutParams());

        //设置点触事件，把触摸事件分发给布局中的各个AnchorItem
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FrameLayout frameLayout = (FrameLayout) v;
                for (int i = 0; i < frameLayout.getChildCount(); i++) {
                    // Each child is taken to be an addItem wrapper whose first child is the anchor
                    // view; a child whose anchor view has no tag is skipped.
                    ViewGroup itemLayout = (ViewGroup) frameLayout.getChildAt(i);
                    View view = itemLayout.getChildAt(0);
                    if (view.getTag() != null) {
                        AnchorItem anchorItem = (AnchorItem) view.getTag();
                        anchorItem.onTouch(frameLayout, event);
                    }
                }

                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
    }

    public void show(final int id) {
        // Runs later on the UI thread through the container's queue; the id must belong to an
        // anchor view whose tag is its AnchorItem, otherwise nothing happens.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (container != null && container.findViewById(id) != null && container.findViewById(id).getTag() != null) {
                    final AnchorItem anchorItem = (AnchorItem) container.findViewById(id).getTag();
                    // onShown runs before the wrapper turns visible, so a subclass can prepare the
                    // anchor view first.
                    anchorItem.onShown(container);
                    View view = (View) anchorItem.getAnchorView().getParent();
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    public void addItem(final AnchorItem item) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Each wrapper sits at the container's top-left and is moved only through its top and left
        // margins in updatePosition.
        layout.gravity = Gravity.TOP | Gravity.LEFT;

        //加入内部布局
        FrameLayout frameLayout = new FrameLayout(this.activity) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);

                // A size change, including the first layout, reposts updatePosition so the margins
                // use the wrapper's final size; INVISIBLE views still take part in layout, so this
                // also happens before show.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        item.updatePosition(container);
                    }
                });
            }
        };

        // The item's width and height, WRAP_CONTENT unless changed, size the anchor view inside
        // its wrapper.
        frameLayout.addView(item.getAnchorView(), new FrameLayout.LayoutParams(item.getWidth(), item.getHeight()));
        container.addView(frameLayout, layout);
        // Stays hidden until show is called with the anchor view's id.
        frameLayout.setVisibility(View.INVISIBLE);
        // The tag links the anchor view back to its item for touch dispatch, show and removeItem.
        item.getAnchorView().setTag(item);
    }

    public void removeItem(final int id) {
        container.post(new Runnable() {
            @Override
            public void run() {
                View view = container.findViewById(id);
                // The found view's tag is cast to AnchorItem and its whole wrapper is removed; an
                // unknown id does nothing.
                if (view != null) {
                    AnchorItem item = (AnchorItem) view.getTag();
                    FrameLayout frameLayout = (FrameLayout) item.getAnchorView().getParent();
                    container.removeView(frameLayout);
                }
            }
        });
    }

    public static class AnchorItem {
        /**
         * Direction codes are compared with ==; the unset direction field is 0, which matches
         * BELOW.
         */
        public static int LEFT = 90; //向左
        public static int ABOVE = 180; //向上
        public static int RIGHT = -90;//向右
        public static int BELOW = 0;//向下

        private View anchorView;
        private int direction;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * offsetX and offsetY hold the top-left corner the anchor view should take, in window
         * coordinates, as set by computePosition.
         */
        private int offsetX;
        private int offsetY;

        public void setAnchorView(View anchorView) {
            this.anchorView = anchorView;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public View getAnchorView() {
            return this.anchorView;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getDirection() {
            return direction;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        /**
         * Uses the anchor view's current width and height, which are 0 before it has been laid
         * out. Example for LEFT with attach point (500, 300) and a 100 x 40 anchor view: the
         * offset is (400, 280), so the view ends flush against the target's left side, centred
         * vertically. An unknown direction leaves (0, 0).
         */
        public void computePosition(View target, FrameLayout mainFrame) {
            int[] loc = getAnchorLocation(target);

            int[] offset = new int[2];
            int w = anchorView.getWidth();
            int h = anchorView.getHeight();
            if (getDirection() == AnchorItem.LEFT) {
                offset[0] = loc[0] - w;
                offset[1] = loc[1] - h / 2;
            } else if (getDirection() == AnchorItem.ABOVE) {
                offset[0] = loc[0] - w / 2;
                offset[1] = loc[1] - h;
            } else if (getDirection() == AnchorItem.RIGHT) {
                offset[0] = loc[0];
                offset[1] = loc[1] - h / 2;
            } else if (getDirection() == AnchorItem.BELOW) {
                offset[0] = loc[0] - w / 2;
                offset[1] = loc[1];
            }

            // Only wrap-width items are shifted left to keep their right edge inside mainFrame.
            // For example, offset 300 + width 120 - frame 400 = 20, so the offset becomes 280.
            if (ViewGroup.LayoutParams.WRAP_CONTENT == getWidth()) {
                anchorView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // 判断点击的view是不是在边上的view
                int excessWidth = (offset[0] + anchorView.getMeasuredWidth()) - mainFrame.getWidth();
                System.out.println("excessWidth=" + excessWidth);
                if (excessWidth > 0) {
                    offset[0] -= excessWidth;
                }
            }
            setOffsetX(offset[0]);
            setOffsetY(offset[1]);
        }

        /**
         * Converts window offsets into margins relative to the container: offsetY 280 with the
         * container at window y 75 gives topMargin 205. This needs computePosition to have run and
         * needs the anchor view to already sit inside its wrapper.
         */
        public void updatePosition(FrameLayout container) {
            int[] loc = new int[2];
            container.getLocationInWindow(loc);
            FrameLayout frameLayout = (FrameLayout) getAnchorView().getParent();
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
            layout.topMargin = getOffsetY() - loc[1];
            layout.leftMargin = getOffsetX() - loc[0];
            container.updateViewLayout(frameLayout, layout);
        }

        /**
         * 显示的时候调用
         */
        public void onShown(final FrameLayout container) {
        }

        /**
         * 点击的时候逻辑
         *
         * @param event
         */
        public void onTouch(FrameLayout container, MotionEvent event) {
        }

        /**
         * 触摸的时候，隐藏
         *
         * @param container
         * @param event
         */
        protected void hideOnTouch(FrameLayout container, MotionEvent event) {
            // Only ACTION_DOWN hides, and it hides the wrapper, so show can bring the item back
            // later.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View v = (View) getAnchorView().getParent();
                v.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The point to attach to: top-centre for ABOVE, bottom-centre for BELOW, right-middle for
         * RIGHT. For LEFT, it is the left-middle of the target. With no target, the
         * point is (0, 0).
         */
        protected int[] getAnchorLocation(View target) {
            int[] loc = new int[2];

            if (target != null) {
                // Window coordinates, the same space from which updatePosition later subtracts the
                // container's location.
                target.getLocationInWindow(loc);

                if (direction == AnchorItem.LEFT) {
                    loc[0] = loc[0];
                    loc[1] = loc[1] + target.getHeight() / 2;
                } else if (direction == AnchorItem.ABOVE) {
                    loc[0] = loc[0] + target.getWidth() / 2;
                    loc[1] = loc[1];
                } else if (direction == AnchorItem.RIGHT) {
                    loc[0] = loc[0] + target.getWidth();
                    loc[1] = loc[1] + target.getHeight() / 2;
                } else if (direction == AnchorItem.BELOW) {
                    loc[0] = loc[0] + target.getWidth() / 2;
                    loc[1] = loc[1] + target.getHeight();
                }
            }

            return loc;
        }
    }
}
