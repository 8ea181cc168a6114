/*
 * Binds PrayerTimeRecyclerviewAdapter.CustomViewHolder to a row view. bind finds tv_pray_name,
 * tv_pray_time and btn_alarm in source through the ButterKnife finder, casts each to its field
 * type and stores them in mTextviewName, mTextviewTime and mButtonAlarm. unbind sets all three
 * fields to null so the holder stops referencing the views.
 */
package originally.us.muslimworld.adapters;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

public class PrayerTimeRecyclerviewAdapter$CustomViewHolder$$ViewBinder<T extends PrayerTimeRecyclerviewAdapter.CustomViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if an id is absent from the row layout, and the quoted field text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_pray_name, "field 'mTextviewName'");
    target.mTextviewName = finder.castView(view, R.id.tv_pray_name, "field 'mTextviewName'");
    view = finder.findRequiredView(source, R.id.tv_pray_time, "field 'mTextviewTime'");
    target.mTextviewTime = finder.castView(view, R.id.tv_pray_time, "field 'mTextviewTime'");
    view = finder.findRequiredView(source, R.id.btn_alarm, "field 'mButtonAlarm'");
    target.mButtonAlarm = finder.castView(view, R.id.btn_alarm, "field 'mButtonAlarm'");
  }

  @Override public void unbind(T target) {
    target.mTextviewName = null;
    target.mTextviewTime = null;
    target.mButtonAlarm = null;
  }
}
