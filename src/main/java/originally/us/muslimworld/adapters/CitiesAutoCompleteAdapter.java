/*
 * Supplies city suggestions for an auto-complete field, showing each city's name with its current
 * local clock time. getFilter's performFiltering passes the typed text to
 * ApiManager.getCitiesArray. publishResults then swaps that list into mDataArray, which backs
 * getCount, getItem and getView. mDataArray stays null until the first filter result arrives, so
 * getCount reports 0 until then.
 */
package originally.us.muslimworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import originally.us.muslimworld.R;
import originally.us.muslimworld.managers.ApiManager;
import originally.us.muslimworld.models.City;

public class CitiesAutoCompleteAdapter extends ArrayAdapter<City> implements
		Filterable {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<City> mDataArray;
	private ApiManager mApiManager;

	public CitiesAutoCompleteAdapter(Context context) {
		super(context, R.layout.item_city);
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One ApiManager per adapter serves every filter request.
		mApiManager = new ApiManager(context);
	}

	@Override
	public int getCount() {
		return mDataArray != null ? mDataArray.size() : 0;
	}

	@Override
	public City getItem(int position) {
		// No bounds check here, so position must be below getCount.
		return mDataArray.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// This a new view we inflate a new layout
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_city, parent, false);

			// Initialize a new view holder
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind data to the item

		holder.tvName.setText("");
		// Both fields are cleared first, so a recycled row never keeps another city's text when
		// the item is null or out of range.
		holder.tvTime.setText("");

		if (position < mDataArray.size()) {

			City city = getItem(position);

			if (city != null) {
				holder.tvName.setText(city.name);

				// get current time of city data[timezoneId]

				Calendar calendar = Calendar.getInstance();
				// kk counts hours 1 to 24: half past midnight renders as 24:30, while 14:05 stays
				// 14:05.
				SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
				// TimeZone.getTimeZone returns GMT for an id it does not recognise, so such a city
				// shows GMT time.
				sdf.setTimeZone(TimeZone.getTimeZone(city.timezoneId));
				holder.tvTime.setText(sdf.format(calendar.getTime()));
			}

		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@SuppressWarnings({ "unchecked", "unused" })
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<City> mDataQuery = new ArrayList<City>();
				final FilterResults filterResults = new FilterResults();
				filterResults.values = mDataQuery;
				filterResults.count = mDataQuery.size();
				if (constraint != null
						&& !constraint.toString().equalsIgnoreCase("")) {
					mDataQuery = mApiManager.getCitiesArray(constraint
							.toString());
					if (mDataQuery != null) {
						filterResults.values = mDataQuery;
						filterResults.count = mDataQuery.size();
					}

				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				try {
					// publishResults runs on the UI thread, so the list set here is what getCount
					// and getView read next.
					mDataArray = (ArrayList<City>) results.values;
				} catch (ClassCastException ex) {
					ex.printStackTrace();
					notifyDataSetInvalidated();
				}
				// Any non-empty result refreshes the rows; an empty one marks the data invalid, so
				// the drop-down has nothing to show.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	// view holder pattern
	static class ViewHolder {

		@Bind(R.id.tv_name) TextView tvName;
		@Bind(R.id.tv_time) TextView tvTime;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
