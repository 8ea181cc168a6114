/*
 * Binds the four views of LocationResultActivity by id into its fields, casting each one to the
 * field's type, and unbind clears them again. Each lookup searches the source's view tree, so bind
 * must follow setContentView.
 */
package originally.us.muslimworld.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

public class LocationResultActivity$$ViewBinder<T extends originally.us.muslimworld.activities.LocationResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail with an error quoting the field description, so
        // the field is never left null.
        view = finder.findRequiredView(source, R.id.tv_CityName, "field 'mTextviewCityName'");
        target.mTextviewCityName = finder.castView(view, R.id.tv_CityName, "field 'mTextviewCityName'");
        view = finder.findRequiredView(source, R.id.tv_CityTime, "field 'mTextviewCityTime'");
        target.mTextviewCityTime = finder.castView(view, R.id.tv_CityTime, "field 'mTextviewCityTime'");
        view = finder.findRequiredView(source, R.id.btn_changeCity, "field 'mButtonChangeCity'");
        target.mButtonChangeCity = finder.castView(view, R.id.btn_changeCity, "field 'mButtonChangeCity'");
        view = finder.findRequiredView(source, R.id.layout_cityname, "field 'mLayoutCityName'");
        target.mLayoutCityName = finder.castView(view, R.id.layout_cityname, "field 'mLayoutCityName'");
    }

    /**
     * Nulls the same four fields that bind set, releasing the activity's references to the views.
     */
    @Override public void unbind(T target) {
        target.mTextviewCityName = null;
        target.mTextviewCityTime = null;
        target.mButtonChangeCity = null;
        target.mLayoutCityName = null;
    }
}
