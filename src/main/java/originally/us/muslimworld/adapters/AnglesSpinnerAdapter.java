/*
 * Adapts a list of CustomAngle items to a spinner whose closed view and drop-down rows share one
 * layout, with a check icon on the selected row. Both getView and getDropDownView delegate to
 * getCustomView, which reuses holders stored as view tags. The selected index lives in
 * mSelectedPosition. It changes through setSelectedPosition or by matching an angle value, and
 * each change calls notifyDataSetChanged so every visible row redraws its check mark.
 */
package originally.us.muslimworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorem_ipsum.utils.StringUtils;

import java.util.ArrayList;

import originally.us.muslimworld.R;
import originally.us.muslimworld.adapters.base.MyBaseArrayListAdapter;
import originally.us.muslimworld.models.CustomAngle;

public class AnglesSpinnerAdapter extends MyBaseArrayListAdapter<CustomAngle> {
	/**
	 * Index of the checked row; it starts at 0, so the first item counts as selected until
	 * changed, and it is not checked against the list bounds.
	 */
	private int mSelectedPosition = 0;

	public AnglesSpinnerAdapter(Context context, ArrayList<CustomAngle> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
	
	/**
	 * A recycled convertView already carries its ViewHolder as a tag, so only a freshly inflated
	 * row pays for the view lookups in ButterKnife.bind.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // This a new view we inflate a new layout
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_setting_option, parent, false);

            // Initialize a new view holder
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        
        
        
		// An out-of-range position or a null item returns the row without rebinding it.
		if (position >= 0 && position < mDataArray.size()) {

			final CustomAngle settingOption = mDataArray.get(position);

			if (settingOption != null) {
				// Set selected icon
				if (mSelectedPosition == position) {
					holder.imvCheck.setVisibility(View.VISIBLE);
				} else {
					holder.imvCheck.setVisibility(View.INVISIBLE);
				}

				if (StringUtils.isNotNull(settingOption.name)) {
					holder.tvName.setText(settingOption.name);
				}
			}

		}

		return convertView;
	}
	
	public void setSelectedPosition(int pos) {
		mSelectedPosition = pos;
		notifyDataSetChanged();
	}

	/**
	 * Selects the first item whose value equals value exactly, using == on doubles: 18.0 matches
	 * an item holding 18.0 but not one holding 17.9999. With no match the selection and the views
	 * stay as they were.
	 */
	public void setSelectedPositionBaseOnValue(double value) {

		for (int i = 0; i < mDataArray.size(); i++) {
			CustomAngle settingOption = mDataArray.get(i);
			if (settingOption.value == value) {
				setSelectedPosition(i);
				break;
			}
		}
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	/**
	 * Returns null for a null or empty list, otherwise the item at mSelectedPosition.
	 */
	public CustomAngle getSelectedItem() {
		return (mDataArray != null && mDataArray.size() > 0) ? mDataArray.get(mSelectedPosition) : null;
	}

	static class ViewHolder {
		@Bind(R.id.tv_name) TextView tvName;
		@Bind(R.id.imv_check) ImageView imvCheck;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
