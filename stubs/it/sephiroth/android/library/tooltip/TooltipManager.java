/*
 * show() puts a TextView styled by the style id into a PopupWindow under the anchor and records it
 * by id for get(). It posts a dismiss after the duration, and each dismissal removes the entry.
 * Gravity and close policy have no effect.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the tooltip library, which no registry serves: shows the text in a popup under the
 * anchor, closed by a touch outside it or after the given time. get(id) gives the shown view,
 * which holds a TextView android.R.id.text1.
 */
public class TooltipManager {
    public enum Gravity { BOTTOM }

    public enum ClosePolicy { TouchOutside }

    private static TooltipManager sInstance;
    private final SparseArray<View> mShown = new SparseArray<>();

    public static TooltipManager getInstance() {
        if (sInstance == null) {
            sInstance = new TooltipManager();
        }
        return sInstance;
    }

    public Builder create(Context context, int id) {
        return new Builder(context, id);
    }

    public View get(int id) {
        return mShown.get(id);
    }

    public class Builder {
        private final Context mContext;
        private final int mId;
        private View mAnchor;
        private long mShowDuration;
        private int mStyleId;
        private String mText;

        Builder(Context context, int id) {
            mContext = context;
            mId = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            mAnchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long showDuration) {
            mShowDuration = showDuration;
            return this;
        }

        public Builder withStyleId(int styleId) {
            mStyleId = styleId;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public void show() {
            TextView textView = new TextView(mContext, null, 0, mStyleId);
            textView.setId(android.R.id.text1);
            textView.setText(mText);

            final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mShown.remove(mId);
                }
            });
            popup.showAsDropDown(mAnchor);
            mShown.put(mId, textView);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, mShowDuration);
        }
    }
}
