/*
 * Adjusts a root view's padding and its children's layout sizes from JSON kept in view tags. apply
 * registers two handlers, tailor and reScale, then reads the root tag's targets array and calls
 * the handler named by each entry's action with that entry's actionDetail. reScale defers to a
 * posted runnable that reads each direct child's own tag and rescales the listed layout parameters
 * from a design size to the root's measured size. The root must be a ViewGroup and its children
 * must use margin layout params.
 */
package oms.mmc.util;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewTailor {
	private View view;
	/**
	 * Read from the bundle key screenHeight; stays 0 without a bundle, so any positive require
	 * then triggers the paddingBottom rule.
	 */
	private int screenHeight;
	/**
	 * Action name from the root tag to its handler; refilled on every apply, replacing the same
	 * two keys.
	 */
	private HashMap<String, ViewAction> actions;

	public ViewTailor(View view, Bundle bundle) {
		if (bundle != null) {
			screenHeight = bundle.getInt("screenHeight");
		}
		this.view = view;
		actions = new HashMap<String, ViewAction>();
	}

	private void applyActions() {
		actions.put("tailor", new ViewAction() {
			private HashMap<String, ViewAction> handlers;


			public void handle(View view, JSONObject detail) {
				final ViewGroup group = (ViewGroup) view;
				handlers = new HashMap<String, ViewAction>();
				handlers.put("paddingBottom", new ViewAction() {

					public void handle(View view,
							JSONObject action) {
						// The padding shrinks only when require exceeds the screen height: require
						// 900 with screenHeight 800 subtracts dipToPx(size) from the current
						// bottom padding, while require 700 leaves it alone. Each further apply
						// subtracts again.
						int require = action.optInt("require", 0);
						if (require <= screenHeight) {
							return;
						}

						int paddingBottomDp = action.optInt("size", 0);
						int scale = DensityUtil.dipToPx(ViewTailor.this.view.getContext(),
								paddingBottomDp);

						view.setPadding(view.getPaddingLeft(),
								view.getPaddingTop(), view.getPaddingRight(),
								view.getPaddingBottom() - scale);
					}
				});

				// target picks the sub-rule inside actionDetail; only paddingBottom is defined, so
				// other names do nothing.
				String target = detail.optString("target");
				ViewTailor.ViewAction action = (ViewTailor.ViewAction) handlers
						.get(target);
				if (action != null)
					action.handle(group, detail);
			}
		});


		actions.put("reScale", new ViewAction()	{
			private HashMap<String, ViewScaler> scalers;
			private int designHeight = 800;
			private int designWidth = 480;


			public void handle(final View view, JSONObject detail) {
				final ViewGroup group = (ViewGroup) view;
				this.scalers = new HashMap<String, ViewScaler>();


		        // Missing layoutHeight or layoutWidth falls back to a design size of 480 wide by
		        // 800 high.
		        if (detail != null) {
			          this.designHeight = detail.optInt("layoutHeight", 800);
			          this.designWidth = detail.optInt("layoutWidth", 480);
		        }


		        this.scalers.put("layout_height", new ViewTailor.ViewScaler()
		        {
		          public void scale(View view) {
		            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		            // The float cast keeps the ratio fractional: a 100 px height with design
		            // height 800 on a 1600 px tall root becomes 100 / 800 * 1600 = 200, where
		            // integer division would give 0. Widths and margins follow the same rule
		            // against the matching dimension.
		            params.height = (int)((float) params.height / designHeight * ViewTailor.this.view.getHeight());
		            view.setLayoutParams(params);
		          }
		        });
		        this.scalers.put("layout_width", new ViewTailor.ViewScaler()
		        {
		          public void scale(View view) {
		            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		            params.width = (int)((float) params.width / designWidth * ViewTailor.this.view.getWidth());
		            view.setLayoutParams(params);
		          }
		        });
		        this.scalers.put("layout_marginTop", new ViewTailor.ViewScaler()
		        {
		          public void scale(View view) {
		            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		            params.topMargin = (int)((float) params.topMargin / designHeight * ViewTailor.this.view.getHeight());
		            view.setLayoutParams(params);
		          }
		        });
		        this.scalers.put("layout_marginBottom", new ViewTailor.ViewScaler()
		        {
		          public void scale(View view) {
		            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		            params.bottomMargin = (int)((float) params.bottomMargin / designHeight * ViewTailor.this.view.getHeight());
		            view.setLayoutParams(params);
		          }
		        });
		        this.scalers.put("layout_marginRight", new ViewTailor.ViewScaler()	{
		          public void scale(View view) {
		            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		            params.rightMargin = (int)((float) params.rightMargin / designWidth * ViewTailor.this.view.getWidth());
		            view.setLayoutParams(params);
		          }
		        });
		        this.scalers.put("layout_marginLeft", new ViewTailor.ViewScaler()	{
		          public void scale(View view) {
		            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		            params.leftMargin = (int)((float) params.leftMargin / designWidth * ViewTailor.this.view.getWidth());
		            view.setLayoutParams(params);
		          }
		        });

		        // Posting delays scaling until the root has been laid out, so getWidth and
		        // getHeight return measured sizes rather than 0.
		        group.post(new Runnable() {
		          public void run() {
		            // Only direct children are scaled. Each child tag must be JSON holding a
		            // targets array whose entries name one of the six layout keys; a JSONException
		            // skips the rest of that child but not later children.
		            for (int i = 0; i < group.getChildCount(); i++) {
		              String tag = (String)group.getChildAt(i).getTag();
		              if ((tag == null) || ("".equals(tag))) {
		                continue;
		              }		
		              try {
		            	 JSONObject obj = new JSONObject(tag);
		                String _tag = obj.optString("targets");
		                if ((_tag == null) || ("".equals(_tag))) {
		                 
		                } else {
		                  JSONArray targets = new JSONArray(_tag);
		                  for (int j = 0; j < targets.length(); j++) {
		                    JSONObject action = targets.getJSONObject(j);
		                    String targetName = action.optString("target");
		                    ViewTailor.ViewScaler scaler = (ViewTailor.ViewScaler)scalers.get(targetName);
		                    scaler.scale(group.getChildAt(i));
		                  }
		                }
		              } catch (JSONException e) {
		                e.printStackTrace();
		              }
		            }

		            ViewTailor.this.view.invalidate();
		          }
		        });
			}

		});


		String tag = (String) this.view.getTag();
		if ((tag == null) || ("".equals(tag))) {

		} else
			try {
				// Each entry needs action and actionDetail; unknown actions are skipped, but a
				// missing actionDetail throws and ends the loop for all remaining entries.
				String _tag = new JSONObject(tag).optString("targets");
				if ((_tag == null) || ("".equals(_tag))) {

				} else {
					JSONArray targets = new JSONArray(_tag);
					for (int i = 0; i < targets.length(); i++) {
						JSONObject action = targets.getJSONObject(i);
						String actionName = action.getString("action");
						ViewAction handler = (ViewAction) this.actions.get(actionName);
						if (handler != null){
							JSONObject detail = action.getJSONObject("actionDetail");
							handler.handle(view, detail);
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	public void apply() {
		applyActions();
	}

	interface ViewScaler{
		abstract void scale(View view);
	}

	interface ViewAction{
		abstract void handle(View view,
				JSONObject config);
		}
}
