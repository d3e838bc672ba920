/*
 * Shows an alert with the given message and a single button that only dismisses it.
 */
package com.lorrito.shortvideo.dialogs;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

    public static void showAlertDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}
