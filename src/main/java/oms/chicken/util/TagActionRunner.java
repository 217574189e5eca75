/*
 * Reads JSON layout instructions stored as string tags on a root view and its direct children, and
 * applies them. The root tag lists named actions. "tailor" may trim the root's bottom padding on
 * short screens. "reScale" rescales the children's sizes and margins from a design canvas to the
 * root's real size. Nothing runs until apply is called. The rescaling itself is posted so that it
 * runs once the root has a measured size.
 */
package oms.chicken.util;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import oms.mmc.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagActionRunner {
	private View root;
	private HashMap<String, TagAction> actions;
	/**
	 * Comes from the "screenHeight" argument. It stays 0 when no arguments are given or the key is
	 * absent.
	 */
	private int screenHeight;

	public TagActionRunner(View root, Bundle arguments) {
		if (arguments != null)
			screenHeight = arguments.getInt("screenHeight");
		this.root = root;
		this.actions = new HashMap<String, TagActionRunner.TagAction>();
	}

	/**
	 * Rebuilds the action table on every call, then dispatches each entry of the root tag's
	 * "targets" array to an action. The array is given as JSON text or a nested array, and each
	 * entry has the form {"action":name, "actionDetail":{...}}.
	 */
	private void runActions() {
		// The detail's "target" field selects a sub-action. Only "paddingBottom" is defined, and
		// an unknown target does nothing.
		this.actions.put("tailor", new TagAction() {
			private HashMap<String, TagAction> subActions;

			@Override
			public void perform(View v, JSONObject actionDetail) {
				ViewGroup group = (ViewGroup) v;
				// build subaction for sub target
				this.subActions = new HashMap<String, TagAction>();
				this.subActions.put("paddingBottom", new TagAction() {

					@Override
					public void perform(View v, JSONObject actionDetail) {
						// Missing "require" or "size" fields default to 0.
						int require = actionDetail.optInt("require", 0);
						// Trims only when the layout needs more height than the screen has. For
						// example, require 900 with screenHeight 854 lowers the bottom padding by
						// size dp converted to pixels.
						if (require > screenHeight) {
							int removeSize = actionDetail.optInt("size", 0);
							v.setPadding(
									v.getPaddingLeft(),
									v.getPaddingTop(),
									v.getPaddingRight(),
									v.getPaddingBottom()
											- DensityUtil.dipToPx(
													root.getContext(),
													removeSize));
						}
					}
				});
				String targetName = actionDetail.optString("target");
				TagAction action = this.subActions.get(targetName);
				if (action != null)
					action.perform(group, actionDetail);
			}
		});

		// Treats each child's current layout value as measured on a designWidth x designHeight
		// canvas and scales it to the root's real size.
		this.actions.put("reScale", new TagAction() {
			private HashMap<String, ViewAction> viewActions;
			// Default design canvas of 480x800. An actionDetail can override it through
			// layoutWidth and layoutHeight.
			private int designHeight = 800;
			private int designWidth = 480;

			@Override
			public void perform(View v, JSONObject actionDetail) {
				ViewGroup group = (ViewGroup) v;
				// build subaction for sub target
				this.viewActions = new HashMap<String, ViewAction>();
				// set root design layout size
				if (actionDetail != null) {
					this.designHeight = actionDetail.optInt("layoutHeight",
							800);
					this.designWidth = actionDetail
							.optInt("layoutWidth", 480);
				}
				this.viewActions.put("layout_height", new ViewAction() {

					@Override
					public void apply(View v) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v
								.getLayoutParams();
						// Vertical values scale with height. For example, 200 on an 800 design,
						// with a root 1200 high, gives 0.25 x 1200 = 300. Horizontal values below
						// use the width instead.
						float rate = ((float) lp.height) / designHeight;
						lp.height = (int) (root.getHeight() * rate);
						v.setLayoutParams(lp);
					}
				});
				this.viewActions.put("layout_width", new ViewAction() {

					@Override
					public void apply(View v) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v
								.getLayoutParams();
						float rate = ((float) lp.width) / designWidth;
						lp.width = (int) (root.getWidth() * rate);
						v.setLayoutParams(lp);
					}
				});
				this.viewActions.put("layout_marginTop", new ViewAction() {

					@Override
					public void apply(View v) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v
								.getLayoutParams();
						float rate = ((float) lp.topMargin) / designHeight;
						lp.topMargin = (int) (root.getHeight() * rate);
						v.setLayoutParams(lp);
					}
				});
				this.viewActions.put("layout_marginBottom", new ViewAction() {

					@Override
					public void apply(View v) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v
								.getLayoutParams();
						float rate = ((float) lp.bottomMargin) / designHeight;
						lp.bottomMargin = (int) (root.getHeight() * rate);
						v.setLayoutParams(lp);
					}
				});
				this.viewActions.put("layout_marginRight", new ViewAction() {

					@Override
					public void apply(View v) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v
								.getLayoutParams();
						float rate = ((float) lp.rightMargin) / designWidth;
						lp.rightMargin = (int) (root.getWidth() * rate);
						v.setLayoutParams(lp);
					}
				});
				this.viewActions.put("layout_marginLeft", new ViewAction() {

					@Override
					public void apply(View v) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v
								.getLayoutParams();
						float rate = ((float) lp.leftMargin) / designWidth;
						lp.leftMargin = (int) (root.getWidth() * rate);
						v.setLayoutParams(lp);
					}
				});
				// do the action while group is layout by call post to wait for
				// layout complete
				group.post(new Runnable() {
					@Override
					public void run() {
						// Runs later on the root's message queue, by which time getWidth and
						// getHeight have their laid-out values and are no longer 0.
						int count = group.getChildCount();
						for (int i = 0; i < count; i++) {
							View sub = group.getChildAt(i);
							// A child takes part only if its tag is a JSON string with a "targets"
							// array of {"target":property} entries, such as "layout_height" or
							// "layout_marginLeft". Any other tag is skipped.
							String viewTag = (String) sub.getTag();
							if (viewTag == null || "".equals(viewTag))
								continue;
							String targets = "";
							try {
								targets = new JSONObject(viewTag).optString(
										"targets");
							} catch (JSONException e) {
								e.printStackTrace();
								continue;
							}
							if (targets == null || "".equals(targets))
								continue;
							// A malformed entry abandons the rest of this child's targets, but the
							// remaining children are still processed.
							try {
								JSONArray targetArray = new JSONArray(targets);
								for (int t = 0; t < targetArray.length(); t++) {
									JSONObject subTarget = targetArray
											.getJSONObject(t);
									String targetName = subTarget
											.optString("target");
									ViewAction action = viewActions
											.get(targetName);
									// Property names with no matching ViewAction are ignored. The
									// child's layout params must be MarginLayoutParams for the
									// cast to succeed.
									if (action != null)
										action.apply(group.getChildAt(i));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								continue;
							}
						} // end of loop
						// Redraws the root once after all children have been adjusted.
						root.invalidate();
					}
				});

			}
		});
		// check root and run some action
		String rootTag = (String) root.getTag();
		// With no root tag, or no "targets" in it, nothing runs at all.
		if (rootTag == null || "".equals(rootTag))
			return;
		String targets = "";
		try {
			targets = new JSONObject(rootTag).optString("targets");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (targets == null || "".equals(targets))
			return;
		try {
			JSONArray targetArray = new JSONArray(targets);
			for (int i = 0; i < targetArray.length(); i++) {
				JSONObject r = targetArray.getJSONObject(i);
				// getString and getJSONObject throw if "action" or "actionDetail" is missing.
				// Because the catch is outside the loop, that stops all later entries, not only
				// this one.
				String actionName = r.getString("action");
				TagAction action = actions.get(actionName);
				// Unknown action names are skipped silently.
				if (action != null)
					action.perform(root, r.getJSONObject("actionDetail"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Single entry point. Call it after the root's tag and children are set. Each call re-applies
	 * the actions to the current values.
	 */
	public void apply() {
		runActions();
	}

	/**
	 * Action keyed by name in the root tag. It receives the root view and that entry's
	 * actionDetail object.
	 */
	interface TagAction {
		/**
		 * do the real action to the target view, the specific action is
		 * implement in the method<br>
		 * action detail read from actionDetail
		 * 
		 * @param target
		 * @param actionDetail
		 */
		void perform(View target, JSONObject actionDetail);
	}

	/**
	 * Per-property change applied to one child view during reScale.
	 */
	interface ViewAction {
		/**
		 * run the changed properties to the target view
		 * 
		 * @param target
		 */
		void apply(View target);
	}
}
