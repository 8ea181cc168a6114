/*
 * Shows one day's prayer times for the cached city as a vertical list, and restores each row's
 * alarm switch from the cache. The "pos" argument picks the day as an offset from today. TimeUtils
 * works out the times from the city's coordinates and time zone, and each time is paired by index
 * with a name from the times_name_array resource. While started, the fragment listens on the
 * default EventBus for alarm changes made elsewhere and passes them to the list adapter. A
 * downward swipe on the list is posted back out as a SwipeDownEvent.
 */
package originally.us.muslimworld.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.lorem_ipsum.managers.CacheManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import originally.us.muslimworld.R;
import originally.us.muslimworld.adapters.PrayerTimeRecyclerviewAdapter;
import originally.us.muslimworld.models.AlarmStateChangedOnWearEvent;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.PrayerAlarm;
import originally.us.muslimworld.models.SwipeDownEvent;
import originally.us.muslimworld.utils.OnSwipeTouchListener;
import originally.us.muslimworld.utils.TimeUtils;

public class FragmentTimes extends Fragment {
   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      View view= inflater.inflate(R.layout.fragment_times, container, false);
      ButterKnife.bind(this, view);

      // Day offset: 0 is today, 1 is tomorrow and 2 is the day after. Any other value also leaves
      // today, and a missing key reads as 0.
      pos= getArguments().getInt("pos");
      City city= CacheManager.getObjectCacheData("city", City.class);
      if(city!=null) {
         Calendar now= Calendar.getInstance();
         if(pos==1) {
            now.add(Calendar.DAY_OF_YEAR, 1);
         } else if(pos==2) {
            now.add(Calendar.DAY_OF_YEAR, 2);
         }

         LatLng latLng= new LatLng(city.latitude, city.longitude);
         // Entry i of the times and entry i of the names refer to the same prayer, so the names
         // array needs at least as many entries as there are times.
         ArrayList<String> prayerTimes= TimeUtils.getPrayTimes(now, latLng, city.timezoneId);
         String[] prayerNames= getActivity().getResources().getStringArray(R.array.times_name_array);

         // The fragment can outlive its view, so a new view starts from an empty list.
         mAlarmArray.clear();
         for(int i= 0; i<prayerTimes.size(); i++) {
            PrayerAlarm alarm= new PrayerAlarm();
            alarm.id= i;
            alarm.prayer_name= prayerNames[i];
            alarm.time= prayerTimes.get(i);
            // The saved switch state is keyed by prayer name, as prayer_state followed by the
            // name. With nothing saved, the alarm starts off.
            Boolean isTurnOn= CacheManager.getObjectCacheData("prayer_state"+prayerNames[i], Boolean.class);
            if(isTurnOn==null) {
               alarm.isTurnOn= false;
            } else {
               alarm.isTurnOn= isTurnOn;
            }
            mAlarmArray.add(alarm);
         }

         // The adapter is created only here, when a city is cached and at least one time came
         // back.
         if(mAlarmArray.size()>0) {
            mRecyclerView.setHasFixedSize(true);

            LinearLayoutManager llm= new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(llm);
            mRecyclerViewAdapter= new PrayerTimeRecyclerviewAdapter(getActivity(), mAlarmArray);
            mRecyclerView.setAdapter(mRecyclerViewAdapter);
            mRecyclerView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
               @Override
               public void onSwipeDown() {
                  EventBus.getDefault().post(new SwipeDownEvent());
               }
            });
         }
      }
      return view;
   }

   /**
    * EventBus picks this handler by its parameter type. alarm.id is the row index assigned in
    * onCreateView.
    */
   public void onEvent(PrayerAlarm alarm) {
      mRecyclerViewAdapter.setAlarmState(alarm.id, alarm.isTurnOn);
   }

   public void onEvent(AlarmStateChangedOnWearEvent event) {
      mRecyclerViewAdapter.setAlarmState(event.position, event.isTurnOn);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Registering here and unregistering in onStop means events reach the adapter only while the
      // fragment is started.
      EventBus.getDefault().register(this);
   }

   @Override
   public void onStop() {
      EventBus.getDefault().unregister(this);
      super.onStop();
   }

   private int pos;
   @Bind(R.id.list_times)
   RecyclerView mRecyclerView;
   private PrayerTimeRecyclerviewAdapter mRecyclerViewAdapter;
   private ArrayList<PrayerAlarm> mAlarmArray= new ArrayList<>();
}
