/*
 * Adjusts a view and its children from JSON kept in view tags. apply() registers two named
 * actions, then reads the root's tag, whose targets array gives an action name and its
 * actionDetail for each entry. The tailor action can shrink the root's bottom padding depending on
 * a configured screen height. reScale waits for a post, then scales the size and margins of each
 * child whose own tag lists them, from a design layout size to the root's measured size. The
 * action table is rebuilt on every apply() call.
 */
package oms.year_2020.util;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import oms.mmc.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewTagScaler{
	private View view;
	/**
	 * Read from the optional Bundle's screenHeight key; stays 0 when no Bundle is given.
	 */
	private int screenHeight;
	private HashMap<String, ViewAction> actions;
	/**
	 * Handler for one action name, given the root view and that target's actionDetail object.
	 */
	interface ViewAction {
		public void apply(View view, JSONObject actionDetail);
	}
	/**
	 * Rescales one layout parameter of a single child view.
	 */
	interface LayoutAction {
		public void apply(View view);
	}
	public ViewTagScaler(View view, Bundle configer){
		if(configer!=null){
			screenHeight = configer.getInt("screenHeight");
		}
		this.view = view;
		actions = new HashMap<String, ViewTagScaler.ViewAction>();
	}
	private void applyTags() {
		// actionDetail holds target naming the adjustment (only paddingBottom is defined) plus the
		// ints require and size.
		actions.put("tailor", new ViewAction() {
			private HashMap<String, ViewAction> targetActions;
			@Override
			public void apply(View view, JSONObject jsonObject) {
				ViewGroup parent = (ViewGroup) view;
				targetActions = new HashMap<String, ViewTagScaler.ViewAction>();
				targetActions.put("paddingBottom", new ViewAction() {
					@Override
					public void apply(View view, JSONObject jsonObject) {
						  int require = jsonObject.optInt("require",0);
						  // Padding is cut only when require exceeds screenHeight, by size dp
						  // converted to pixels with the root's context; e.g. require 900,
						  // screenHeight 800 and size 10 removes 10 dp from the current bottom
						  // padding.
						  if(require>screenHeight){
							  int paddingBottom = jsonObject.optInt("size",0);
							  view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()-DensityUtil.dipToPx(ViewTagScaler.this.view.getContext(),paddingBottom));
						  }
					}
				});
				String target = jsonObject.optString("target");
				ViewAction action = targetActions.get(target);
				if(action!=null){
					action.apply(parent, jsonObject);
				}
			}
		});
		actions.put("reScale", new ViewAction() {
			private HashMap<String, LayoutAction> layoutActions;
			// Design layout size that the children's params were written for; 800 by 480 unless
			// actionDetail overrides them.
			private int layoutHeight = 800;
			private int layoutWidth = 480;
			@Override
			public void apply(View view, final JSONObject jsonObject) {
				final ViewGroup parent = (ViewGroup) view;
				layoutActions= new HashMap<String, ViewTagScaler.LayoutAction>();
				if(jsonObject!=null){
					this.layoutHeight = jsonObject.optInt("layoutHeight", 800);
					this.layoutWidth = jsonObject.optInt("layoutWidth",480);
				}
				layoutActions.put("layout_height", new LayoutAction() {
					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						// Rescales from design height to the root's actual height: a 200 px height
						// on an 800 design with a 1600 px tall root becomes 200 / 800 * 1600 =
						// 400. The child's LayoutParams must be MarginLayoutParams or the cast
						// throws.
						params.height = (int) (((float)params.height)/ layoutHeight *ViewTagScaler.this.view.getHeight());
						view.setLayoutParams(params);
					}
				});
				layoutActions.put("layout_width", new LayoutAction() {
					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						params.width = (int) (((float)params.width)/layoutWidth*ViewTagScaler.this.view.getWidth());
						view.setLayoutParams(params);
					}
				});
				layoutActions.put("layout_marginTop", new LayoutAction() {
					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						params.topMargin = (int) (((float)params.topMargin)/ layoutHeight *ViewTagScaler.this.view.getHeight());
						view.setLayoutParams(params);
					}
				});
				
				layoutActions.put("layout_marginBottom", new LayoutAction() {
					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						params.bottomMargin = (int) (((float)params.bottomMargin)/ layoutHeight *ViewTagScaler.this.view.getHeight());
						view.setLayoutParams(params);
					}
				});
				layoutActions.put("layout_marginRight", new LayoutAction() {
					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						params.rightMargin = (int) (((float)params.rightMargin)/layoutWidth*ViewTagScaler.this.view.getWidth());
						view.setLayoutParams(params);
					}
				});
				layoutActions.put("layout_marginLeft", new LayoutAction() {
					@Override
					public void apply(View view) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						params.leftMargin = (int) (((float)params.leftMargin)/layoutWidth*ViewTagScaler.this.view.getWidth());
						view.setLayoutParams(params);
					}
				});
				// Deferred with post so the root's width and height are read when the queued
				// runnable runs, not during apply().
				parent.post(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < parent.getChildCount(); i++) {
							// Each child's tag, like the root's, must be a String holding a JSON
							// object whose targets value is an array of objects naming a layout
							// parameter in target.
							String tag = (String) parent.getChildAt(i).getTag();
							if(tag==null||"".equals(tag)){
								continue;
							}
							try {
								JSONObject jsonObject = new JSONObject(tag);
								String targets = jsonObject.optString("targets");
								if(targets==null || "".equals(targets)){
									continue;
								}
								JSONArray targetTags = new JSONArray(targets);
								for (int j = 0; j < targetTags.length(); j++) {
									JSONObject target = targetTags.getJSONObject(j);
									LayoutAction layoutListener = layoutActions.get(target.optString("target"));
									if(layoutListener!=null){
										layoutListener.apply(parent.getChildAt(i));
									}
								}
							} catch (JSONException e) {
								// A malformed child tag skips that child's remaining targets; the
								// loop continues with the next child.
								e.printStackTrace();
							}
						}
						// Redraws the root once every child's params have been changed.
						ViewTagScaler.this.view.invalidate();
					}
				});
			}
		});
		// The root's tag must be a String; a null or empty tag, or one without targets, leaves the
		// view unchanged.
		String tag = (String) view.getTag();
		if(tag==null||"".equals(tag)){
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(tag);
			String targets = jsonObj.optString("targets");
			if(targets ==null || "".equals(targets)){
				return;
			}
			JSONArray targetTags = new JSONArray(targets);
			for (int i = 0; i < targetTags.length(); i++) {
				JSONObject target = targetTags.getJSONObject(i);
				// getString and getJSONObject throw when action or actionDetail is missing, and
				// the catch then ends processing of all remaining targets.
				String action = target.getString("action");
				ViewAction applyListener = actions.get(action);
				if(applyListener!=null){
					JSONObject actionDetail = target.getJSONObject("actionDetail");
                    applyListener.apply(view, actionDetail);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only public entry point; calling it again re-registers the actions and applies the root's
	 * tag once more.
	 */
	public void apply(){
		applyTags();
	}
}
