/*
 * Runs the screen where the user photographs a voided check, uploads it, and then polls the server
 * for the transaction's review status until it reaches an approved or declined state. Tapping the
 * preview checks the camera permission and starts a capture flow. Its result stores the image and
 * enables submit. Submit first queries the review status once, then either uploads the void image
 * through StoreImageBytesApiCallAsyncTask or goes straight to the looping poll. The looping
 * callback reschedules itself on a main-looper Handler every 8 seconds, gated by
 * isSafeForNetworkActivity: onStop clears that gate, and onResume restarts polling when
 * shouldBePolling is set. The voidTaken and voidUploaded flags are saved in the instance bundle
 * and read back in initOnCreate.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.GetReviewStatusRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.ConfigurablePermissionListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.fragment.NotNowDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class CheckFrankingActivity extends TransactionActivity
{
	/**
	 * Request code for the void-image capture; onActivityResult handles only this code itself and
	 * passes every other code to the superclass.
	 */
	private static final int REQUEST_VOID = 1;
	private static final String VOID_TAKEN = "void taken";
	private static final String VOID_UPLOADED = "void uploaded";
	
	public static final int ANIMATION_DURATION = 333;
	public static final int POLLING_INTERVAL_MILLIS = 8000;
	
	/**
	 * Counts submit taps; onBackPressed shows the leave-review dialog after any tap and the
	 * not-now dialog before the first one.
	 */
	int submitCount;
	private boolean voidTaken = false;
	private boolean voidUploaded = false;
	/**
	 * Gate checked by the delayed poll; every getReviewStatus call sets it and stopPolling clears
	 * it, so a poll queued before onStop never sends its request.
	 */
	private boolean isSafeForNetworkActivity;
	/**
	 * Set after a successful upload or a restored upload flag, and cleared on an approved or
	 * declined status; onResume restarts polling while it is true.
	 */
	private boolean shouldBePolling;
	
	CheckPreviewView checkPreview;
	IngoButton submit;
	IngoButton dismiss;
	View root;
	ImageView logo;
	
	/**
	 * Last reply from the looping poll; the tag 1115 branch of onDismiss reads it, so that branch
	 * assumes at least one looping reply has arrived.
	 */
	ReviewStatusResponse grsp;
	
	@Override
	public void onDismiss(int tag, boolean ok) {
		if (tag == 1115) {
			if (ok) {
				Intent history = new Intent(this, HistoryActivity.class);
				history.putExtra("com.tordaria.ingosdk.android.extratransactionId", TransactionManager.getInstance().getTransactionId());
				startActivityForResult(history, 32);
				finish();
			} else {
				// Status 1016 keeps the user here with the preview clickable again to retake the
				// void image; any other status cancels and closes the screen.
				if (grsp.transactionData.processingStatus == 1016) {
					checkPreview.hideProgress(false);
					checkPreview.setText(getString(R.string.activity_frank_check_retake_void));
					checkPreview.setClickable(true);
					submit.setEnabled(true);
				}
				else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		} else if (tag == 1114) {
			if (ok) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (tag == 1121) {
			if (!ok) {
				doItLater();
			}
		} else {
			super.onDismiss(tag, ok);
		}
	}
	
	/**
	 * Locks the preview and submit while the void file is uploaded for the current transaction;
	 * success hands over to status polling, and failure restores the retake state.
	 */
	private void submitFrankedCheck() {
		checkPreview.showTranslucentView();
		checkPreview.showProgress();
		checkPreview.setText(getString(R.string.activity_frank_check_approving));
		checkPreview.setClickable(false);
		submit.setEnabled(false);
		
		StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo info = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
		info.isVoid = true;
		info.imageFile = FilesUtil.getVoidFile(this);
		info.isColor = true;
		info.imageType = 0;
		info.transactionId = TransactionManager.getInstance().getTransactionId();
		
		BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this) {

			@Override
			public void onSuccess(MobileStatusResponse response)
			{
				// Set before the try block, so an exception in the follow-up work still leaves the
				// upload recorded.
				voidUploaded = true;
			
				try
				{

					// Polls at once only if the screen has not been stopped since the last
					// getReviewStatus call; otherwise shouldBePolling lets onResume start the
					// poll.
					if (isSafeForNetworkActivity)
					{
						getReviewStatus(loopingReviewStatusCallback);
					}
					resetFrankingPendingState();
					shouldBePolling = true;
					// After the upload the dismiss button reads close, but it still goes through
					// onBackPressed and its dialogs.
					dismiss.setText(getString(R.string.close));
					checkPreview.setClickable(false);
				}
				catch (Exception e)
				{
					AbstractIngoActivity.logger.error("Exception After Submitting Franked Image", e);
				}

			}

			@Override
			public void onFailure(MobileStatusResponse errorResponse) {
				
				super.onFailure(errorResponse);
				// After the base failure handling, clears the progress and re-enables the preview
				// and submit so the user can retake and resubmit.
				checkPreview.hideProgress(false);
				checkPreview.setClickable(true);
				checkPreview.setText(getString(R.string.activity_frank_check_retake_void));
				submit.setEnabled(true);
				voidUploaded = false;
			}

		};
		
		// Kept in a field so onDestroy can cancel the upload if it is still running.
		frankingTask = new StoreImageBytesApiCallAsyncTask(callback, info, false);
		// Runs with an empty parameter array; the upload details were passed to the constructor.
		frankingTask.execute(new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo[0]);
		

	}
	
	BaseApiCallAsyncTaskCallback loopingReviewStatusCallback;
	private final Handler pollingHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Each call sets the gate and drops any queued poll before sending, so at most one delayed
	 * poll is pending and a direct request replaces it.
	 */
	public void getReviewStatus(BaseApiCallAsyncTaskCallback callback)
	{
		isSafeForNetworkActivity = true;
		pollingHandler.removeCallbacksAndMessages(null);
		GetReviewStatusRequest rreq = new GetReviewStatusRequest();
		rreq.showProgressMessage = false;
		rreq.transactionId = TransactionManager.getInstance().getTransactionId();
		executeApiCallAsyncTask(callback, rreq);
	}
	
	public void stopPolling()
	{
		// Only clears the gate: a request already in flight still completes, and a poll its
		// callback queues does nothing when it fires.
		isSafeForNetworkActivity = false;
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		stopPolling();
	}

	StoreImageBytesApiCallAsyncTask frankingTask;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels with interruption only while the task is RUNNING; a pending or finished task is
		// left as it is.
		if (frankingTask != null && frankingTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			frankingTask.cancel(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (shouldBePolling)
		{
			getReviewStatus(loopingReviewStatusCallback);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_VOID) {
			if (resultCode == RESULT_OK) {
				// With the image capture experience the picture comes back as bytes under that
				// experience's intent key and is saved through FilesUtil.writeVoidBytes; on the
				// other path nothing is written here.
				if (isImageCaptureExperienceEnabled()) {
					FilesUtil.writeVoidBytes(this, data.getByteArrayExtra(getImageCaptureExperience().getPictureDataIntentKey()));
				}
				
				showVoidImageAndEnableUpload();
				// A new image has not been uploaded yet, so voidUploaded is reset alongside
				// voidTaken.
				voidTaken = true;
				voidUploaded = false;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showVoidImageAndEnableUpload() {
		checkPreview.loadVoidImage();
		checkPreview.hideTextAndCamera();
		checkPreview.hideTranslucentView();
		submit.setEnabled(true);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		out.putBoolean(VOID_TAKEN, voidTaken);
		out.putBoolean(VOID_UPLOADED, voidUploaded);
	}

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_frank_check);
		
		TextView mInstructionsTextView = (TextView) findViewById(R.id.activity_frank_check_text_line_one);
		String defaultFundingDestinationName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
		// Falls back to the default resource string when the override is null or empty; the name
		// fills the placeholder in the instructions format string.
		if(defaultFundingDestinationName == null || TextUtils.isEmpty(defaultFundingDestinationName)) {
			defaultFundingDestinationName = getString(R.string.default_funding_destination_name);
		}
		String formattedInstructions = String.format(getString(R.string.activity_frank_check_instructions_line_one), defaultFundingDestinationName);
		
		mInstructionsTextView.setText(formattedInstructions);
		
		checkPreview.hideRootBorder();
		
		// check for overridden title
		String frankCheckTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_CHECK_FRANKING");
		if (frankCheckTitle != null && !TextUtils.isEmpty(frankCheckTitle)) {
			setActionBarTitle(frankCheckTitle);
		}
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				submitCount++;
				if (submitCount >= 1)
				{
					// A one-off status query decides the route; the existing comment in its
					// callback gives the split between the upload and the looping poll.
					getReviewStatus(new BaseApiCallAsyncTaskCallback(CheckFrankingActivity.this)
					{

						@Override
						protected void onSuccess(MobileStatusResponse response) {
							ReviewStatusResponse grsp = (ReviewStatusResponse)response;
							// A status other than 1014 or 1016 leads to the looping poll; those two,
							// or a reply without transactionData, upload the void image.
							if (grsp.transactionData != null && grsp.transactionData.processingStatus != 1014 && grsp.transactionData.processingStatus != 1016)
							{
								getReviewStatus(loopingReviewStatusCallback);
							}
							else
							{
								submitFrankedCheck();
							}
						}
						
					});
				}
				else
				{
					submitFrankedCheck();
				}
			}
		});
		
		// Submit stays disabled until a void image is shown, either from a capture result or from
		// the restored bundle.
		submit.setEnabled(false);
		
		// Routes through onBackPressed so this button shows the same dialogs as the back key.
		dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		checkPreview.setText(getString(R.string.activity_frank_check_take_void));
		
	
		checkPreview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            // The camera permission check runs 10 ms after the tap, posted on the preview
	            // view.
	            checkPreview.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    Dexter.withContext(CheckFrankingActivity.this)
	                            .withPermission("android.permission.CAMERA")
	                            .withListener(new ConfigurablePermissionListener(new Function1<PermissionGrantedResponse, Unit>() {
	                                @Override
	                                public Unit invoke(PermissionGrantedResponse permissionGrantedResponse) {
	                                    // On grant, either the image capture experience (branding
	                                    // parameters plus doctype void) or AutomaticCameraActivity
	                                    // with picture type 4 is started; both use REQUEST_VOID,
	                                    // so the result lands in onActivityResult.
	                                    if (isImageCaptureExperienceEnabled()) {
	                                        Map<String, Object> imageParameters = new LinkedHashMap<>();
	                                        addMiSnapBrandingParams(imageParameters);
	
	                                        imageParameters.put("doctype", "void");
	                                        getImageCaptureExperience().startImageCapture(CheckFrankingActivity.this, REQUEST_VOID, imageParameters);
	                                    } else {
	                                        Intent getVoidPicture = new Intent(CheckFrankingActivity.this, AutomaticCameraActivity.class);
	                                        getVoidPicture.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 4);
	                                        startActivityForResult(getVoidPicture, REQUEST_VOID);
	                                    }
	                                    return null;
	                                }
	                            }, CheckFrankingActivity.this,
	                                    InstanceManager.getBuildConfigs().getDialogTitlePermissionDeniedCamera(),
	                                    InstanceManager.getBuildConfigs().getDialogMessagePermissionDeniedCamera(),
	                                    R.string.dialog_attention_dismiss_action,
	                                    new Function0<Unit>() {
	                                        @Override
	                                        public Unit invoke() {
	                                            return null;
	                                        }
	                                    }, true)).check();
	                }
	            }, 10);
			}
		});
		
		// Shared by submit, onResume and the upload success path; each reply ends in success,
		// decline, or another poll.
		loopingReviewStatusCallback = new BaseApiCallAsyncTaskCallback(this) {
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				grsp = (ReviewStatusResponse)response;
				// Because && binds tighter than ||, success means type 200 with processing 1101,
				// or type 100 with load 1011; for example, type 100 with processing 1101 but load
				// 1010 is not a success and falls to the next checks.
				if (grsp.transactionData.mobileTransactionTypeId == 200 
						&& grsp.transactionData.processingStatus == 1101
						|| (grsp.transactionData.mobileTransactionTypeId == 100
						&& grsp.transactionData.loadStatus == 1011)) {
					
					shouldBePolling = false;
					showSuccessDialog(grsp, true);
					resetFrankingPendingState();
					
				} else if (grsp.transactionData.processingStatus == 1009
							|| grsp.transactionData.processingStatus == 1007
							|| grsp.transactionData.processingStatus == 1010 
							|| grsp.transactionData.processingStatus == 1016) {
					
					// A declined status ends polling, clears both void flags, and leaves submit
					// disabled; onDismiss later decides between retaking and closing.
					shouldBePolling = false;
					
					hideLeaveTransactionDialog();
					showDeclinedDialog(grsp.transactionData);
					submit.setEnabled(false);
					// Only for 1009 is the session's last server activity time also set to -1.
					if (grsp.transactionData.processingStatus == 1009) {
						InstanceManager.getUserSession().setLastServerActivityTime(-1L);
					}

					resetFrankingPendingState();
					voidTaken = false;
					voidUploaded = false;

				} else {
					// Any other status polls again after POLLING_INTERVAL_MILLIS (8000 ms). The
					// pending poll is skipped when the flag is false at that moment, for example
					// after onStop has called stopPolling, and a newer poll replaces it.
					pollingHandler.removeCallbacksAndMessages(null);
					pollingHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (isSafeForNetworkActivity)
							{
								getReviewStatus(loopingReviewStatusCallback);
							}
						}
					}, POLLING_INTERVAL_MILLIS);
					
				}
			}
			
		};
		
		
		// Rebuilds the screen after recreation from the two saved flags; without a bundle the
		// screen starts with no image and submit disabled.
		if (savedInstanceState != null) {
			voidTaken = savedInstanceState.getBoolean(VOID_TAKEN, false);
			if (voidTaken) {
				showVoidImageAndEnableUpload();
			}
			// The voidUploaded field itself stays false here; the saved value only locks the
			// controls and sets shouldBePolling, so onResume starts polling.
			if (savedInstanceState.getBoolean(VOID_UPLOADED, false))
			{
				submit.setEnabled(false);
				checkPreview.setClickable(false);
				shouldBePolling = true;
			}
				
		}
		
	}

	/**
	 * clean up state
	 */
	private void resetFrankingPendingState() {
		// Clears the session's franking-pending flag, and does nothing when there is no session or
		// auth response.
		if(InstanceManager.getUserSession() != null && InstanceManager.getUserSession().getMobileAuthResponse() != null) {
			InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState = false;
		}
	}

	/**
	 * Opposite of resetFrankingPendingState: marks a franking as still pending, then closes with
	 * RESULT_OK. It is reached when the not-now dialog is dismissed with ok false.
	 */
	public void doItLater() {
		
		if(InstanceManager.getUserSession() != null && InstanceManager.getUserSession().getMobileAuthResponse() != null) {
			InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState = true;
		}
		
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Any submit tap, even one whose status query failed, switches back navigation to the
		// leave-review dialog.
		if (submitCount > 0) {
			showLeaveReviewDialog();
		} else {
			showNotNowDialog();
		}
	}
	
	@Override
	protected void gatherViews() {
		
		// Binds the fields the other methods use; initOnCreate calls methods on checkPreview and
		// submit, so these must be bound before it runs.
		logo = (ImageView) findViewById(R.id.activity_frank_check_logo);
		root = findViewById(R.id.activity_frank_check_root);
		checkPreview = (CheckPreviewView) findViewById(R.id.activity_frank_check_preview);
		submit = (IngoButton) findViewById(R.id.activity_frank_check_submit);
		dismiss = (IngoButton) findViewById(R.id.activity_frank_check_do_it_later);
	}


	@Override
	protected void applyBranding() {
		super.applyBranding();
		IngoBranding branding = IngoBranding.getInstance();
		
		// The color is set first, and a background image found below replaces it. getIdentifier
		// gives 0 for an unknown name and getDrawable(0) throws, so the catch logs the error and
		// the color stays.
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));
		
		try {
			// Set background image if it exists
			Drawable bg = getResources().getDrawable(getResources().getIdentifier(branding.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));
			root.setBackgroundDrawable(bg);
		} catch (Exception ex) {
			logger.error("Could not find partner background", ex);
		}
		
		// Only Resources.NotFoundException is caught here, unlike the catch-all around the
		// background image.
		try {
			// Set logo image
			Drawable logo_img = getResources().getDrawable(getResources().getIdentifier(branding.getPartnerLogo(), "drawable", 
					getApplicationContext().getPackageName()));
		
			logo.setImageDrawable(logo_img);
			
		} catch (Resources.NotFoundException ex) {
			logger.error("Could not find partner logo", ex);
		}
	}
	
	public void showNotNowDialog() {
		// Any earlier fragment tagged dialog is removed first, so only one copy is shown; the
		// transaction goes on the back stack.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
		    ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		NotNowDialogFragment newFragment = NotNowDialogFragment.newInstance(1121);
		newFragment.show(ft, "dialog");

	}

	@Override
	public String getCancellingWhere() {
		// Fixed identifier for where the transaction is cancelled from this screen.
		return "CANCEL_ON_FRANKING";
	}
}
