package com.peltaria.lib_ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the library's standard dialogs.
 */
public final class DialogLoader {

    private static final DialogLoader INSTANCE = new DialogLoader();

    private DialogLoader() {
    }

    public static DialogLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a confirm dialog with the content and two buttons. The dialog closes only through its
     * buttons; each listener decides whether to dismiss it.
     */
    public AlertDialog showConfirmDialog(Context context, String content,
                                         String submitText, DialogInterface.OnClickListener submitListener,
                                         String cancelText, DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(submitText, submitListener)
                .setNegativeButton(cancelText, cancelListener)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
