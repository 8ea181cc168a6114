/*
 * Binds ManualCorrectionAdapter.ViewHolder to a row view: bind finds tv_name and
 * tv_time_correction in source through the ButterKnife finder and stores the cast views in tvName
 * and tvTime. Note that the tv_time_correction id fills the field tvTime. unbind clears both
 * fields.
 */
package originally.us.muslimworld.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

public class ManualCorrectionAdapter$ViewHolder$$ViewBinder<T extends ManualCorrectionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_time_correction, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time_correction, "field 'tvTime'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvTime = null;
  }
}
