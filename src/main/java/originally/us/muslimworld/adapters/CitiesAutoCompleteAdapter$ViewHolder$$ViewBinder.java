/*
 * Binds CitiesAutoCompleteAdapter.ViewHolder to a row view: bind finds the tv_name and tv_time
 * views in source through the ButterKnife finder, casts them and stores them in tvName and tvTime,
 * and unbind sets both fields back to null.
 */
package originally.us.muslimworld.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

public class CitiesAutoCompleteAdapter$ViewHolder$$ViewBinder<T extends CitiesAutoCompleteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, with the quoted field text naming the field.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvTime = null;
  }
}
