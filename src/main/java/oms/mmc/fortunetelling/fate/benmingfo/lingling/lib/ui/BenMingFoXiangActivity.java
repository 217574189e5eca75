/*
 * Lets the user pick one of several images for the page index passed in the "mCurrentPosition"
 * extra, shown three to a list row. The picked index is saved in the "xiang_sharedPref"
 * preferences under "xiang_2_id_" plus that index. A per-day counter in "xiang_time" decides
 * whether BaseGongdeActivity.checkDailyGongde is called, and the activity then finishes with
 * result 202 and a "position" extra. Closing or pressing back instead starts
 * BenMingFoKaiGuangActivity anew and finishes. Without the extra, onCreate stops before any layout
 * is set.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import oms.mmc.app.BaseActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b.BaseGongdeActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.c.BlessingImages;
import oms.mmc.util.Logger;

public class BenMingFoXiangActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Page index from the launching intent, -1 when the extra is absent; it is also the key suffix
	 * for the stored pick, so each page keeps its own choice.
	 */
	private int currentPosition;

	/**
	 * Needs the content view already set, since both lookups read from the inflated layout.
	 */
	private void setupViews() {

		ListView listView = findViewById(R.id.xiang_listview);
		listView.setAdapter(new XiangGridAdapter(this));

		findViewById(R.id.xiang_close).setOnClickListener(this);
	}

	/**
	 * 跳转开光界面
	 */
	private void goToKaiGuang() {
		// Starts a new BenMingFoKaiGuangActivity instead of returning a result, so no 202 result
		// reaches the caller on this path.
		Intent intent = new Intent(BenMingFoXiangActivity.this, BenMingFoKaiGuangActivity.class);
		intent.putExtra("position", currentPosition);
		startActivity(intent);
		finish();
	}

	/**
	 * 返回开光界面并带回结果
	 */
	private void returnToKaiGuang() {
		Intent intent = new Intent(BenMingFoXiangActivity.this, BenMingFoKaiGuangActivity.class);
		intent.putExtra("position", currentPosition);
		// KaiGuangFragment acts on result 202 only for its request 201, then reads "position" to
		// reload the saved pick for that page.
		setResult(202, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		goToKaiGuang();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xiang_close) {
			goToKaiGuang();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With the extra missing, the method returns before setContentView, so setupViews and the
		// adapter never run.
		currentPosition = getIntent().getIntExtra("mCurrentPosition", -1);
		if (currentPosition == -1) {
			return;
		}
		setContentView(R.layout.benmingfo_activity_xiang);
		setupViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key finishes the activity. It is consumed, so onBackPressed does not open
		// KaiGuang again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class XiangGridAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		String[] names;
		/**
		 * This initializer runs against the outer activity and opens the same preference file that
		 * KaiGuangFragment reads once the result comes back.
		 */
		SharedPreferences prefs = getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE);

		public XiangGridAdapter(Context cc) {
			this.context = cc;
			this.inflater = LayoutInflater.from(cc);
			Resources res = getResources();
			names = res.getStringArray(R.array.benmingfo_xiang_name);
		}

		@Override
		public int getCount() {
			// Each row shows three names, so integer division drops a trailing partial group: 10
			// names give 3 rows covering indices 0 to 8.
			return names.length / 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.benmingfo_xiang_item, null);
				holder.image1 = (ImageView) view.findViewById(R.id.item1_xiang);
				holder.button1 = (ImageView) view.findViewById(R.id.item1_button);
				holder.text1 = (TextView) view.findViewById(R.id.item1_text);

				holder.image2 = (ImageView) view.findViewById(R.id.item2_xiang);
				holder.button2 = (ImageView) view.findViewById(R.id.item2_button);
				holder.text2 = (TextView) view.findViewById(R.id.item2_text);

				holder.image3 = (ImageView) view.findViewById(R.id.item3_xiang);
				holder.button3 = (ImageView) view.findViewById(R.id.item3_button);
				holder.text3 = (TextView) view.findViewById(R.id.item3_text);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();

			}
			// Row p covers item indices 3p, 3p+1 and 3p+2, so row 2 shows items 6, 7 and 8;
			// BlessingImages.xiangDrawables needs an entry for each of these indices.
			final int base = position * 3;
			final int second = base + 1;
			final int third = base + 2;

			holder.image1.setImageResource(BlessingImages.xiangDrawables[base]);
			holder.text1.setText(names[base]);

			holder.image2.setImageResource(BlessingImages.xiangDrawables[second]);
			holder.text2.setText(names[second]);

			holder.image3.setImageResource(BlessingImages.xiangDrawables[third]);
			holder.text3.setText(names[third]);

			// One editor per bound row is shared by all three click listeners below.
			final SharedPreferences.Editor editor = prefs.edit();
			// With nothing stored, the default 0 marks the first item of row 0 as checked.
			final int checkedId = prefs.getInt("xiang_2_id_" + currentPosition, 0);
			holder.button1.setImageResource(base == checkedId ? R.drawable.benmingfo_xiang_cheked_btn
					: R.drawable.benmingfo_xiang_button);
			holder.button2.setImageResource(second == checkedId ? R.drawable.benmingfo_xiang_cheked_btn
					: R.drawable.benmingfo_xiang_button);
			holder.button3.setImageResource(third == checkedId ? R.drawable.benmingfo_xiang_cheked_btn
					: R.drawable.benmingfo_xiang_button);

			final ViewHolder holders = holder;
			holder.image1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// commit writes synchronously, so the index is stored before the result
					// reaches KaiGuangFragment, which reads it from this file.
					editor.putInt("xiang_2_id_" + currentPosition, base).commit();
					holders.button1.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);

					checkDailyXiang();

					returnToKaiGuang();
				}
			});

			holder.image2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("xiang_2_id_" + currentPosition, second).commit();
					holders.button2.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);
					checkDailyXiang();
					returnToKaiGuang();

				}
			});

			holder.image3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("xiang_2_id_" + currentPosition, third).commit();
					holders.button3.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);
					checkDailyXiang();
					returnToKaiGuang();

				}
			});

			return view;
		}

		/**
		 * 调用加功德接口
		 */
		private void recordOffering() {
			BaseGongdeActivity.checkDailyGongde(context, currentPosition);
		}

		/**
		 * Keeps "time", the day of year of the last counted pick, and "shangxiang_num", the number
		 * counted that day, in the "xiang_time" file.
		 */
		private void checkDailyXiang() {
			// 供养记录
			SharedPreferences preferences = getSharedPreferences("xiang_time", MODE_PRIVATE);
			// -1 means no pick was ever counted.
			long dTime = preferences.getLong("time", -1);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			long h = c.get(Calendar.DAY_OF_YEAR);
			if (Logger.DEBUG) {
				Logger.logWithTag("xiang", "dTime = " + dTime + " dayTime = " + h);
			}
			// This is a difference in day of year. Any nonzero value means the last recorded day was
			// another day, so today's count is reset. Across a year change it goes negative, for
			// example 1 - 365 = -364.
			long time = h - dTime;
			if (time != 0) {
				preferences.edit().putInt("shangxiang_num", 0).commit();
			}
			int shangXiangNum = preferences.getInt("shangxiang_num", 0);

			// For the first pick ever, the offering is recorded and the day stored, while the
			// count stays at 0 after the reset above.
			if (dTime == -1) {
				recordOffering();
				returnToKaiGuang();
				preferences.edit().putInt("shangxiang_num", shangXiangNum).commit();
				preferences.edit().putLong("time", h).commit();
				return;
			} else if ((time >= 1) || (shangXiangNum <= 12)) {
				preferences.edit().putInt("shangxiang_num", ++shangXiangNum).commit();
				preferences.edit().putLong("time", h).commit();
				recordOffering();
			}
			returnToKaiGuang();
		}

		/**
		 * Holds the image, marker and label views of the three items in one row.
		 */
		class ViewHolder {
			ImageView image1;
			ImageView button1;
			TextView text1;

			ImageView image2;
			ImageView button2;
			TextView text2;

			ImageView image3;
			ImageView button3;
			TextView text3;
		}
	}
}
