/*
 * Feeds three pages to a ViewPager. Each page is a new FragmentTimes that is told its page index
 * through a "pos" argument, and tab titles come from the tab_name_array string resource.
 */
package originally.us.muslimworld.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import originally.us.muslimworld.R;
import originally.us.muslimworld.fragment.FragmentTimes;

public class ViewPagerAdapter extends FragmentStatePagerAdapter
{

	String[] mFragmentTitle;
	Context mContext;
	boolean isFirstTime;
	
	public ViewPagerAdapter(Context context, FragmentManager fm)
	{	
		super(fm);	
		mFragmentTitle = context.getResources().getStringArray(R.array.tab_name_array);
		isFirstTime = true;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// Fixed at three pages, so tab_name_array must have at least three entries for
		// getPageTitle.
		return 3;
	}
	
	@Override
	public CharSequence getPageTitle(int pos) {
		return mFragmentTitle[pos];
	}

	@Override
	public Fragment getItem(int pos) {
		Bundle data = new Bundle();
		data.putInt("pos", pos);
		FragmentTimes frag = new FragmentTimes();
		frag.setArguments(data);
		return frag;
	}
	
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy every page and recreate it through
        // getItem, instead of keeping the existing fragments.
        return POSITION_NONE;
    }
}
