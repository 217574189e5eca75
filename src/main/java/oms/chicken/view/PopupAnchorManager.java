/*
 * Lays popup views over an activity and positions each one beside an anchor view, in window
 * coordinates. The constructor adds a full-screen FrameLayout on top of the activity's content.
 * addAnchor puts each PopupAnchor's view in its own invisible wrapper inside that container. show
 * makes a wrapper visible and removeAnchor deletes it. The popup view's tag holds its PopupAnchor,
 * which is how show, removeAnchor and the touch listener get from a view back to its anchor. A
 * subclass of PopupAnchor computes a position with placeAt, and updateMargins turns it into the
 * wrapper's margins.
 */
package oms.chicken.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PopupAnchorManager {
	/**
	 * Overlay layer added with addContentView; each direct child is the wrapper of one anchor.
	 */
	private FrameLayout container;
	private Activity activity;
	
	public PopupAnchorManager(Activity act) {
		activity = act;
		container = new FrameLayout(activity);
		container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		activity.addContentView(container, container.getLayoutParams());
		// Every touch on the container goes to each anchor's onTouch, and the event is never
		// consumed. Each child must be a ViewGroup, as the wrappers from addAnchor are.
		container.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				FrameLayout cont = (FrameLayout)v;
				for (int i = 0; i < cont.getChildCount(); i++) {
					ViewGroup g = (ViewGroup)cont.getChildAt(i);
					View anchor = g.getChildAt(0);
					if (anchor.getTag() != null) {
						PopupAnchor pa = (PopupAnchor)anchor.getTag();
						pa.onTouch(cont, event);
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Posted so the lookup runs after pending layout work. The id must be that of the popup view
	 * itself, since only views carrying a PopupAnchor tag pass the check. onAttached is called
	 * before the wrapper becomes visible, so a subclass can position itself first.
	 */
	public void show(final int id) {
		container.post(new Runnable() {
			@Override
			public void run() {
				if (container != null && container.findViewById(id) != null && container.findViewById(id).getTag() != null) {
					PopupAnchor pa = (PopupAnchor)container.findViewById(id).getTag();
					pa.onAttached(container);
					((View)pa.getView().getParent()).setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	
	/**
	 * The popup view must have no parent yet, or addView throws IllegalStateException. It needs a
	 * view id, because show and removeAnchor find it by id. Its size comes from getWidth and
	 * getHeight, which default to WRAP_CONTENT.
	 */
	public void addAnchor(final PopupAnchor anchor) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// TOP|LEFT makes the wrapper's margins plain offsets from the container's top-left corner,
		// which updateMargins relies on.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		
		FrameLayout wrap = new FrameLayout(activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				this.post(new Runnable() {
					@Override
					public void run() {
						anchor.updateMargins(container);
					}
				});
			}
		};
		wrap.addView(anchor.getView(), new FrameLayout.LayoutParams(anchor.getWidth(), anchor.getHeight()));
		container.addView(wrap, lp);
		// Hidden until show is called for this view's id.
		wrap.setVisibility(View.INVISIBLE);
		
		// The touch listener, show and removeAnchor all read the anchor back from this tag.
		anchor.getView().setTag(anchor);
	}
	
	/**
	 * Posted like show, so it runs after any show posted earlier. An id that is not found does
	 * nothing.
	 */
	public void removeAnchor(final int id) {
		container.post(new Runnable() {
			@Override
			public void run() {
				View anchor = container.findViewById(id);
				if (anchor != null) {
					PopupAnchor pa = (PopupAnchor)anchor.getTag();
					container.removeView((ViewGroup)pa.getView().getParent());
				}
			}
		});
	}
	
	/**
	 * One popup: its view, the target window position x/y, the side of the anchor view to attach
	 * to, and its layout size. Subclasses override onTouch and onAttached.
	 */
	public static class PopupAnchor {
		
		private View view;
		private int x, y;
		private int gravity;
		/**
		 * Side identifiers compared only by equality. gravity starts at 0, which equals
		 * POS_BOTTOM, so an anchor with no setGravity call is placed below its anchor view.
		 */
		public static int POS_LEFT = 90;
		public static int POS_TOP = 180;
		public static int POS_RIGHT = -90;
		public static int POS_BOTTOM = 0;
		private int width, height;
		
		public PopupAnchor() {
			width = FrameLayout.LayoutParams.WRAP_CONTENT;
			height = FrameLayout.LayoutParams.WRAP_CONTENT;
		}
		
		/**
		 * A subclass can call this from onTouch to hide the popup on any touch down.
		 */
		protected void hideOnTouch(FrameLayout container, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((View)getView().getParent()).setVisibility(View.INVISIBLE);
			}
		}
		
		public void onTouch(FrameLayout container, MotionEvent event) {
		}
		
		public void onAttached(FrameLayout container) {
		}
		
		/**
		 * This returns window coordinates of the attach point: left middle (LEFT), top middle
		 * (TOP), right middle (RIGHT) or bottom middle (BOTTOM). A null ap gives (0, 0).
		 */
		protected int[] getAnchorLocation(View ap) {
			int[] location = new int[2];
			if (ap != null) {
				ap.getLocationInWindow(location);
				if (gravity == POS_LEFT) {
					location[0] = location[0];
					location[1] += ap.getHeight() / 2;
				} else if (gravity == POS_TOP){
					location[0] += ap.getWidth() / 2;
					location[1] = location[1];
				} else if (gravity == POS_RIGHT) {
					location[0] += ap.getWidth();
					location[1] += ap.getHeight() / 2;
				} else if (gravity == POS_BOTTOM) {
					location[0] += ap.getWidth() / 2;
					location[1] += ap.getHeight();
				}
			}
			return location;
		}
		
		/**
		 * Places the popup on the chosen side of ap, centred along that side. Example with
		 * POS_TOP: ap at (100,200), size 80x40, gives attach point (140,200); a 60x30 popup then
		 * goes to (110,170). The popup's own size is 0 until it has been laid out. Only x and y
		 * are stored, so updateMargins must run afterwards to move it.
		 */
		public void placeAt(View ap, final FrameLayout container) {
			int[] location = getAnchorLocation(ap);
			int[] mLocation = new int[2];
			
			int mWidth = getView().getWidth();
			int mHeight = getView().getHeight();
			
			if (getGravity() == POS_LEFT) {
				mLocation[0] = location[0] - mWidth;
				mLocation[1] = location[1] - mHeight / 2;
			} else if (getGravity() == POS_TOP){
				mLocation[0] = location[0] - mWidth / 2;
				mLocation[1] = location[1] - mHeight;
			} else if (getGravity() == POS_RIGHT) {
				mLocation[0] = location[0];
				mLocation[1] = location[1] - mHeight / 2;
			} else if (getGravity() == POS_BOTTOM) {
				mLocation[0] = location[0] - mWidth / 2;
				mLocation[1] = location[1];
			}
			
			// A wrap-content popup is measured unconstrained and shifted left if it would pass
			// the container's right edge.
			if (ViewGroup.LayoutParams.WRAP_CONTENT == getWidth()) {
				getView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
				// Example: x 300, measured width 200, container width 480 gives an excess of 20,
				// so x becomes 280. Left, top and bottom overflow are not adjusted.
				int excessWidth = mLocation[0] + getView().getMeasuredWidth() - container.getWidth();
				System.out.println("excessWidth=" + excessWidth);
				if(excessWidth > 0){
					mLocation[0] -= excessWidth;
				}
			}
			
			setX(mLocation[0]);
			setY(mLocation[1]);
		}
		
		/**
		 * Converts the stored window coordinates into margins relative to the container's own
		 * window position. Example: container at (0,75) and y 170 give topMargin 95. Requires that
		 * addAnchor has already wrapped the view.
		 */
		public void updateMargins(FrameLayout container) {
			int[] containerLoc = new int[2];
			container.getLocationInWindow(containerLoc);
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View)getView().getParent()).getLayoutParams();
			lp.topMargin = getY() - containerLoc[1];
			lp.leftMargin = getX() - containerLoc[0];
			container.updateViewLayout((View) getView().getParent(), lp);
		}
		
		public void setGravity(int gravity) {
			this.gravity = gravity;
		}
		
		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}
		
		public View getView() {
			return view;
		}
		public void setView(View view) {
			this.view = view;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
		
		public int getX() {
			return x;
		}
		
		public int getY() {
			return y;
		}
		
		public int getGravity() {
			return gravity;
		}
	}
}
