/*
 * Lists manual time corrections as a name plus a signed minute count, reusing row holders through
 * view tags. setCorrectionData edits one entry's value in place and refreshes the list.
 * getCorrectionsArray reads every value back in list order, so index i of the array matches row i.
 */
package originally.us.muslimworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorem_ipsum.utils.StringUtils;

import java.util.ArrayList;

import originally.us.muslimworld.R;
import originally.us.muslimworld.adapters.base.MyBaseArrayListAdapter;
import originally.us.muslimworld.models.SettingOption;

public class ManualCorrectionAdapter extends MyBaseArrayListAdapter<SettingOption> {

	public ManualCorrectionAdapter(Context context,
			ArrayList<SettingOption> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// This a new view we inflate a new layout
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_corrections, parent, false);

			// Initialize a new view holder
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		// An out-of-range position or a null entry returns the row unchanged.
		if (position >= 0 && position < mDataArray.size()) {

			final SettingOption settingOption = mDataArray.get(position);

			if (settingOption != null) {

				if (StringUtils.isNotNull(settingOption.name)) {
					holder.tvName.setText(settingOption.name);
				}

				String time = "";

				// Only -1, 0 and 1 take the singular: -1 gives "-1 minute", 5 gives "5 minutes"
				// and -2 gives "-2 minutes".
				if (settingOption.value == -1 || settingOption.value == 0
						|| settingOption.value == 1) {
					time = String.valueOf(settingOption.value) + " minute";
				} else {
					time = String.valueOf(settingOption.value) + " minutes";
				}

				holder.tvTime.setText(time);

			}

		}

		return convertView;
	}

	/**
	 * pos is used directly as a list index, so it must lie within the list; the model object
	 * itself is changed before the refresh.
	 */
	public void setCorrectionData(int pos, int value) {
		mDataArray.get(pos).value = value;
		notifyDataSetChanged();
	}

	/**
	 * Builds a new array sized to the list, so an empty list yields an empty array.
	 */
	public int[] getCorrectionsArray() {

		int[] corrections = new int[mDataArray.size()];

		for (int i = 0; i < mDataArray.size(); i++) {
			corrections[i] = mDataArray.get(i).value;
		}

		return corrections;
	}

	// view holder pattern
	static class ViewHolder {

		@Bind(R.id.tv_name) TextView tvName;
		@Bind(R.id.tv_time_correction) TextView tvTime;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
