/*
 * Lets the user pick one incense for the statue whose index arrives in the mCurrentPosition extra,
 * shown in a list with three items to a row. A pick stores the chosen index for that statue,
 * updates a per-day counter in preferences, may call grantDailyMerit, and closes with result code
 * 202 carrying the position. The close button and onBackPressed open the consecration screen again
 * instead, while the back key only finishes. Without the extra, no layout is set.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import oms.mmc.app.BaseActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.R;
import oms.mmc.util.Logger;

/**
 * 上香
 *
 */
public class BenMingFoXiangActivity extends BaseActivity implements OnClickListener {
	/**
	 * Statue index from the launching intent, or -1 when missing. It keys the stored choice and
	 * goes back in every result.
	 */
	private int currentPosition ;
	
	private void openKaiGuang() {
		Intent intent = new Intent(this, BenMingFoKaiGuangActivity.class);
		intent.putExtra("position", currentPosition);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Hands result code 202 and the position extra back to the caller, then closes.
	 */
	private void finishWithResult() {
		Intent intent = new Intent(this, BenMingFoKaiGuangActivity.class);
		intent.putExtra("position", currentPosition);
		setResult(202, intent);
		finish();
	}
	
	private void bindList() {
		ListView listView = findViewById(R.id.xiang_listview);
		listView.setAdapter(new XiangAdapter(this));
		findViewById(R.id.xiang_close).setOnClickListener(this);
	}
	
	class XiangAdapter extends BaseAdapter {

		Context context;
		String[] names;
		LayoutInflater inflater;
		/**
		 * Built from the outer activity when the adapter is created. It keeps the chosen index for
		 * each statue under xiang_2_id_ plus the position.
		 */
		SharedPreferences sp = getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE);
		public XiangAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			names = getResources().getStringArray(R.array.benmingfo_xiang_name);
		}
		
		/**
		 * Grants merit for the current statue. The per-day limit is applied in onItemChosen, not
		 * here.
		 */
		private void persistSelection() {
			oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay.grantDailyMerit(context, currentPosition);
		}
		
