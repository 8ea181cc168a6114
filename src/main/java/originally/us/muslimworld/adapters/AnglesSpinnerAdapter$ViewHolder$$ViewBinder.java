/*
 * Binds AnglesSpinnerAdapter.ViewHolder to a row view: bind looks up the tv_name and imv_check
 * views in source through the ButterKnife finder, casts them and stores them in tvName and
 * imvCheck, and unbind clears both fields.
 */
package originally.us.muslimworld.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

public class AnglesSpinnerAdapter$ViewHolder$$ViewBinder<T extends AnglesSpinnerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails for a missing id, and the quoted field text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.imv_check, "field 'imvCheck'");
    target.imvCheck = finder.castView(view, R.id.imv_check, "field 'imvCheck'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.imvCheck = null;
  }
}
