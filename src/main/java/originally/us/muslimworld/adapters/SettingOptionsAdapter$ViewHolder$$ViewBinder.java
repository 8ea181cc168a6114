/*
 * Binds SettingOptionsAdapter.ViewHolder to a row view: bind looks up tv_name and imv_check in
 * source through the ButterKnife finder, casts them and stores them in tvName and imvCheck, and
 * unbind nulls both fields so the holder releases the views.
 */
package originally.us.muslimworld.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

public class SettingOptionsAdapter$ViewHolder$$ViewBinder<T extends SettingOptionsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If either id is missing from the layout, findRequiredView fails, and the quoted field text
    // names the field.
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