		/**
		 * Counts picks per day in the xiang_time file. A new day resets the counter, the first
		 * pick ever always grants, and later picks grant while the count is 12 or less. For
		 * example, on a day already started, a count of 12 becomes 13 and grants; at 13 nothing is
		 * granted, although the choice has already been stored.
		 */
		private void onItemChosen(){
		
			SharedPreferences ds = getSharedPreferences("xiang_time",
					Context.MODE_PRIVATE);
			long dTime = ds.getLong("time", -1);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int dayTime = c.get(Calendar.DAY_OF_YEAR);
			if (Logger.isDebug) {
				Logger.log("xiang", "dTime = " + dTime + " dayTime = "
						+ dayTime);
			}
			// dTime is a stored day of year from 1 to 366, or -1 if none is stored. With stored
			// day 100, today 101 gives sum 1 and resets the counter. Today 102 gives sum 2, which
			// also resets it. Across New Year, for example 1 minus 365, sum is negative.
			long sum = dayTime - dTime;
			if (sum != 0) {
				ds.edit().putInt("shangxiang_num", 0).commit();
			}
			// Read after the possible reset, so on a new day num is 0.
			int num = ds.getInt("shangxiang_num", 0);
			// first time burning incense
			if(dTime == -1) {
				// finishWithResult only schedules the close, so the two writes after it still run;
				// they store count 0 and today's day of year.
				persistSelection();
				finishWithResult();
				ds.edit().putInt("shangxiang_num", num).commit();
				ds.edit().putLong("time", dayTime).commit();
				return;
			}
			// After a reset num is 0, so any new day passes, including one across New Year where
			// sum is negative.
			if (sum >= 1||num<=12) {
				num++;
				ds.edit().putInt("shangxiang_num", num).commit();
				ds.edit().putLong("time", dayTime).commit();
				persistSelection();
			}
			finishWithResult();
		}
		@Override
		public int getCount() {
			// Three names per row, by integer division: 10 names give 3 rows and the tenth name is
			// not shown. xiangImageIds needs at least three entries per row.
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
		public View getView(final int position, View convertView,
							 ViewGroup parent) {
			final ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();

				view = inflater.inflate(R.layout.benmingfo_xiang_item, null);
				holder.icon1 = (ImageView)
						view.findViewById(R.id.item1_xiang);
				holder.button1 = (ImageView) view
						.findViewById(R.id.item1_button);
				holder.text1 = (TextView) view.findViewById(R.id.item1_text);

				holder.icon2 = (ImageView)
						view.findViewById(R.id.item2_xiang);
				holder.button2 = (ImageView) view
						.findViewById(R.id.item2_button);
				holder.text2 = (TextView) view.findViewById(R.id.item2_text);

				holder.icon3 = (ImageView)
						view.findViewById(R.id.item3_xiang);
				holder.button3 = (ImageView) view
						.findViewById(R.id.item3_button);
				holder.text3 = (TextView) view.findViewById(R.id.item3_text);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			// Items are laid out row by row, so row 2 shows items 6, 7 and 8.
			final int first = position * 3;
			final int second = first + 1;
			final int third = first + 2;
			holder.icon1.setImageResource(oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store.BenMingFoImages.xiangImageIds[first]);
			holder.text1.setText(names[first]);

			holder.icon2.setImageResource(oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store.BenMingFoImages.xiangImageIds[second]);
			holder.text2.setText(names[second]);

			holder.icon3.setImageResource(oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store.BenMingFoImages.xiangImageIds[third]);
			holder.text3.setText(names[third]);
			final SharedPreferences.Editor editor = sp.edit();
			// With no stored choice the default is 0, so the first item shows as checked.
			int id = sp.getInt("xiang_2_id_"+currentPosition, 0);

			holder.button1
					.setImageResource(first == id ? R.drawable.benmingfo_xiang_cheked_btn
							: R.drawable.benmingfo_xiang_button);
			holder.button2
					.setImageResource(second == id ? R.drawable.benmingfo_xiang_cheked_btn
							: R.drawable.benmingfo_xiang_button);
			holder.button3
					.setImageResource(third == id ? R.drawable.benmingfo_xiang_cheked_btn
							: R.drawable.benmingfo_xiang_button);
			final ViewHolder captured = holder;
			// Each tap commits its index for this statue, marks its own button, runs the daily
			// count, then sets the result again. The other buttons in the row keep their images.
			holder.icon1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("xiang_2_id_"+currentPosition, first).commit();
					captured.button1
							.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);
					onItemChosen();
					finishWithResult();

				}
			});
			holder.icon2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("xiang_2_id_"+currentPosition, second).commit();
					captured.button2
							.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);
					onItemChosen();
					finishWithResult();
				}
			});

			holder.icon3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("xiang_2_id_"+currentPosition, third).commit();
					captured.button3
							.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);
					onItemChosen();
					finishWithResult();
				}
			});
			return view;
		}

		/**
		 * Holds a row's three icon, button and text views, so a recycled row skips findViewById.
		 */
		class ViewHolder {
			ImageView icon1;
			ImageView button1;
			TextView text1;

			ImageView icon2;
			ImageView button2;
			TextView text2;

			ImageView icon3;
			ImageView button3;
			TextView text3;

		}

	}
	
	@Override
	public void onBackPressed() {
		openKaiGuang();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPosition = getIntent().getIntExtra("mCurrentPosition", -1);
		// Without a position the activity returns here with no layout and no list.
		if(currentPosition == -1) {
			return ;
		}
		setContentView(R.layout.benmingfo_activity_xiang);
		bindList();
		
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity. It is consumed, so onBackPressed does not open
		// KaiGuang again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the close button is handled. It opens the consecration screen instead of returning
		// a result.
		if(id == R.id.xiang_close) {
			openKaiGuang();
		}
	}
	
}
