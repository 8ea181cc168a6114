package originally.us.muslimworld.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class DialogUtils {

    /**
     * A dialog without a title that shows the given layout. It is returned unshown.
     */
    public static Dialog getDialog(Context context, int layoutId, boolean isCancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(isCancelable);
        return dialog;
    }
}
