/*
 * Looks up each view that InfoActivity needs by its resource id, casts it to the field's declared
 * type and stores it on the target, so the activity can attach click listeners after binding. bind
 * searches the source's view tree, so it must run after the content view is set. unbind clears the
 * same five fields so the activity no longer holds the views once the binding is dropped.
 */
package originally.us.muslimworld.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

public class InfoActivity$$ViewBinder<T extends originally.us.muslimworld.activities.InfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error quoting the field description when the id is
        // missing from the layout, so the field is never left null.
        view = finder.findRequiredView(source, R.id.btn_remove_ads, "field 'mButtonRemoveAds'");
        target.mButtonRemoveAds = finder.castView(view, R.id.btn_remove_ads, "field 'mButtonRemoveAds'");
        view = finder.findRequiredView(source, R.id.btn_contact_us, "field 'mButtonContactUs'");
        target.mButtonContactUs = finder.castView(view, R.id.btn_contact_us, "field 'mButtonContactUs'");
        view = finder.findRequiredView(source, R.id.layout_bar_us, "field 'mLayoutBarUS'");
        target.mLayoutBarUS = finder.castView(view, R.id.layout_bar_us, "field 'mLayoutBarUS'");
        view = finder.findRequiredView(source, R.id.layout_bar_alvin, "field 'mLayoutBarAlvin'");
        target.mLayoutBarAlvin = finder.castView(view, R.id.layout_bar_alvin, "field 'mLayoutBarAlvin'");
        view = finder.findRequiredView(source, R.id.layout_bar_yugene, "field 'mLayoutBarYugene'");
        target.mLayoutBarYugene = finder.castView(view, R.id.layout_bar_yugene, "field 'mLayoutBarYugene'");
    }

    /**
     * Clears every field that bind assigned; any field added to bind needs a matching line here.
     */
    @Override public void unbind(T target) {
        target.mButtonRemoveAds = null;
        target.mButtonContactUs = null;
        target.mLayoutBarUS = null;
        target.mLayoutBarAlvin = null;
        target.mLayoutBarYugene = null;
    }
}
