/*
 * Drives the timing step of a deposit. initOnCreate fills the screen from the amount and the fee
 * reply kept in TransactionManager. The submit button checks that a timing is chosen, then sends
 * SubmitTransaction for the stored transaction and card. On success this screen is replaced by
 * ApprovalReviewActivity; on failure submit is enabled again. Cancel and back both go through
 * TransactionActivity's cancel dialog.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.SubmitTransactionRequest;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.StringUtils;

/**
 * Shows the fees of getting the money in minutes or in days (from PersistTransactionAndGetFee),
 * submits the deposit with the chosen timing and moves on to the approval review.
 */
public class FundsTimingActivity extends TransactionActivity {

    LinearLayout root;
    ImageView logo;
    IngoTextView amount;
    RadioButton minutes;
    RadioButton days;
    IngoTextView rewardsApplied;
    IngoButton submit;
    IngoButton cancel;

    /**
     * Runs from setContentView, so these fields stay null until initOnCreate sets the layout.
     */
    @Override
    protected void gatherViews() {
        root = findViewById(R.id.activity_funds_timing_root);
        logo = findViewById(R.id.activity_funds_timing_logo);
        amount = findViewById(R.id.activity_funds_timing_amount);
        minutes = findViewById(R.id.activity_funds_timing_minutes);
        days = findViewById(R.id.activity_funds_timing_days);
        rewardsApplied = findViewById(R.id.activity_funds_timing_rewards_applied);
        submit = findViewById(R.id.activity_funds_timing_submit);
        cancel = findViewById(R.id.activity_funds_timing_cancel);
    }

    @Override
    protected void applyBranding() {
        super.applyBranding();
        applyContentBranding(root, logo);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        // The title is set before the layout; setContentView then fills the view fields that every
        // line below depends on.
        setActionBarTitle(getString(R.string.activity_funds_timing_title));
        setContentView(R.layout.activity_funds_timing);

        // The stored amount is in pennies. For example, 12345 goes through the dollar display
        // helper, and the result fills the slot in the amount text.
        amount.setText(String.format(getString(R.string.activity_funds_timing_amount),
                StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, TransactionManager.getInstance().getAmount())));

        // This fee reply is stored by an earlier step; when it is absent, both choices keep the
        // texts from the layout.
        PersistStatusResponse fees = TransactionManager.getInstance().getPersistStatusResponse();
        if (fees != null) {
            minutes.setText(String.format(getString(R.string.activity_funds_timing_minutes),
                    StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, fees.feeInMinutes)));
            days.setText(String.format(getString(R.string.activity_funds_timing_days),
                    StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, fees.feeInDays)));
        }

        // Rewards chosen on the deposit screen were applied before this screen was started.
        String[] rewardIds = getIntent().getStringArrayExtra("com.tordaria.ingosdk.android.extra.rewards");
        // The label is shown only for a non-empty rewards array; a missing extra or an empty array
        // leaves it as the layout set it.
        if (rewardIds != null && rewardIds.length > 0) {
            rewardsApplied.setVisibility(View.VISIBLE);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When neither timing is checked, the customer is only asked to choose; nothing is
                // sent.
                if (!minutes.isChecked() && !days.isChecked()) {
                    ShowAttentionDialog.showAttentionDialog(FundsTimingActivity.this, FundsTimingActivity.class,
                            getString(R.string.activity_funds_timing_choose), getString(R.string.dialog_attention_dismiss_action), null, null, null);
                } else {
                    submitTransaction();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same dialog as back. A yes answer cancels on the server with a null
                // cancelling place, since this screen keeps the base getCancellingWhere.
                showCancelDialog();
            }
        });
    }

    private void submitTransaction() {
        // Submit stays disabled while the request runs, so a second tap cannot submit twice; only
        // the failure path turns it back on.
        submit.setEnabled(false);

        SubmitTransactionRequest request = new SubmitTransactionRequest();
        request.transactionId = TransactionManager.getInstance().getTransactionId();
        // 100: funds in minutes, 200: funds in days.
        request.mobileTransactionTypeId = minutes.isChecked() ? 100 : 200;
        request.cardId = TransactionManager.getInstance().getCard().cardId;

        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse response) {
                // This screen hands over to the review and closes itself, so it is no longer on
                // the back stack.
                Intent review = new Intent(FundsTimingActivity.this, ApprovalReviewActivity.class);
                startActivityForResult(review, 32);
                finish();
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                // The base callback handles the failure first; then submit is enabled again so the
                // customer can retry.
                super.onFailure(response);
                submit.setEnabled(true);
            }
        }, request);
    }
}
