/*
 * Binds seven views of a settings screen to fields on the target activity, and clears them again.
 * bind looks up each view by resource id and casts it to the type of its field. unbind sets each
 * of those fields back to null, so the activity keeps no view references afterwards. The fields
 * are assigned directly, so they must stay non-private, and the package-private ones must stay in
 * this package.
 */
package originally.us.muslimworld.activities.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.Switch;

import originally.us.muslimworld.R;

public class BaseSettingsActivity$$ViewBinder<T extends originally.us.muslimworld.activities.base.BaseSettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null when an id is missing from the layout, and
   * the quoted field description is the text used in that error. castView reports the same way
   * when the view has a different type. The generic T lets any BaseSettingsActivity subclass reuse
   * this binder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_type_notification_caption, "field 'mTextviewTypeCaption'");
    target.mTextviewTypeCaption = finder.castView(view, R.id.tv_type_notification_caption, "field 'mTextviewTypeCaption'");
    view = finder.findRequiredView(source, R.id.sw_show_notification, "field 'mSwitchShowNotification'");
    target.mSwitchShowNotification = finder.castView(view, R.id.sw_show_notification, "field 'mSwitchShowNotification'");
    view = finder.findRequiredView(source, R.id.tv_time_notification_caption, "field 'mTextviewTimeCaption'");
    target.mTextviewTimeCaption = finder.castView(view, R.id.tv_time_notification_caption, "field 'mTextviewTimeCaption'");
    view = finder.findRequiredView(source, R.id.tv_tone_notification_caption, "field 'mTextviewToneCaption'");
    target.mTextviewToneCaption = finder.castView(view, R.id.tv_tone_notification_caption, "field 'mTextviewToneCaption'");
    view = finder.findRequiredView(source, R.id.layout_popup, "field 'mLayoutPopup'");
    target.mLayoutPopup = finder.castView(view, R.id.layout_popup, "field 'mLayoutPopup'");
    view = finder.findRequiredView(source, R.id.layout_time, "field 'mLayoutTime'");
    target.mLayoutTime = finder.castView(view, R.id.layout_time, "field 'mLayoutTime'");
    view = finder.findRequiredView(source, R.id.layout_tone, "field 'mLayoutTone'");
    target.mLayoutTone = finder.castView(view, R.id.layout_tone, "field 'mLayoutTone'");
  }

  @Override public void unbind(T target) {
    target.mTextviewTypeCaption = null;
    target.mSwitchShowNotification = null;
    target.mTextviewTimeCaption = null;
    target.mTextviewToneCaption = null;
    target.mLayoutPopup = null;
    target.mLayoutTime = null;
    target.mLayoutTone = null;
  }
}
