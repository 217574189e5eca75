/*
 * Lets the user pick an incense for the statue given by the "mCurrentPosition" extra, shown three
 * per list row from benmingfo_xiang_name and emptyImageIds. A pick stores its index under
 * "xiang_2_id_" plus the position in "xiang_sharedPref" and updates a per-day counter in
 * "xiang_time", which may grant merit. The activity then finishes with result 202 and a "position"
 * extra. The close button and onBackPressed instead start the KaiGuang activity again with no
 * result. A missing extra makes onCreate return before any layout is set.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.resources.BuddhaResources;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;
import oms.mmc.util.Logger;

public class BenMingFoXiangActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Statue index from the starting intent, -1 when the extra is missing; it builds both the
     * preference key and the returned "position".
     */
    private int currentPosition;

    private void setupViews() {
        ((ListView) findViewById(R.id.xiang_listview)).setAdapter(new XiangAdapter(this));
        findViewById(R.id.xiang_close).setOnClickListener(this);
    }

    /**
     * One row per three names, so 9 names give 3 rows, and any names past the last multiple of
     * three are not shown.
     */
    class XiangAdapter extends BaseAdapter {
        SharedPreferences prefs;
        String[] names;
        Context context;
        LayoutInflater inflater;

        /**
         * Preferences and names come from the enclosing activity, not from the passed context.
         */
        public XiangAdapter(Context context) {
            prefs = getSharedPreferences("xiang_sharedPref", MODE_PRIVATE);
            this.context = context;
            inflater = LayoutInflater.from(context);
            names = getResources().getStringArray(R.array.benmingfo_xiang_name);
        }

        @Override
        public int getCount() {
            return names.length / 3;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        private void recordVisit() {
            MeritPayBase.grantDailyShareMerit(context, currentPosition);
        }

        /**
         * "time" holds a day-of-year number stored as a long, with -1 meaning no offering recorded
         * yet.
         */
        private void updateDailyCount() {
            SharedPreferences sp = getSharedPreferences("xiang_time", Context.MODE_PRIVATE);
            long dTime = sp.getLong("time", -1);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int dayTime = cal.get(Calendar.DAY_OF_YEAR);
            if (Logger.debugEnabled) Logger.log("xiang", "dTime = " + dTime + " dayTime = " + dayTime);

            // The counter resets whenever the stored day differs from today. For example,
            // day 40 or day 41 after day 39 resets it, and so does day 2 after day 360.
            if (dayTime != dTime) {
                sp.edit().putInt("shangxiang_num", 0).commit();
            }
            int num = sp.getInt("shangxiang_num", 0);
            // On the first offering the day check above has already reset the counter, so num is
            // 0. Merit is granted, the activity finishes, and the count and today's day are
            // stored.
            if (dTime == -1) {
                recordVisit();
                returnWithResult();
                sp.edit().putInt("shangxiang_num", num).commit();
                sp.edit().putLong("time", dayTime).commit();
            } else {
                // Merit is granted when the day has changed, or when the count is still 12 or
                // less before incrementing. So 13 offerings on the same day earn merit, and the
                // 14th does not.
                if (dayTime != dTime || num <= 12) {
                    num = num + 1;
                    sp.edit().putInt("shangxiang_num", num).commit();
                    sp.edit().putLong("time", dayTime).commit();
                    recordVisit();
                }
                returnWithResult();
            }
        }

        /**
         * Row p shows items 3p, 3p+1 and 3p+2, so row 2 covers items 6, 7 and 8. Recycled views
         * reuse their tagged holder.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final XiangItemHolder holder;
            View view;
            if (convertView == null) {
                holder = new XiangItemHolder();
                view = inflater.inflate(R.layout.benmingfo_xiang_item_chicken, null);

                holder.xiangImage1 = (ImageView) view.findViewById(R.id.item1_xiang);
                holder.button1 = (ImageView) view.findViewById(R.id.item1_button);
                holder.text1 = (TextView) view.findViewById(R.id.item1_text);
                holder.xiangImage2 = (ImageView) view.findViewById(R.id.item2_xiang);
                holder.button2 = (ImageView) view.findViewById(R.id.item2_button);
                holder.text2 = (TextView) view.findViewById(R.id.item2_text);
                holder.xiangImage3 = (ImageView) view.findViewById(R.id.item3_xiang);
                holder.button3 = (ImageView) view.findViewById(R.id.item3_button);
                holder.text3 = (TextView) view.findViewById(R.id.item3_text);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (XiangItemHolder) convertView.getTag();
            }

            final int first = position * 3;
            final int second = first + 1;
            final int third = first + 2;
            holder.xiangImage1.setImageResource(BuddhaResources.emptyImageIds[first]);
            holder.text1.setText(names[first]);
            holder.xiangImage2.setImageResource(BuddhaResources.emptyImageIds[second]);
            holder.text2.setText(names[second]);
            holder.xiangImage3.setImageResource(BuddhaResources.emptyImageIds[third]);
            holder.text3.setText(names[third]);

            // One editor is shared by this row's three listeners; each commit writes only the
            // latest choice.
            final SharedPreferences.Editor editor = prefs.edit();

            // Defaults to 0 here, so with nothing stored the first incense shows as checked, while
            // the fragment treats a missing value as -1.
            int checkedId = prefs.getInt("xiang_2_id_" + currentPosition, 0);
            holder.button1.setImageResource(first == checkedId ? R.drawable.benmingfo_xiang_cheked_btn
                    : R.drawable.benmingfo_xiang_button);
            holder.button2.setImageResource(second == checkedId ? R.drawable.benmingfo_xiang_cheked_btn
                    : R.drawable.benmingfo_xiang_button);
            holder.button3.setImageResource(third == checkedId ? R.drawable.benmingfo_xiang_cheked_btn
                    : R.drawable.benmingfo_xiang_button);

            final XiangItemHolder tempHolder = holder;
            holder.xiangImage1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The choice is saved before updateDailyCount, so the fragment reads the new
                    // index once it gets result 202.
                    editor.putInt("xiang_2_id_" + currentPosition, first).commit();
                    tempHolder.button1.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);
                    updateDailyCount();
                    returnWithResult();
                }
            });
            holder.xiangImage2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editor.putInt("xiang_2_id_" + currentPosition, second).commit();
                    tempHolder.button2.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);

                    updateDailyCount();
                    returnWithResult();
                }
            });

            holder.xiangImage3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    editor.putInt("xiang_2_id_" + currentPosition, third).commit();
                    tempHolder.button3.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);

                    updateDailyCount();
                    returnWithResult();
                }
            });

            return view;
        }

        class XiangItemHolder {
            ImageView xiangImage1;
            ImageView xiangImage2;
            ImageView xiangImage3;
            ImageView button1;
            ImageView button2;
            ImageView button3;
            TextView text1;
            TextView text2;
            TextView text3;
        }
    }

    /**
     * Starts a new KaiGuang activity for this position and finishes without setting a result.
     */
    private void openKaiGuang() {
        Intent intent = new Intent(this, BenMingFoKaiGuangActivity.class);
        intent.putExtra("position", currentPosition);
        startActivity(intent);
        finish();
    }

    /**
     * Result 202 with "position" is what the fragment's onActivityResult expects for request code
     * 201.
     */
    private void returnWithResult() {

        Intent intent = new Intent(this, BenMingFoKaiGuangActivity.class);
        intent.putExtra("position", currentPosition);
        setResult(202, intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        openKaiGuang();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xiang_close) {
            openKaiGuang();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // -1 marks a missing extra.
        currentPosition = intent.getIntExtra("mCurrentPosition", -1);
        if (currentPosition == -1) return;

        setContentView(R.layout.benmingfo_activity_xiang_chicken);
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only finishes; it is consumed, so onBackPressed does not open KaiGuang again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
