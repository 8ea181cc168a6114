/*
 * Supplies BaseAdapter's count, item and id from a backing ArrayList and leaves getView to
 * subclasses.
 */
package originally.us.muslimworld.adapters.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList. Subclasses inflate their own rows in getView.
 */
public abstract class MyBaseArrayListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<T> mDataArray;

	public MyBaseArrayListAdapter(Context context, ArrayList<T> data) {
		mContext = context;
		mDataArray = data;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return mDataArray != null ? mDataArray.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so a row's id changes whenever items before it are
		// added or removed.
		return position;
	}
}
