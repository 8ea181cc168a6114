/*
 * Binds SettingsActivity's own views on top of what the base settings binder binds: the three
 * tappable option rows, their caption text views and the corrections list. Each is found by id and
 * cast into its field. The base bind runs first, so inherited fields are set before these. Unbind
 * likewise clears the base fields first and then these seven. A view missing from the layout fails
 * in findRequiredView with the quoted field name.
 */
package originally.us.muslimworld.activities;

import android.view.View;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;
import originally.us.muslimworld.activities.base.BaseSettingsActivity$$ViewBinder;

public class SettingsActivity$$ViewBinder<T extends originally.us.muslimworld.activities.SettingsActivity> extends BaseSettingsActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.layout_calculation_method, "field 'mLayoutCalculationMethod'");
        target.mLayoutCalculationMethod = finder.castView(view, R.id.layout_calculation_method, "field 'mLayoutCalculationMethod'");
        view = finder.findRequiredView(source, R.id.tv_calculation_method_caption, "field 'mTextviewCalculationMethodCaption'");
        target.mTextviewCalculationMethodCaption = finder.castView(view, R.id.tv_calculation_method_caption, "field 'mTextviewCalculationMethodCaption'");
        view = finder.findRequiredView(source, R.id.layout_juristic_method, "field 'mLayoutJuristicMethod'");
        target.mLayoutJuristicMethod = finder.castView(view, R.id.layout_juristic_method, "field 'mLayoutJuristicMethod'");
        view = finder.findRequiredView(source, R.id.tv_juristic_method_caption, "field 'mTextviewJuristicMethodCaption'");
        target.mTextviewJuristicMethodCaption = finder.castView(view, R.id.tv_juristic_method_caption, "field 'mTextviewJuristicMethodCaption'");
        view = finder.findRequiredView(source, R.id.layout_high_lat, "field 'mLayoutHighLat'");
        target.mLayoutHighLat = finder.castView(view, R.id.layout_high_lat, "field 'mLayoutHighLat'");
        view = finder.findRequiredView(source, R.id.tv_high_lat_caption, "field 'mTextviewHighLatCaption'");
        target.mTextviewHighLatCaption = finder.castView(view, R.id.tv_high_lat_caption, "field 'mTextviewHighLatCaption'");
        // castView casts to the field's type, so a layout view of another class fails here at bind
        // time instead of at first use.
        view = finder.findRequiredView(source, R.id.lv_corrections, "field 'mListViewCorrections'");
        target.mListViewCorrections = finder.castView(view, R.id.lv_corrections, "field 'mListViewCorrections'");
    }

    /**
     * Once these are null the activity holds none of its views, and any later access to them
     * throws.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.mLayoutCalculationMethod = null;
        target.mTextviewCalculationMethodCaption = null;
        target.mLayoutJuristicMethod = null;
        target.mTextviewJuristicMethodCaption = null;
        target.mLayoutHighLat = null;
        target.mTextviewHighLatCaption = null;
        target.mListViewCorrections = null;
    }
}
