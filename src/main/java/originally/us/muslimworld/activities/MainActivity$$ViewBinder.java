/*
 * Connects MainActivity's view fields to the views of its layout for ButterKnife: bind looks up
 * each id through the Finder and casts the view to the field's declared type, and unbind sets the
 * same thirteen fields back to null. bind must run after the activity's layout is set, because
 * findRequiredView throws when an id is missing; the quoted field name is used only to build that
 * error message.
 */
package originally.us.muslimworld.activities;

import android.view.View;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

/**
 * T is bounded by MainActivity so the fields can be assigned directly, which requires them to be
 * non-private in that class.
 */
public class MainActivity$$ViewBinder<T extends originally.us.muslimworld.activities.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is needed only until it has been cast
    // and stored.
    View view;
    // Each id must exist in the layout passed as source; a missing one stops binding with an error
    // naming the field.
    view = finder.findRequiredView(source, R.id.adView, "field 'mAdView'");
    // castView takes its target type from the assignment, so a layout view of the wrong class
    // fails here rather than at a later use.
    target.mAdView = finder.castView(view, R.id.adView, "field 'mAdView'");
    view = finder.findRequiredView(source, R.id.layout_compass, "field 'mLayoutCompass'");
    target.mLayoutCompass = finder.castView(view, R.id.layout_compass, "field 'mLayoutCompass'");
    view = finder.findRequiredView(source, R.id.tv_tutorial, "field 'mTextViewCompassTutorial'");
    target.mTextViewCompassTutorial = finder.castView(view, R.id.tv_tutorial, "field 'mTextViewCompassTutorial'");
    view = finder.findRequiredView(source, R.id.layout_next_prayer, "field 'mLayoutNextPrayer'");
    target.mLayoutNextPrayer = finder.castView(view, R.id.layout_next_prayer, "field 'mLayoutNextPrayer'");
    view = finder.findRequiredView(source, R.id.btn_show, "field 'mButtonShow'");
    target.mButtonShow = finder.castView(view, R.id.btn_show, "field 'mButtonShow'");
    view = finder.findRequiredView(source, R.id.layout_praytimes, "field 'mLayoutPraytimes'");
    target.mLayoutPraytimes = finder.castView(view, R.id.layout_praytimes, "field 'mLayoutPraytimes'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_next_prayname, "field 'mTextviewNextPrayerName'");
    target.mTextviewNextPrayerName = finder.castView(view, R.id.tv_next_prayname, "field 'mTextviewNextPrayerName'");
    view = finder.findRequiredView(source, R.id.tv_next_praytime, "field 'mTextviewNextPrayerTime'");
    target.mTextviewNextPrayerTime = finder.castView(view, R.id.tv_next_praytime, "field 'mTextviewNextPrayerTime'");
    view = finder.findRequiredView(source, R.id.tv_degrees, "field 'mTextviewDegrees'");
    target.mTextviewDegrees = finder.castView(view, R.id.tv_degrees, "field 'mTextviewDegrees'");
    view = finder.findRequiredView(source, R.id.layout_main, "field 'mLayoutMain'");
    target.mLayoutMain = finder.castView(view, R.id.layout_main, "field 'mLayoutMain'");
    view = finder.findRequiredView(source, R.id.imv_needle, "field 'mNeedle'");
    target.mNeedle = finder.castView(view, R.id.imv_needle, "field 'mNeedle'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, any access to these fields sees null, so callers must not touch the views once
    // unbinding has happened.
    target.mAdView = null;
    target.mLayoutCompass = null;
    target.mTextViewCompassTutorial = null;
    target.mLayoutNextPrayer = null;
    target.mButtonShow = null;
    target.mLayoutPraytimes = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTextviewNextPrayerName = null;
    target.mTextviewNextPrayerTime = null;
    target.mTextviewDegrees = null;
    target.mLayoutMain = null;
    target.mNeedle = null;
  }
}
