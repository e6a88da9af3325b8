/*
 * Hides an activity's soft keyboard through the system input method manager, and does nothing when
 * that service is missing.
 */
package com.velnelor.sahfer.androidgesrh.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {

    /**
     * Hides the soft keyboard of the activity's window, whichever view has the focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        View vista = activity.getCurrentFocus();
        // With no focused view, the decor view lends its window token, which every view of that
        // window shares.
        if (vista == null)
            vista = activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(vista.getWindowToken(), 0);
    }
}
