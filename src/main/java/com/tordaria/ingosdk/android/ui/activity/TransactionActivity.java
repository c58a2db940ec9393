package com.tordaria.ingosdk.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.CampaignReward;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.CancelTransactionRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.ImageCaptureExperience;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.BooleanDialogFragment;
import com.tordaria.ingosdk.android.util.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens that work on the deposit in progress (TransactionManager): cancelling it,
 * the capture experience, rewards and the result dialogs.
 */
public abstract class TransactionActivity extends AbstractIngoActivity implements BooleanDialogFragment.BooleanDialogFragmentInterface {

    private static final int DIALOG_CANCEL_TRANSACTION = 1117;
    private static final int DIALOG_LEAVE_REVIEW = 1118;
    private static final String TAG_DIALOG = "dialog";
    private static final String TAG_LEAVE_DIALOG = "leave_dialog";

    /**
     * What the deposit goes to ("card" unless FUNDING_DESTINATION_NAME overrides it).
     */
    protected String fundingDestinationName;

    /**
     * True when there is no transaction to work on, for example after the app was restarted.
     */
    protected boolean isMissingNeccessaryValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fundingDestinationName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
        if (TextUtils.isEmpty(fundingDestinationName)) {
            fundingDestinationName = getString(R.string.default_funding_destination_name);
        }

        super.onCreate(savedInstanceState);

        // Checked after initOnCreate, which may set the transaction id (history details).
        isMissingNeccessaryValue = TextUtils.isEmpty(TransactionManager.getInstance().getTransactionId());
        if (isMissingNeccessaryValue) {
            showErrorMessageFullScreen(getString(R.string.transaction_missing), new DismissDialogOnClickListener.FollowUpActionListener() {
                @Override
                public void onClick(android.view.View v) {
                    finish();
                }
            });
        }
    }

    /**
     * @return Where the customer cancels from, sent with the cancel request
     */
    public String getCancellingWhere() {
        return null;
    }

    /**
     * Back asks whether to cancel the deposit.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    public void onDismiss(int id, boolean isPositive) {
        if (id == DIALOG_CANCEL_TRANSACTION && isPositive) {
            sendCancelTransactionRequest(getCancellingWhere(), null);
        } else if (id == DIALOG_LEAVE_REVIEW && isPositive) {
            finish();
        }
    }

    /**
     * Cancels the deposit on the server, then forgets it and closes the screen.
     */
    public void sendCancelTransactionRequest(String cancellingWhere, String message) {
        CancelTransactionRequest request = new CancelTransactionRequest();
        request.transactionId = TransactionManager.getInstance().getTransactionId();
        request.cancellingWhere = cancellingWhere;
        request.message = message;

        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse response) {
                TransactionManager.reset();
                setResult(RESULT_CANCELED);
                finish();
            }
        }, request);
    }

    public void showCancelDialog() {
        showBooleanDialog(BooleanDialogFragment.newInstance(DIALOG_CANCEL_TRANSACTION, getString(R.string.dialog_cancel_transaction_message),
                getString(R.string.dialog_yes_action), getString(R.string.dialog_no_action)), TAG_DIALOG);
    }

    /**
     * Asks whether to leave while the deposit is still being reviewed.
     */
    public void showLeaveReviewDialog() {
        showBooleanDialog(BooleanDialogFragment.newInstance(DIALOG_LEAVE_REVIEW, getString(R.string.dialog_leave_review_message),
                getString(R.string.dialog_leave_action), getString(R.string.dialog_stay_action)), TAG_LEAVE_DIALOG);
    }

    /**
     * Closes the leave dialog, if it is showing, once the review has an outcome.
     */
    public void hideLeaveTransactionDialog() {
        Fragment leave = getSupportFragmentManager().findFragmentByTag(TAG_LEAVE_DIALOG);
        if (leave instanceof DialogFragment) {
            ((DialogFragment) leave).dismissAllowingStateLoss();
        }
    }

    /**
     * Dialog 1114: the deposit was approved. Its button answers true.
     */
    public void showSuccessDialog(ReviewStatusResponse response, boolean frankSubmitted) {
        String message = String.format(getString(R.string.dialog_deposit_success),
                StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, response.transactionData.amount), fundingDestinationName);
        if (frankSubmitted) {
            message = message + " " + getString(R.string.dialog_deposit_success_voided_check);
        }
        BooleanDialogFragment dialog = BooleanDialogFragment.newInstance(1114, message, getString(R.string.dialog_done_action), null);
        dialog.setCancelable(false);
        showBooleanDialog(dialog, TAG_DIALOG);
    }

    /**
     * Dialog 1115: the deposit was declined. "View history" answers true, "Close" false.
     */
    public void showDeclinedDialog(TransactionData transactionData) {
        String message = TextUtils.isEmpty(transactionData.declineReasonMessage)
                ? getString(R.string.dialog_deposit_declined) : transactionData.declineReasonMessage;
        showBooleanDialog(BooleanDialogFragment.newInstance(1115, message, getString(R.string.dialog_view_history_action),
                getString(R.string.close)), TAG_DIALOG);
    }

    /**
     * Shows an error that the customer has to acknowledge; then the follow-up action runs.
     */
    public void showErrorMessageFullScreen(String message, DismissDialogOnClickListener.FollowUpActionListener followUp) {
        ShowAttentionDialog.showAttentionDialog(this, getClass(), message, getString(R.string.dialog_attention_dismiss_action), followUp, null, null)
                .setCancelable(false);
    }

    /**
     * The dialogs share one tag, so a new one replaces the one showing.
     */
    private void showBooleanDialog(BooleanDialogFragment dialog, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        dialog.show(ft, tag);
    }

    /**
     * @return The customer's campaign rewards (from the sign-in reply), or null
     */
    public static List<CampaignReward> getCampaignRewards() {
        UserSession session = InstanceManager.getUserSession();
        if (session == null || session.getMobileAuthResponse() == null) {
            return null;
        }
        return session.getMobileAuthResponse().campaignRewards;
    }

    public boolean hasRewards() {
        List<CampaignReward> rewards = getCampaignRewards();
        return rewards != null && !rewards.isEmpty();
    }

    /**
     * Marks the rewards as seen by the customer.
     */
    public void markRewardViewed(String[] rewardIds) {
        List<CampaignReward> rewards = getCampaignRewards();
        if (rewards == null) {
            return;
        }
        List<String> ids = Arrays.asList(rewardIds);
        for (CampaignReward reward : rewards) {
            if (ids.contains(reward.campaignRewardId)) {
                reward.isViewed = true;
            }
        }
    }

    /**
     * @return True when the caller handed in its own camera screen
     */
    public boolean isImageCaptureExperienceEnabled() {
        return getImageCaptureExperience() != null;
    }

    public ImageCaptureExperience getImageCaptureExperience() {
        return (ImageCaptureExperience) InstanceManager.getInstance().retrieveInstance(ImageCaptureExperience.class);
    }

    /**
     * Adds the partner's look to the capture experience's parameters.
     */
    public void addMiSnapBrandingParams(Map<String, Object> parameters) {
        IngoBranding branding = IngoBranding.getInstance();
        parameters.put("backgroundColor", branding.getContentBackgroundColor());
        parameters.put("partnerLogo", branding.getPartnerLogo());
    }
}
