/*
 * Shows SettingOption choices in a row layout chosen by the caller, with a check icon on the
 * selected row. getView reuses holders stored as view tags and draws the check from
 * mSelectedPosition. That index starts at 0 and changes through setSelectedPosition or
 * setSelectedPositionBaseOnValue. refreshCustomAngleName rewrites the label of the custom-angle
 * option from the angles SettingManager holds, and like the selection setters it calls
 * notifyDataSetChanged so visible rows redraw.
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
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.SettingOption;

public class SettingOptionsAdapter extends MyBaseArrayListAdapter<SettingOption> {

	private int mSelectedPosition = 0;

	/**
	 * Any layout passed in must contain tv_name and imv_check, since ViewHolder binds both as
	 * required views.
	 */
	private int mLayoutId;

	public SettingOptionsAdapter(Context context,
			ArrayList<SettingOption> data, int layoutId) {
		super(context, data);

		mLayoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// This a new view we inflate a new layout
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId,
					parent, false);

			// Initialize a new view holder
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		// An out-of-range position or a null option returns the row without rebinding it.
		if (position >= 0 && position < mDataArray.size()) {

			final SettingOption settingOption = mDataArray.get(position);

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
	 * Selects the first option whose int value is equal; with no match nothing changes and no
	 * refresh happens.
	 */
	public void setSelectedPositionBaseOnValue(int value) {

		for (int i = 0; i < mDataArray.size(); i++) {
			SettingOption settingOption = mDataArray.get(i);
			if (settingOption.value == value) {
				setSelectedPosition(i);
				break;
			}
		}
	}

	public void refreshCustomAngleName() {
		
		Double fajrAngle = SettingManager.getFajrCustomAngle();
		Double ishaAngle = SettingManager.getIshaCustomAngle();

		// The label needs both angles, so if either is missing the names and views stay untouched.
		if (fajrAngle == null || ishaAngle == null)
			return;
		
		for (SettingOption opt : mDataArray) {
			// Only the first option whose name contains "Custom Setting" is renamed. The new name
			// still contains that text, so later calls find it again. For example, angles 18.0 and
			// 17.0 give "Custom Setting (18.0°,17.0°)".
			if (opt.name.contains("Custom Setting")) {
				opt.name = "Custom Setting (" + fajrAngle + "°," + ishaAngle + "°)";
				break;
			}
		}
		
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	/**
	 * Returns null for a null or empty list, otherwise the option at mSelectedPosition.
	 */
	public SettingOption getSelectedItem() {
		return (mDataArray != null && mDataArray.size() > 0) ? mDataArray
				.get(mSelectedPosition) : null;
	}

	static class ViewHolder {
		@Bind(R.id.tv_name) TextView tvName;
		@Bind(R.id.imv_check) ImageView imvCheck;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
