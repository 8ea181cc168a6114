/*
 * Copies the view with id list_times from the inflated layout into the fragment's mRecyclerView
 * field on bind, failing if the layout lacks it, and clears that field again on unbind.
 */
package originally.us.muslimworld.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import originally.us.muslimworld.R;

public class FragmentTimes$$ViewBinder<T extends FragmentTimes> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_times, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_times, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
