/*
 * Reads JSON stored as the root view's string tag and applies the named layout actions it lists.
 * apply registers the "tailor" and "reScale" handlers. It then walks the tag's "targets" array,
 * whose entries each hold "action" and "actionDetail", and skips unknown actions. "tailor" reduces
 * bottom padding when a required height exceeds the given screen height. "reScale" converts
 * children's layout params from a design size to the root's real size, driven by each child's own
 * JSON tag. A JSON error is printed and stops that loop.
 */
package oms.pigyear.util;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import oms.mmc.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewTagActions {
	private HashMap<String, JsonViewAction> actions;
	/**
	 * Taken from args "screenHeight", and stays 0 when args is null.
	 */
	private int screenHeight;
	private View rootView;

	interface JsonViewAction {
		public void apply(View view, JSONObject actionDetail);
	}

	public ViewTagActions(View rootView, Bundle args) {
		if (args != null) {
			screenHeight = args.getInt("screenHeight");
		}
		this.rootView = rootView;
		actions = new HashMap<String, JsonViewAction>();
	}

	private void registerActions() {
		actions.put("tailor", new JsonViewAction() {
			private HashMap<String, JsonViewAction> targetActions;

			@Override
			public void apply(View view, JSONObject actionDetail) {
				// Both handlers need the root to be a ViewGroup.
				ViewGroup group = ((ViewGroup) view);
				targetActions = new HashMap<String, JsonViewAction>();
				targetActions.put("paddingBottom", new JsonViewAction() {

					@Override
					public void apply(View view, JSONObject actionDetail) {
						int require = actionDetail.optInt("require", 0);
						// For example, with screenHeight 800, require 854 and size 20, the bottom
						// padding drops by 20 dp converted to pixels. With screenHeight 0, any
						// positive require applies.
						if (require > screenHeight) {
							int size = actionDetail.optInt("size", 0);
							view.setPadding(
									view.getPaddingLeft(),
									view.getPaddingTop(),
									view.getPaddingRight(),
									view.getPaddingBottom()
											- DensityUtil.dipToPx(rootView
													.getContext(), size));
						}
					}
				});
				// Only "paddingBottom" is registered; any other target does nothing.
				String target = actionDetail.optString("target");
				JsonViewAction targetAction = targetActions.get(target);
				if (targetAction != null){
					targetAction.apply(group, actionDetail);
				}
			}
		});

		actions.put("reScale", new JsonViewAction() {
			// These 480×800 design sizes are used when actionDetail is null or lacks the keys.
			private int layoutHeight = 800;
			private int layoutWidth = 480;
			private HashMap<String, ViewAction> layoutActions;

			@Override
			public void apply(View view, JSONObject actionDetail) {
				final ViewGroup group = ((ViewGroup) view);
				layoutActions = new HashMap<String, ViewAction>();
				if (actionDetail != null) {
					layoutHeight = actionDetail.optInt("layoutHeight", 800);
					layoutWidth = actionDetail.optInt("layoutWidth", 480);
				}

				layoutActions.put("layout_height", new ViewAction() {

					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
								.getLayoutParams();
						// New value = design value / design height × actual root height. For
						// example, 100 with layoutHeight 800 in a 1600-pixel root becomes 200.
						// Every scaled view must have MarginLayoutParams.
						params.height = (int) ((((float) params.height) / layoutHeight) * rootView
								.getHeight());
						view.setLayoutParams(params);
					}
				});

				layoutActions.put("layout_width", new ViewAction() {

					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
								.getLayoutParams();
						params.width = (int) ((((float) params.width) / layoutWidth) * rootView
								.getWidth());
						view.setLayoutParams(params);
					}
				});

				layoutActions.put("layout_marginTop", new ViewAction() {

					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
								.getLayoutParams();
						params.topMargin = (int) ((((float) params.topMargin) / layoutHeight) * rootView
								.getHeight());
						view.setLayoutParams(params);
					}
				});

				layoutActions.put("layout_marginBottom", new ViewAction() {

					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
								.getLayoutParams();
						params.bottomMargin = (int) ((((float) params.bottomMargin) / layoutHeight) * rootView
								.getHeight());
						view.setLayoutParams(params);
					}
				});

				layoutActions.put("layout_marginRight", new ViewAction() {

					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
								.getLayoutParams();
						params.rightMargin = (int) ((((float) params.rightMargin) / layoutWidth) * rootView
								.getWidth());
						view.setLayoutParams(params);
					}
				});

				layoutActions.put("layout_marginLeft", new ViewAction() {

					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
								.getLayoutParams();
						params.leftMargin = (int) ((((float) params.leftMargin) / layoutWidth) * rootView
								.getWidth());
						view.setLayoutParams(params);
					}
				});

				// Posted so it runs after layout, when the root's getWidth and getHeight hold real
				// sizes.
				group.post(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < group.getChildCount(); i++) {
							View childAt = group.getChildAt(i);
							// A child tag looks like {"targets":[{"target":"layout_height"}]}.
							// Each target must name one of the six registered layout keys.
							String tag = (String) (childAt).getTag();
							if (tag != null && !"".equals(tag)) {
								try {
									JSONObject tagJson = new JSONObject(tag);
									String tagInfo = tagJson
											.optString("targets");
									if (tagInfo != null && !"".equals(tagInfo)) {
										JSONArray jsonArray = new JSONArray(
												tagInfo);
										for (int j = 0; j < jsonArray.length(); j++) {
											JSONObject jsonObject = jsonArray
													.getJSONObject(j);
											layoutActions.get(
													jsonObject
															.optString("target"))
													.apply(group.getChildAt(i));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						// Redraws the root once all children's params have changed.
						rootView.invalidate();
					}
				});
			}
		});
		String tag = (String) rootView.getTag();
		if (tag != null && !"".equals(tag)) {
			try {
				JSONObject tagJson = new JSONObject(tag);
				String tagInfo = tagJson.optString("targets");
				if (tagInfo != null && !"".equals(tagInfo)) {
					JSONArray jsonArray = new JSONArray(tagInfo);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// getString throws when "action" is missing, and the catch below then
						// skips the remaining entries.
						String action = jsonObject.getString("action");
						JsonViewAction viewAction = actions.get(action);
						if (viewAction != null) {
							viewAction.apply(rootView, jsonObject
									.getJSONObject("actionDetail"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	interface ViewAction {
		public void apply(View view);
	}

	/**
	 * Each call parses the tag and applies the actions again to the current values, so reScale
	 * would scale already scaled params a second time.
	 */
	public void apply() {
		registerActions();
	}
}
