/*
 * Shows the review progress of the current transaction and polls the review status every 8 seconds
 * while the activity is started. Each successful status response refreshes the three-step progress
 * display and the last-updated time. The response then ends the screen in one of three ways: a
 * success dialog, a hand-off to CheckFrankingActivity, or a decline dialog. When storing the
 * franked check fails, the franking dialog opens again; a positive answer submits a voided check
 * image and polling restarts. The flags isSafeForNetworkActivity, exitConditionReached and
 * isFranking, together with the pollGeneration counter, decide whether onStart or a delayed
 * re-poll may send another request.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.ReviewStep;
import com.tordaria.ingosdk.android.http.json.request.GetCustomerProfileRequest;
import com.tordaria.ingosdk.android.http.json.request.GetReviewStatusRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCustomerResponse;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.BooleanDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.FrankingDialogFragment;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApprovalReviewActivity extends TransactionActivity implements BooleanDialogFragment.BooleanDialogFragmentInterface {

	LinearLayout root;
	ImageView logo;
	ProgressBar preReviewProgress, inReviewProgress, completeProgress, voidedProgress;
	ImageView preReviewCheckmark, inReviewCheckmark, completeCheckmark, voidedCheckmark;
	LinearLayout voidedCheckLayout;
	IngoTextView preReviewText, inReviewText, completeReviewText, voidText, lastUpdated, pleaseDoNotCash;

	/**
	 * Set while the franking dialog flow is open or after a decline. While true, onStart does not
	 * start polling.
	 */
	private boolean isFranking;
	/**
	 * Set once the voided check image has been stored. It is passed to the success dialog so that
	 * dialog can reflect the franking.
	 */
	private boolean frankSubmitted;
	/**
	 * Checked by the delayed re-poll. poll sets it; stopPolling, the success branch and the
	 * decline branch clear it.
	 */
	private boolean isSafeForNetworkActivity;
	/**
	 * Set when the review reaches a final success or decline, so returning to the foreground does
	 * not restart polling.
	 */
	private boolean exitConditionReached;
	/**
	 * Increased by every poll and captured by each ReviewStatusApiCallback. Only the callback from
	 * the latest poll may schedule the next one.
	 */
	private int pollGeneration;

	@Override
	protected void gatherViews() {
		root = (LinearLayout) findViewById(R.id.activity_approval_review_root);
		logo = (ImageView) findViewById(R.id.activity_approval_review_logo);

		preReviewProgress = (ProgressBar) findViewById(R.id.activity_approval_pre_review_progress);
		inReviewProgress = (ProgressBar) findViewById(R.id.activity_approval_review_in_review_progress);
		completeProgress = (ProgressBar) findViewById(R.id.activity_approval_review_complete_progress);
		voidedProgress = (ProgressBar) findViewById(R.id.activity_approval_review_in_voided_progress);
		voidedCheckmark = (ImageView) findViewById(R.id.activity_approval_review_voided_check);
		preReviewCheckmark = (ImageView) findViewById(R.id.activity_approval_review_pre_review_check);
		inReviewCheckmark = (ImageView) findViewById(R.id.activity_approval_review_in_review_check);
		completeCheckmark = (ImageView) findViewById(R.id.activity_approval_review_complete_check);
		voidedCheckLayout = (LinearLayout) findViewById(R.id.activity_approval_review_void_check_layout);

		preReviewText = (IngoTextView) findViewById(R.id.activity_approval_pre_review_text);
		inReviewText = (IngoTextView) findViewById(R.id.activity_approval_in_review_text);
		completeReviewText = (IngoTextView) findViewById(R.id.activity_approval_review_complete_text);
		voidText = (IngoTextView) findViewById(R.id.activity_approval_review_void_text);
		lastUpdated = (IngoTextView) findViewById(R.id.activity_approval_review_last_updated);
		pleaseDoNotCash = (IngoTextView) findViewById(R.id.activity_approval_review_please_do_not_cash);
	}

	/**
	 * Request code 1112 is the code showFrankingDialog gives the franking dialog, so a positive
	 * answer there submits the check. For 1115, either answer finishes the screen: a positive
	 * answer opens the history for this transaction, a negative one returns RESULT_CANCELED. For
	 * 1114, a negative answer leaves the screen as it is. All other codes go to the base class.
	 */
	@Override
	public void onDismiss(int requestCode, boolean isPositive) {
		switch (requestCode) {
		case 1112:
			if (isPositive) {
				submitFrankedCheck();
			}
			break;
		case 1115:
			if (isPositive) {
				Intent intent = new Intent(ApprovalReviewActivity.this, HistoryActivity.class);
				intent.putExtra("com.tordaria.ingosdk.android.extratransactionId", TransactionManager.getInstance().getTransactionId());
				startActivityForResult(intent, 32);
				finish();
			} else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
			break;
		case 1114:
			if(isPositive){
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		default:
			super.onDismiss(requestCode, isPositive);
			break;
		}
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();

		IngoBranding branding = IngoBranding.getInstance();

		// The colour is set first. A background drawable found below replaces it.
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));

		// A name with no matching drawable makes getIdentifier return 0, and getDrawable then
		// throws. The error is logged and the colour background stays.
		try {
			Drawable mBkgnd = this.getResources()
					.getDrawable(
							this.getResources().getIdentifier(
									branding.getContentBackgroundImage(),
									"drawable",
									getApplicationContext().getPackageName()));
			root.setBackgroundDrawable(mBkgnd);
		} catch(Exception e){
			logger.error("Could not find partner background", e);
		}

		try {
			Drawable mLogo = this.getResources()
					.getDrawable(
							this.getResources().getIdentifier(
									branding.getPartnerLogo(),
									"drawable",
									getApplicationContext().getPackageName()));
			logo.setImageDrawable(mLogo);
		} catch (Resources.NotFoundException nfe) {
			logger.error("Could not find partner logo", nfe);
		}

		// All four step checkmarks share the branded indicator image, but only when a non-empty
		// name is configured.
		String successSelectedIndicatorImage = branding.getSuccessSelectedIndicatorImage();
		if (successSelectedIndicatorImage != null && !successSelectedIndicatorImage.isEmpty()) {
			int drawableId = this.getResources().getIdentifier(successSelectedIndicatorImage, "drawable", this.getPackageName());
			preReviewCheckmark.setImageResource(drawableId);
			inReviewCheckmark.setImageResource(drawableId);
			completeCheckmark.setImageResource(drawableId);
			voidedCheckmark.setImageResource(drawableId);
		}
	}

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_approval_review);

		// The title falls back in order: override string, saved screen title, then the built-in
		// string resource.
		String title = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_APPROVAL_REVIEW");

		if (title == null || TextUtils.isEmpty(title)) {
			title = AppPrefs.getInstance().getScreenTitle(this);
		}

		setActionBarTitle((TextUtils.isEmpty(title)) ? getString(R.string.activity_approval_review_title) : title);

		// If the voided check image was already submitted, all three steps show as done and the
		// voided row appears with its spinner. That spinner turns into a checkmark only when
		// polling reports success.
		if (getIntent().getBooleanExtra("com.tordaria.ingosdk.android.extrahas.submitted.voided.check.image", false)) {
			showAllCheckmarks();
			voidedCheckLayout.setVisibility(View.VISIBLE);
			voidedProgress.setVisibility(View.VISIBLE);
			voidText.setTypeface(null, Typeface.BOLD);
		}

		setLastUpdatedTime();

		String destination = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");

		if (destination == null) {
			destination = getString(R.string.default_funding_destination_name);
		} else {
			destination = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
		}

		// The destination name fills the format placeholder in the do-not-cash notice.
		pleaseDoNotCash.setText(String.format(getString(R.string.activity_approval_review_please_do_not_cash), destination));
	}

	private void setLastUpdatedTime() {
		// Uses a 12-hour clock with an AM/PM marker, so a time of 14:05:09 shows as 02:05:09 PM.
		// It runs on create and on each successful status response.
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
		Date date = new Date(System.currentTimeMillis());
		lastUpdated.setText(String.format(getString(R.string.activity_approval_review_status_last_updated),
				dateFormat.format(date)));
	}

	@Override
	public void onStart() {
		super.onStart();

		// The activity stays idle when a franking flow is open, a required value is missing (the
		// inherited isMissingNeccessaryValue flag), or the review has already finished.
		if (!isFranking && !isMissingNeccessaryValue && !exitConditionReached) {
			poll();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Only clears the flag. A request already in flight still delivers its response, but the
		// re-poll it schedules will not fire.
		stopPolling();
	}

	/**
	 * The image is sent marked as void and colour, with type 0, for the current transaction id. On
	 * failure, the full-screen error's follow-up opens the franking dialog again so the user can
	 * retry.
	 */
	private void submitFrankedCheck() {
		StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo storeImageBytesInfo = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
		storeImageBytesInfo.isVoid = true;
		storeImageBytesInfo.isColor = true;
		storeImageBytesInfo.imageType = 0;
		storeImageBytesInfo.transactionId = TransactionManager.getInstance()
				.getTransactionId();
		BaseApiCallAsyncTaskCallback storeImageBytesCallback = new BaseApiCallAsyncTaskCallback(this) {
			@Override
			public void onSuccess(MobileStatusResponse response) {
				// Clearing isFranking and marking the submission lets onStart poll again and tells
				// the later success dialog about the franked check.
				isFranking = false;
				isSafeForNetworkActivity = true;
				frankSubmitted = true;
				voidedCheckLayout.setVisibility(View.VISIBLE);
				voidedProgress.setVisibility(View.VISIBLE);
				poll();
			}

			@Override
			public void onFailure(final MobileStatusResponse response) {
				showErrorMessageFullScreen(response.errorMessage,
						new DismissDialogOnClickListener.FollowUpActionListener() {
							@Override
							public void onClick(View v) {
								showFrankingDialog();
							}
				});
			}

		};
		StoreImageBytesApiCallAsyncTask task = new StoreImageBytesApiCallAsyncTask(storeImageBytesCallback,
				storeImageBytesInfo);
		task.execute();
	}

	/**
	 * Setting the flag and bumping the generation before sending the request makes any re-poll
	 * still pending from an earlier chain stale. For example, poll sets generation 1, onStop then
	 * onStart polls at generation 2, and the runnable from generation 1 later finds 1 != 2 and
	 * does nothing.
	 */
	public void poll() {
		isSafeForNetworkActivity = true;
		pollGeneration++;

		GetReviewStatusRequest grsr = new GetReviewStatusRequest();
		// The status request runs without a progress message, so repeated polls do not interrupt
		// the screen.
		grsr.showProgressMessage = false;
		grsr.transactionId = TransactionManager.getInstance().getTransactionId();
		executeApiCallAsyncTask(new ReviewStatusApiCallback(), grsr);
	}

	public void stopPolling() {
		isSafeForNetworkActivity = false;
	}

	@Override
	public void onBackPressed() {
		// Back asks through the leave dialog instead of closing the screen directly.
		showLeaveReviewDialog();
	}

	/**
	 * Handles one review-status response. Each branch either ends polling in some way or schedules
	 * the next request.
	 */
	private class ReviewStatusApiCallback extends BaseApiCallAsyncTaskCallback {

		/**
		 * Field initialisers run at construction, which happens in poll after the counter is
		 * increased, so this holds that poll's generation.
		 */
		private final int generation = pollGeneration;

		public ReviewStatusApiCallback() {
			super(ApprovalReviewActivity.this);
		}

		@Override
		protected void onSuccess(MobileStatusResponse mobileStatusResponse) {

			final ReviewStatusResponse grsp = (ReviewStatusResponse) mobileStatusResponse;

			setLastUpdatedTime();

			parseReviewStepsAndUpdateUi(grsp.reviewSteps);

			// Success is recognised only by the listed pairs of transaction type and status. It
			// stops polling for good, shows the success dialog, marks every step done and, if the
			// voided row is shown, swaps its spinner for a checkmark.
			if ((grsp.transactionData.mobileTransactionTypeId == 200 && grsp.transactionData.processingStatus == 1101)
					|| (grsp.transactionData.mobileTransactionTypeId == 100 && grsp.transactionData.loadStatus == 1011)) {
				isSafeForNetworkActivity = false;
				exitConditionReached = true;

				showSuccessDialog(grsp, frankSubmitted);

				showAllCheckmarks();

				if (voidedCheckLayout.getVisibility() == View.VISIBLE) {
					voidedProgress.setVisibility(View.INVISIBLE);
					voidedCheckmark.setVisibility(View.VISIBLE);
					voidText.setTypeface(null, Typeface.BOLD);
				}
			} else if ((grsp.transactionData.processingStatus == 1014)
					|| (grsp.transactionData.processingStatus == 1016)) {
				hideLeaveTransactionDialog();
				launchCheckFrankingActivity(grsp);
			} else if ((grsp.transactionData.processingStatus == 1009)
					|| (grsp.transactionData.processingStatus == 1007)
					|| (grsp.transactionData.processingStatus == 1010)) {
				// These statuses are treated as declines. Both flags keep onStart from polling
				// again. Decline reason 99920 refreshes the customer profile before the decline
				// dialog is shown.
				exitConditionReached = true;
				isFranking = true;
				isSafeForNetworkActivity = false;
				hideLeaveTransactionDialog();

				if (grsp.transactionData.declineReasonCode == 99920) {
					updateCustomerObject(grsp);
				} else {
					showDeclinedDialog(grsp.transactionData);
				}
			} else {
				// continue polling
				Handler handler = new Handler(getMainLooper());
				// The delayed request runs only if polling has not been stopped and no newer poll
				// has started since this callback was created.
				Runnable r = new Runnable() {
					public void run() {
						if (isSafeForNetworkActivity && generation == pollGeneration) {
							poll();
						}
					}
				};
				handler.postDelayed(r, 8000L);
			}
		}

		/**
		 * The local customer's businessCipStatus is set to 2 before the profile is fetched. On
		 * success the server's customer object replaces the local one and the decline dialog
		 * follows. On failure, the retry action calls this method again with the same response.
		 */
		private void updateCustomerObject(final ReviewStatusResponse grsp) {
			InstanceManager.getUserSession().getCustomer().businessCipStatus = 2;

			BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(
					ApprovalReviewActivity.this) {
				@Override
				protected void onSuccess(
						MobileStatusResponse mobileStatusResponse) {
					MobileCustomerResponse mobileCustomerResponse = (MobileCustomerResponse) mobileStatusResponse;
					InstanceManager.getUserSession().setCustomer(mobileCustomerResponse.customer);
					showDeclinedDialog(grsp.transactionData);
				}

				@Override
				protected void onFailure(
						MobileStatusResponse mobileStatusResponse) {
					ShowAttentionDialog.showAttentionDialog(ApprovalReviewActivity.this, ApprovalReviewActivity.class,
							mobileStatusResponse.errorMessage,
							getActivity().getString(R.string.dialog_attention_retry_action), new DismissDialogOnClickListener.FollowUpActionListener() {
								@Override
								public void onClick(View v) {
									updateCustomerObject(grsp);
								}
							}, null, null);
				}

			};

			executeApiCallAsyncTask(callback, new GetCustomerProfileRequest());
		}
	}

	/**
	 * Every step label is first reset to normal weight with its spinner hidden. Checkmarks are
	 * never hidden here, so a step stays marked once done. Completed steps get a checkmark. The
	 * first incomplete step is bolded with a spinner and ends the loop, so later steps stay
	 * untouched. For example, with steps 1 at 3/3, 2 at 1/4 and 3 at 0/2, step 1 gets a checkmark,
	 * step 2 spins, and step 3 is left as it is.
	 */
	public void parseReviewStepsAndUpdateUi(List<ReviewStep> reviewStepsList) {
		preReviewText.setTypeface(null, Typeface.NORMAL);
		inReviewText.setTypeface(null, Typeface.NORMAL);
		completeReviewText.setTypeface(null, Typeface.NORMAL);

		preReviewProgress.setVisibility(View.INVISIBLE);
		inReviewProgress.setVisibility(View.INVISIBLE);
		completeProgress.setVisibility(View.INVISIBLE);
		for (ReviewStep reviewStep : reviewStepsList) {

			if (reviewStep.chunksCompleted == reviewStep.chunkCount) {
				// Ids are parsed as integers, so a non-numeric id throws NumberFormatException.
				// Ids other than 1 to 3 are ignored.
				switch (Integer.parseInt(reviewStep.id)) {
				case 1:
					preReviewProgress.setVisibility(View.INVISIBLE);
					preReviewCheckmark.setVisibility(View.VISIBLE);
					break;
				case 2:
					inReviewProgress.setVisibility(View.INVISIBLE);
					inReviewCheckmark.setVisibility(View.VISIBLE);
					break;
				case 3:
					completeProgress.setVisibility(View.INVISIBLE);
					completeCheckmark.setVisibility(View.VISIBLE);
					break;
				}
			} else if (reviewStep.chunksCompleted < reviewStep.chunkCount) {
				switch (Integer.parseInt(reviewStep.id)) {
				case 1:
					preReviewText.setTypeface(null, Typeface.BOLD);
					preReviewProgress.setVisibility(View.VISIBLE);
					break;
				case 2:
					inReviewText.setTypeface(null, Typeface.BOLD);
					inReviewProgress.setVisibility(View.VISIBLE);
					break;
				case 3:
					completeReviewText.setTypeface(null, Typeface.BOLD);
					completeProgress.setVisibility(View.VISIBLE);
					break;
				}
				
				break;
			}
		}
	}


	public void launchCheckFrankingActivity(ReviewStatusResponse grsp) {
		Intent intent = new Intent(ApprovalReviewActivity.this, CheckFrankingActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Marks all three steps as done: spinners hidden, checkmarks shown, labels back to normal
	 * weight.
	 */
	private void showAllCheckmarks() {
		completeProgress.setVisibility(View.INVISIBLE);
		inReviewProgress.setVisibility(View.INVISIBLE);
		preReviewProgress.setVisibility(View.INVISIBLE);
		preReviewCheckmark.setVisibility(View.VISIBLE);
		inReviewCheckmark.setVisibility(View.VISIBLE);
		completeCheckmark.setVisibility(View.VISIBLE);
		preReviewText.setTypeface(null, Typeface.NORMAL);
		inReviewText.setTypeface(null, Typeface.NORMAL);
		completeReviewText.setTypeface(null, Typeface.NORMAL);
	}

	private void showFrankingDialog() {
		hideLeaveTransactionDialog();
		// Set before the dialog appears so that onStart does not resume polling while the user
		// decides. A positive answer comes back through onDismiss with code 1112.
		isFranking = true;
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = FrankingDialogFragment.newInstance(1112);
        newFragment.show(ft, "dialog");
	}

	@Override
	public String getCancellingWhere() {
		return "CANCEL_ON_FRANKING";
	}

}
