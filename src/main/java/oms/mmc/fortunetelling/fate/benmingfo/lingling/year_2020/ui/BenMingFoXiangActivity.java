/*
 * Lets the user pick one of several incense offerings for the Buddha whose index arrives in the
 * "mCurrentPosition" extra. The list shows names three per row with matching icons, and the chosen
 * index is remembered per Buddha in xiang_sharedPref. Picking an item saves the choice and runs
 * the daily counter in xiang_time, which decides whether MeritPayBase.awardDailyShare is called.
 * The screen then finishes with result code 202 carrying the position. The close button instead
 * starts a new consecration screen for the same position.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui;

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
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.cache.BenMingFoDrawables;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.base.MeritPayBase;
import oms.mmc.util.Logger;

/**
 * 上香 Activity
 */

public class BenMingFoXiangActivity extends BaseActivity implements OnClickListener {

    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPosition = getIntent().getIntExtra("mCurrentPosition", -1);
        // Without the extra, the activity returns before any layout is set, so no list is built.
        if (currentPosition == -1) {
            return;
        }
        setContentView(R.layout.year_2020_benmingfo_activity_xiang);
        bindList();
    }

    private void bindList() {
        ListView listview = findViewById(R.id.xiang_listview);
        listview.setAdapter(new XiangAdapter(this));

        findViewById(R.id.xiang_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xiang_close) {
            returnToKaiGuang();
        }
    }

    class XiangAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        String[] names;

        /**
         * Holds the selected incense index per Buddha under "xiang_2_id_" plus the position; the
         * default 0 shows the first item as checked until a choice is saved.
         */
        SharedPreferences xiangPrefs = getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE);

        public XiangAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.names = getResources().getStringArray(R.array.year_2020_benmingfo_xiang_name);
        }

        private void saveSelectedXiang() {
            // Called only from recordDailyXiang, when the daily rule allows an award for the
            // current Buddha index.
            MeritPayBase.awardDailyShare(context, currentPosition);
        }

        /**
         * 根据上香时间判断今天是否上香
         */
        private void recordDailyXiang() {
            // Stores "time", the day of year of the last counted offering (-1 before any), and
            // "shangxiang_num", the count for that day.
            SharedPreferences sp = BenMingFoXiangActivity.this.getSharedPreferences("xiang_time", Context.MODE_PRIVATE);
            long dTime = sp.getLong("time", -1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            long dayTime = calendar.get(Calendar.DAY_OF_YEAR);
            if (Logger.enabled) {
                Logger.print("xiang", "dTime = " + dTime + " dayTime = " + dayTime);
            }
            // This is a difference of day-of-year numbers, so any value other than 0 means the
            // stored day is not today. In that case the daily count restarts at 0.
            long cTime = dayTime - dTime;
            if (cTime != 0) {
                sp.edit().putInt("shangxiang_num", 0).commit();
            }
            int n = sp.getInt("shangxiang_num", 0);
            // First offering ever: award at once and store today's day. Example: on day 100 with
            // nothing stored, cTime is 101, so the count resets to 0, the award runs and time
            // becomes 100.
            if (dTime == -1) {
                saveSelectedXiang();
                setResultAndFinish();
                sp.edit().putInt("shangxiang_num", n).commit();
                sp.edit().putLong("time", dayTime).commit();
                return;
            }
            // Awards once and adds one while the count is at most 12. Example: stored day 100,
            // count 12, today 100 gives cTime 0 and n 12, so the award runs and the count becomes
            // 13; the next tap gets no award. On a new day the reset makes n 0, so it passes.
            if (cTime >= 1 || n <= 12) {
                sp.edit().putInt("shangxiang_num", n + 1).commit();
                sp.edit().putLong("time", dayTime).commit();
                saveSelectedXiang();

            }

            setResultAndFinish();
        }

        @Override
        public int getCount() {

            // Three names per row with integer division; for example, 9 names give 3 rows.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            XiangViewHolder holder;
            View view = convertView;
            // Rows are recycled. A view is inflated and its nine children cached in a holder only
            // when convertView is null.
            if (convertView == null) {
                holder = new XiangViewHolder();
                view = inflater.inflate(R.layout.year_2020_benmingfo_xiang_item, null);

                holder.item1Xiang = (ImageView) view.findViewById(R.id.item1_xiang);
                holder.item1Button = (ImageView) view.findViewById(R.id.item1_button);
                holder.item1Text = (TextView) view.findViewById(R.id.item1_text);

                holder.item2Xiang = (ImageView) view.findViewById(R.id.item2_xiang);
                holder.item2Button = (ImageView) view.findViewById(R.id.item2_button);
                holder.item2Text = (TextView) view.findViewById(R.id.item2_text);

                holder.item3Xiang = (ImageView) view.findViewById(R.id.item3_xiang);
                holder.item3Button = (ImageView) view.findViewById(R.id.item3_button);
                holder.item3Text = (TextView) view.findViewById(R.id.item3_text);
                view.setTag(holder);
            } else {
                holder = (XiangViewHolder) convertView.getTag();
            }
            // Row r shows entries 3r, 3r+1 and 3r+2 of both the icon and name arrays; for example,
            // row 2 shows 6, 7 and 8.
            final int index1 = position * 3;
            final int index2 = position * 3 + 1;
            final int index3 = position * 3 + 2;
            holder.item1Xiang.setImageResource(BenMingFoDrawables.xiangIcons[index1]);
            holder.item1Text.setText(names[index1]);
            holder.item2Xiang.setImageResource(BenMingFoDrawables.xiangIcons[index2]);
            holder.item2Text.setText(names[index2]);
            holder.item3Xiang.setImageResource(BenMingFoDrawables.xiangIcons[index3]);
            holder.item3Text.setText(names[index3]);
            final SharedPreferences.Editor editor = xiangPrefs.edit();
            final int id = xiangPrefs.getInt("xiang_2_id_" + currentPosition, 0);
            // Each button is set explicitly to checked or plain, so a recycled row does not keep a
            // stale check.
            holder.item1Button.setImageResource(index1 == id ? R.drawable.benmingfo_xiang_cheked_btn : R.drawable.benmingfo_xiang_button);
            holder.item2Button.setImageResource(index2 == id ? R.drawable.benmingfo_xiang_cheked_btn : R.drawable.benmingfo_xiang_button);
            holder.item3Button.setImageResource(index3 == id ? R.drawable.benmingfo_xiang_cheked_btn : R.drawable.benmingfo_xiang_button);

            final XiangViewHolder holderRef = holder;
            holder.item1Xiang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is committed before the daily counter runs and the screen closes.
                    editor.putInt("xiang_2_id_" + currentPosition, index1).commit();
                    holderRef.item1Button.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);
                    recordDailyXiang();
                    setResultAndFinish();
                }
            });
            holder.item2Xiang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putInt("xiang_2_id_" + currentPosition, index2).commit();
                    holderRef.item2Button.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);
                    recordDailyXiang();
                    setResultAndFinish();
                }
            });
            holder.item3Xiang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putInt("xiang_2_id_" + currentPosition, index3).commit();
                    holderRef.item3Button.setImageResource(R.drawable.benmingfo_xiang_cheked_btn);
                    recordDailyXiang();
                    setResultAndFinish();
                }
            });
            return view;
        }

        class XiangViewHolder {
            ImageView item1Xiang;
            ImageView item1Button;
            TextView item1Text;

            ImageView item2Xiang;
            ImageView item2Button;
            TextView item2Text;

            ImageView item3Xiang;
            ImageView item3Button;
            TextView item3Text;
        }
    }

    private void returnToKaiGuang() {
        // Starts a new consecration screen for the same Buddha instead of returning a result, then
        // closes this one.
        Intent intent = new Intent(this, BenMingFoKaiGuangActivity.class);
        intent.putExtra("position", currentPosition);
        startActivity(intent);
        finish();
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

    /*
     * 返回上一页
     */
    private void setResultAndFinish() {
        Intent intent = new Intent(this, BenMingFoKaiGuangActivity.class);
        intent.putExtra("position", currentPosition);
        // Result code 202 with the position extra reports that this screen closed after a choice.
        this.setResult(202, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToKaiGuang();
    }
}
