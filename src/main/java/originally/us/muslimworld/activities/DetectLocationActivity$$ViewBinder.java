/*
 * Looks up the two views DetectLocationActivity needs by resource id, casts each into its field,
 * and clears those fields again on unbind. findRequiredView fails when a view is missing from the
 * layout, and the quoted field name goes into its message.
 */
package originally.us.muslimworld.activities;

import android.view.View;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

public class DetectLocationActivity$$ViewBinder<T extends originally.us.muslimworld.activities.DetectLocationActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.actv_city, "field 'mAutoCompleteCity'");
        target.mAutoCompleteCity = finder.castView(view, R.id.actv_city, "field 'mAutoCompleteCity'");
        view = finder.findRequiredView(source, R.id.btn_current_location, "field 'mButtonCurrentLocation'");
        target.mButtonCurrentLocation = finder.castView(view, R.id.btn_current_location, "field 'mButtonCurrentLocation'");
    }

    /**
     * After unbind the activity no longer holds these views, so they must not be used.
     */
    @Override public void unbind(T target) {
        target.mAutoCompleteCity = null;
        target.mButtonCurrentLocation = null;
    }
}
