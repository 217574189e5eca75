/*
 * Wraps a list adapter, passing every data call straight through and forwarding its change events.
 * onItemRemoved shrinks a visible row's height to 1 px, then restores wrap_content and reports the
 * position to the ScrollPositionListener. If the row is off screen, or no list has been attached,
 * it reports at once. The caller is expected to remove the item from its data in that callback,
 * which is what finally takes the row away.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Wraps a list adapter; a removed row first folds up, then the listener is told its position so
 * the data can drop it.
 */
public class SelectableAdapter<T> extends BaseAdapter {
    /**
     * Length of the collapse animation before the listener is told.
     */
    private static final long COLLAPSE_MILLIS = 300;

    private final BaseAdapter adapter;
    private final ScrollPositionListener listener;
    private ListView listView;

    public SelectableAdapter(BaseAdapter adapter, ScrollPositionListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        // Forwards the wrapped adapter's change events so the list redraws once the data drops the
        // item.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void attachTo(ListView listView) {
        this.listView = listView;
    }

    public void setListView(ListView listView) {
        attachTo(listView);
    }

    public void onItemRemoved(final int position) {
        final View row = findRow(position);
        // When there is no row to animate, the listener still hears about the removal right away,
        // so the data is updated either way.
        if (row == null || row.getLayoutParams() == null) {
            listener.onPositionsChanged(listView, new int[]{position});
            return;
        }
        final ViewGroup.LayoutParams params = row.getLayoutParams();
        final int height = row.getHeight();
        // The height animates from the current height down to 1 px.
        ValueAnimator collapse = ValueAnimator.ofInt(height, 1);
        collapse.setDuration(COLLAPSE_MILLIS);
        collapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height back into the same params object and
                // re-applies it, so the row is laid out again.
                params.height = (Integer) animation.getAnimatedValue();
                row.setLayoutParams(params);
            }
        });
        collapse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The height goes back to wrap_content before the listener runs, so the recycled
                // view keeps its natural size when it is reused for another item.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                row.setLayoutParams(params);
                // The listener receives the attached ListView, which is null if attachTo was never
                // called.
                listener.onPositionsChanged(listView, new int[]{position});
            }
        });
        collapse.start();
    }

    public void removeItem(int position) {
        onItemRemoved(position);
    }

    private View findRow(int position) {
        if (listView == null) {
            return null;
        }
        // Turns an adapter position into a child index: header rows shift the position down, and
        // the first visible position counts headers. Example: position 5 with one header and first
        // visible 3 gives child 3.
        int index = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        // Positions scrolled off screen have no child view, so null sends the caller down the
        // immediate path.
        if (index < 0 || index >= listView.getChildCount()) {
            return null;
        }
        return listView.getChildAt(index);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
