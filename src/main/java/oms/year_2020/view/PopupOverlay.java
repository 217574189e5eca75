/*
 * Overlays a full-size FrameLayout on an activity's content view and hosts positioned popups
 * inside it. addPopup wraps each PopupItem's content view in a hidden FrameLayout and tags the
 * content view with its item. Whenever that wrapper changes size, the item's layoutPopup places it
 * using the window position stored earlier by updatePosition. showPopup and removePopup find a
 * popup by its content view's id and run on the container's message queue, so they act after views
 * added just before them are attached. Every touch that reaches the overlay is forwarded to each
 * tagged item.
 */
package oms.year_2020.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PopupOverlay {
    private Activity activity;
    /**
     * Root of the overlay, added on top of the activity content; each child is one popup wrapper
     * created by addPopup.
     */
    private FrameLayout container;

    public PopupOverlay(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(this.activity);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.activity.addContentView(container, container.getLayoutParams());
        // Every touch that reaches the container is offered to each popup in turn, and the item
        // decides what to do with it, for example through hideOnTouch.
        container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                FrameLayout container = (FrameLayout) view;
                for (int i = 0; i < container.getChildCount(); i++) {
                    // Each child is a wrapper from addPopup, so the cast holds and child 0 is that
                    // item's content view.
                    ViewGroup parent = (ViewGroup) container.getChildAt(i);
                    View content = parent.getChildAt(0);
                    if (content.getTag() != null) {
                        PopupItem item = (PopupItem) content.getTag();
                        item.onTouch(container, event);
                    }
                }
                // Returning false leaves the touch unconsumed, so it can still reach the views
                // beneath the overlay.
                return false;
            }
        });
    }

    /**
     * The id must belong to a content view passed to addPopup; an unknown id does nothing. The
     * item's onAttach hook runs before its wrapper becomes visible.
     */
    public void showPopup(final int id) {
        container.post(new Runnable() {
            @Override
            public void run() {
                if (PopupOverlay.this.container != null && PopupOverlay.this.container.findViewById(id) != null) {
                    if (PopupOverlay.this.container.findViewById(id).getTag() != null) {
                        PopupItem item = (PopupItem) PopupOverlay.this.container.findViewById(id).getTag();
                        item.onAttach(PopupOverlay.this.container);
                        ((View) item.getContentView().getParent()).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The item's content view must already be set with setContentView, because it is added to a
     * wrapper and tagged here.
     */
    public void addPopup(final PopupItem item) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // Each layout pass that resizes the wrapper posts layoutPopup, so the margins are
        // recomputed from the item's stored position after the new size is known.
        FrameLayout total = new FrameLayout(activity) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                post(new Runnable() {

                    @Override
                    public void run() {
                        item.layoutPopup(container);
                    }
                });
            }
        };

        total.addView(item.getContentView(), new FrameLayout.LayoutParams(item.getWidth(), item.getHeight()));
        container.addView(total, lp);


        // INVISIBLE rather than GONE keeps the wrapper in layout, so it is measured and positioned
        // through onSizeChanged before showPopup reveals it.
        total.setVisibility(View.INVISIBLE);

        // The tag links the content view back to its item for showPopup, removePopup and the touch
        // listener.
        item.getContentView().setTag(item);

    }

    /**
     * Removes the whole wrapper around the content view, not only the content view.
     */
    public void removePopup(final int id) {
        container.post(new Runnable() {
            @Override
            public void run() {
                View v = container.findViewById(id);
                if (v != null) {
                    PopupItem item = (PopupItem) v.getTag();
                    ViewGroup parent = (ViewGroup) item.getContentView().getParent();
                    container.removeView(parent);
                }
            }
        });
    }

    /**
     * Describes one popup: its content view, size, gravity and computed window position.
     * Subclasses override onAttach and onTouch. The gravity field starts at 0, which equals
     * ANCHOR_TOP.
     */
    public static class PopupItem {

        private int gravity;
        /**
         * Window coordinates of the popup's top-left corner, written by updatePosition and read by
         * layoutPopup.
         */
        private int posX, posY;
        public static int ANCHOR_RIGHT = 90;
        public static int ANCHOR_BOTTOM = 180;
        public static int ANCHOR_LEFT = -90;
        public static int ANCHOR_TOP = 0;
        private View anchorView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public View getContentView() {
            return anchorView;
        }

        /**
         * A null anchor gives (0,0), and a gravity other than the four constants leaves the
         * anchor's top-left corner. Otherwise: ANCHOR_RIGHT picks the middle of the anchor's left
         * edge, ANCHOR_BOTTOM the middle of its top edge, ANCHOR_LEFT the middle of its right
         * edge, and ANCHOR_TOP the middle of its bottom edge.
         */
        protected int[] getAnchorLocation(View anchor) {
            int[] location = new int[]{0, 0};
            if (anchor == null) {
                return location;
            }
            anchor.getLocationInWindow(location);
            if (gravity == ANCHOR_RIGHT) {
                location[0] = location[0];
                location[1] = location[1] + anchor.getHeight() / 2;

            } else if (gravity == ANCHOR_BOTTOM) {
                location[0] = location[0] + anchor.getWidth() / 2;
                location[1] = location[1];


            } else if (gravity == ANCHOR_LEFT) {
                location[0] = location[0] + anchor.getWidth();
                location[1] = location[1] + anchor.getHeight() / 2;

            } else if (gravity == ANCHOR_TOP) {
                location[0] = location[0] + anchor.getWidth() / 2;
                location[1] = location[1] + anchor.getHeight();
            }

            return location;
        }

        public void setPosX(int posX) {
            this.posX = posX;
        }

        /**
         * Uses the content view's current size, so a view that has not been laid out yet counts as
         * 0x0 and is placed with its corner on the anchor point.
         */
        public void updatePosition(View anchor, FrameLayout container) {

            int[] locations = getAnchorLocation(anchor);
            int[] resultLocations = new int[2];

            int v_width = this.anchorView.getWidth();
            int v_height = this.anchorView.getHeight();

            // For example, ANCHOR_BOTTOM with an anchor at (100,400) sized 200x80 gives the point
            // (200,400), and a 120x60 popup goes to (140,340), centred just above the anchor.
            if (getGravity() == PopupItem.ANCHOR_RIGHT) {
                resultLocations[0] = locations[0] - v_width;
                resultLocations[1] = locations[1] - v_height / 2;

            } else if (getGravity() == PopupItem.ANCHOR_BOTTOM) {
                resultLocations[0] = locations[0] - v_width / 2;
                resultLocations[1] = locations[1] - v_height;

            } else if (getGravity() == PopupItem.ANCHOR_LEFT) {
                resultLocations[0] = locations[0];
                resultLocations[1] = locations[1] - v_height / 2;

            } else if (getGravity() == PopupItem.ANCHOR_TOP) {
                resultLocations[0] = locations[0] - v_width / 2;
                resultLocations[1] = locations[1];
            }

            // Keep a wrap-content popup inside the container's right edge
            if (ViewGroup.LayoutParams.WRAP_CONTENT == this.getWidth()) {
                // An unspecified measure gives the natural width. For example, x 900, width 300
                // and container 1080 give excess 120, so x becomes 780.
                this.anchorView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int excessWidth = resultLocations[0] + this.anchorView.getMeasuredWidth() - container.getWidth();
                System.out.println("excessWidth=" + excessWidth);
                if (excessWidth > 0) {
                    resultLocations[0] -= excessWidth;
                }
            }

            this.setPosX(resultLocations[0]);
            this.setPosY(resultLocations[1]);
        }

        /**
         * Turns the stored window position into margins inside the container. For example, posY
         * 500 with the container at window y 75 gives topMargin 425. The parent's params are the
         * FrameLayout.LayoutParams set in addPopup.
         */
        public void layoutPopup(FrameLayout container) {

            int[] location = new int[2];
            container.getLocationInWindow(location);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) getContentView().getParent())
                    .getLayoutParams();
            lp.topMargin = this.getPosY() - location[1];
            lp.leftMargin = this.getPosX() - location[0];
            container.updateViewLayout((View) getContentView().getParent(), lp);
        }

        /**
         * Hook called by showPopup just before the wrapper is made visible; it does nothing here.
         */
        public void onAttach(FrameLayout container) {
        }

        /**
         * Hides the wrapper on ACTION_DOWN only. Subclasses can call it from onTouch.
         */
        protected void hideOnTouch(FrameLayout container, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((View) this.getContentView().getParent()).setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Hook called by the overlay's touch listener for every event it receives; it does nothing
         * here.
         */
        public void onTouch(FrameLayout container, MotionEvent event) {
        }

        public void setContentView(View anchorView) {
            this.anchorView = anchorView;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public int getPosX() {
            return this.posX;
        }

        public void setPosY(int posY) {
            this.posY = posY;
        }

        public int getPosY() {
            return this.posY;
        }

        public int getGravity() {
            return this.gravity;
        }
    }

}
