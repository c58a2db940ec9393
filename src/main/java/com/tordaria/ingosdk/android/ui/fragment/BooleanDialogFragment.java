/*
 * Builds a yes/no AlertDialog from strings stored in its argument bundle and reports the answer to
 * the hosting activity through BooleanDialogFragmentInterface. The getters read those arguments,
 * and subclasses override them to supply their own texts. A positive click reports true. A
 * negative click or a cancel reports false. Every answer goes through answer, which passes along
 * the id saved at creation so one activity can tell several dialogs apart.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A yes/no question. The answer goes to the activity's onDismiss(id, answer); cancelling the
 * dialog counts as "no".
 */
public class BooleanDialogFragment extends DialogFragment {

    /**
     * Implemented by the activities that show these dialogs.
     */
    public interface BooleanDialogFragmentInterface {
        /**
         * @param id The id the dialog was created with
         * @param isPositive True for the positive button
         */
        void onDismiss(int id, boolean isPositive);
    }

    /**
     * Keys of the argument bundle: createArguments writes them, and the getters and answer read
     * them back.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    /**
     * @param negativeText Text of the negative button; null for a single button
     */
    public static BooleanDialogFragment newInstance(int id, String message, String positiveText, String negativeText) {
        BooleanDialogFragment fragment = new BooleanDialogFragment();
        fragment.setArguments(createArguments(id, message, positiveText, negativeText));
        return fragment;
    }

    /**
     * Protected so subclasses can build the same bundle; a null text is stored as null.
     */
    protected static Bundle createArguments(int id, String message, String positiveText, String negativeText) {
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveText);
        args.putString(ARG_NEGATIVE, negativeText);
        return args;
    }

    protected String getMessage() {
        return getArguments().getString(ARG_MESSAGE);
    }

    protected String getPositiveText() {
        return getArguments().getString(ARG_POSITIVE);
    }

    protected String getNegativeText() {
        return getArguments().getString(ARG_NEGATIVE);
    }

    /**
     * The texts come through the getters, so subclass overrides take effect here; the positive
     * button is always added.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getMessage())
                .setPositiveButton(getPositiveText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                });
        // With a null negative text the dialog has one button, and "no" can then only come from
        // cancelling.
        if (getNegativeText() != null) {
            builder.setNegativeButton(getNegativeText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(false);
                }
            });
        }
        return builder.create();
    }

    /**
     * Cancelling, for example with the back key, is reported as a "no" answer.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        answer(false);
    }

    private void answer(boolean isPositive) {
        // The answer is dropped when there is no activity or it does not implement the interface.
        if (getActivity() instanceof BooleanDialogFragmentInterface) {
            ((BooleanDialogFragmentInterface) getActivity()).onDismiss(getArguments().getInt(ARG_ID), isPositive);
        }
    }
}
