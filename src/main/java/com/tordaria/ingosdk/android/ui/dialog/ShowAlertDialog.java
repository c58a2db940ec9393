package com.tordaria.ingosdk.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tordaria.ingosdk.android.util.Logger;

/**
 * Shows an alert dialog with a title, a message and up to three buttons.
 */
public final class ShowAlertDialog {

    private static final Logger logger = new Logger(ShowAlertDialog.class);

    private ShowAlertDialog() {}

    /**
     * A button whose text id is -1 is left out.
     *
     * @param context Activity the dialog is shown over
     * @param shownFrom Class of the screen that asked for the dialog
     * @return The dialog, already showing, so its buttons can be reached
     */
    public static AlertDialog showAlertDialog(Context context, Class<?> shownFrom, String title, String message,
            int positiveTextId, DialogInterface.OnClickListener positiveListener,
            int negativeTextId, DialogInterface.OnClickListener negativeListener,
            int neutralTextId, DialogInterface.OnClickListener neutralListener) {
        logger.debug("Alert dialog from " + shownFrom.getSimpleName() + ": " + title);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message);
        if (positiveTextId != -1) {
            builder.setPositiveButton(positiveTextId, positiveListener);
        }
        if (negativeTextId != -1) {
            builder.setNegativeButton(negativeTextId, negativeListener);
        }
        if (neutralTextId != -1) {
            builder.setNeutralButton(neutralTextId, neutralListener);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
