package com.tordaria.ingosdk.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Shows the SDK's "Attention" message dialog.
 */
public final class ShowAttentionDialog {

    private static final Logger logger = new Logger(ShowAttentionDialog.class);

    private ShowAttentionDialog() {}

    /**
     * Shows a dialog with the message and up to two buttons. A button dismisses the dialog and
     * then runs its follow-up action, if any. A null button text leaves that button out.
     *
     * @param context Activity the dialog is shown over
     * @param shownFrom Class of the screen that asked for the dialog
     * @return The dialog, already showing
     */
    public static AlertDialog showAttentionDialog(Context context, Class<?> shownFrom, String message,
            String positiveText, DismissDialogOnClickListener.FollowUpActionListener positiveAction,
            String negativeText, DismissDialogOnClickListener.FollowUpActionListener negativeAction) {
        logger.debug("Attention dialog from " + shownFrom.getSimpleName() + ": " + message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_attention_title)
                .setMessage(message);
        // The buttons get their own click listeners below, once the dialog has created them.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }

        AlertDialog dialog = builder.create();
        dialog.show();

        if (positiveText != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DismissDialogOnClickListener(dialog, positiveAction));
        }
        if (negativeText != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DismissDialogOnClickListener(dialog, negativeAction));
        }
        return dialog;
    }
}
