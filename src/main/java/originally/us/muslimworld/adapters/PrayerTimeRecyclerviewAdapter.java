/*
 * Shows each PrayerAlarm as a row with its name, its time reformatted to 12-hour form, and an
 * alarm toggle. The toggle's state comes from a cache entry keyed by "prayer_state" plus the
 * prayer name, and it is only read when isShowAll is true. isShowAll is read once, in the
 * constructor, from the current Setting's isNotify. A click does one of two things: it sends the
 * user toward settings through an OpenSettingsAlertEvent, or it saves the new toggle state under
 * that same key, posts the model on EventBus and broadcasts to ResetReceiver.
 */
package originally.us.muslimworld.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorem_ipsum.managers.CacheManager;
import com.lorem_ipsum.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import originally.us.muslimworld.R;
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.OpenSettingsAlertEvent;
import originally.us.muslimworld.models.PrayerAlarm;
import originally.us.muslimworld.models.Setting;
import originally.us.muslimworld.receivers.ResetReceiver;

public class PrayerTimeRecyclerviewAdapter extends
		RecyclerView.Adapter<PrayerTimeRecyclerviewAdapter.CustomViewHolder> {

	private static final String TAG = PrayerTimeRecyclerviewAdapter.class
			.getSimpleName();

	/**
	 * Snapshot of the notify setting taken at construction; later changes to the setting do not
	 * reach an existing adapter.
	 */
	private boolean isShowAll = false;

	/**
	 * Incoming times are parsed as 24-hour kk:mm and redisplayed as hh:mmaa.
	 */
	private SimpleDateFormat kkmmTimeFormat;
	private SimpleDateFormat hhmmaaTimeFormat;

	private ArrayList<PrayerAlarm> mDataArray;
	private Context mContext;

	public PrayerTimeRecyclerviewAdapter(Context context,
			ArrayList<PrayerAlarm> dataArray) {
		mDataArray = dataArray;
		mContext = context;

		kkmmTimeFormat = new SimpleDateFormat("kk:mm", Locale.getDefault());
		hhmmaaTimeFormat = new SimpleDateFormat("hh:mmaa", Locale.getDefault());

		// check state of Setting
		Setting currentSetting = SettingManager.getCurrentSettings();

		if (currentSetting != null) {
			isShowAll = currentSetting.isNotify;
		} else {
			// default load alarm state is turn off
			isShowAll = false;
		}

	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_praytime_listview, null);
		return new CustomViewHolder(v);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(final CustomViewHolder holder, int position) {

		if (position < mDataArray.size()) {

			final PrayerAlarm model = mDataArray.get(position);

			if (model != null) {

				// A null time shows blank, not the time of the holder's earlier row.
				holder.mTextviewName.setText(model.prayer_name);
				holder.mTextviewTime.setText("");
				if (StringUtils.isNotNull(model.time)) {

					// convert string time to date
					try {
						Date date = kkmmTimeFormat.parse(model.time);
						// For example "13:05" becomes "01:05pm" in an English locale; a parse
						// failure leaves the blank text set above.
						holder.mTextviewTime.setText(hhmmaaTimeFormat.format(
								date).toLowerCase());
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}

				// load state of button alarm

				// check if isNotify is turn on or not
				if (!isShowAll) {
					// state of button is false
					holder.mButtonAlarm.setChecked(false);
				} else {

					// if isNotify is turn on -> get prayer state is turn on or
					// not
					Boolean isTurnOn = CacheManager.getObjectCacheData(
							"prayer_state" + model.prayer_name, Boolean.class);

					// With no cached entry yet, the toggle shows off.
					if (isTurnOn == null) {
						// first time set
						holder.mButtonAlarm.setChecked(false);

					} else {
						holder.mButtonAlarm.setChecked(isTurnOn);
					}
				}

				// The listener is replaced on every bind, so a recycled holder's click acts on the
				// model it currently shows.
				holder.mButtonAlarm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ToggleButton flips its checked state before onClick runs, so with
						// notifications off it is forced back to unchecked here.
						if (!isShowAll) {
							// notifications are off - reset button state and
							// show setting dialog
							holder.mButtonAlarm.setChecked(false);
							EventBus.getDefault().post(
									new OpenSettingsAlertEvent());

							return;
						}

						// save local state
						CacheManager.saveObjectCacheData("prayer_state"
								+ model.prayer_name,
								holder.mButtonAlarm.isChecked());

						// post event to notify alarm change
						EventBus.getDefault().post(model);

						Log.d(TAG,
								"Save: " + model.prayer_name + " - "
										+ String.valueOf(holder.mButtonAlarm.isChecked()));

						// notify alarm reset for this time
						Intent intent = new Intent(mContext,
								ResetReceiver.class);
						intent.putExtra("is_set_alarm", false);
						mContext.sendBroadcast(intent);
					}
				});

			}

		}

	}

	/**
	 * Sets isTurnOn on every model with a matching id, not only the first one, then refreshes all
	 * rows.
	 */
	public void setAlarmState(int id, boolean state) {

		for (PrayerAlarm model : mDataArray) {

			if (model.id == id) {
				model.isTurnOn = state;
			}

		}

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mDataArray != null ? mDataArray.size() : 0;
	}

	public class CustomViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.tv_pray_name) TextView mTextviewName;
		@Bind(R.id.tv_pray_time) TextView mTextviewTime;
		@Bind(R.id.btn_alarm) ToggleButton mButtonAlarm;

		public CustomViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}
}
