/*
 * Shows the details of one past transaction, passed in as a serialized TransactionData intent
 * extra. initOnCreate fills the screen from that data, so gatherViews must have set the view
 * fields before initOnCreate reaches them. For most transaction types it starts two parallel image
 * downloads, front and back. Their callbacks fill the previews and make them open
 * ViewImageActivity when tapped, and onDestroy cancels any download still running. Processing
 * status 1014 or 1016 shows a button that hands the transaction over to CheckFrankingActivity and
 * closes this screen.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.view.CalendarTextView;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.DateUtils;
import com.tordaria.ingosdk.android.util.HistoryUtils;
import com.tordaria.ingosdk.android.util.StringUtils;

/**
 * This activity is used to show details of a historical transaction
 */
public class HistoryTransactionDetailActivity extends TransactionActivity {

    // the transaction details for the item
    private TransactionData data;

    // task for getting front image
    GetImageBytesAsyncTask frontTask;

    // task for getting back image
    GetImageBytesAsyncTask backTask;

    // calendar text view
    CalendarTextView calendar;

    // root linear layout of screen
    LinearLayout root;

    // text view for expected fund date
    IngoTextView expectedFundDate;

    // linear layout that contains expectedFundDate section
    @SuppressWarnings("WeakerAccess")
    LinearLayout expectedFundDateLayout;

    // text view for transaction id
    IngoTextView transactionId;

    // text view to show deposit amount
    IngoTextView depositAmount;

    // text view to show check amount
    IngoTextView checkAmount;

    // text view to show fee amount
    IngoTextView fee;

    // linear layout for deposit amount section
    LinearLayout depositAmountLayout;

    // linear layout for fee section
    @SuppressWarnings("WeakerAccess")
    LinearLayout feeLayout;

    // linear layout containing check front and back views
    @SuppressWarnings("WeakerAccess")
    LinearLayout checkImageLayout;

    // linear layout containing card nickname section
    @SuppressWarnings("WeakerAccess")
    LinearLayout cardNicknameLayout;

    // text view for name
    @SuppressWarnings("WeakerAccess")
    IngoTextView cardName;

    // text view to hold label for card nickname
    @SuppressWarnings("WeakerAccess")
    IngoTextView cardNameLabel;

    // text view for transaction type
    @SuppressWarnings("WeakerAccess")
    IngoTextView transactionType;

    // text view for date item was submitted
    @SuppressWarnings("WeakerAccess")
    IngoTextView submitDate;

    // text view for header
    @SuppressWarnings("WeakerAccess")
    IngoTextView detailHeader;

    // text view for funded on
    @SuppressWarnings("WeakerAccess")
    IngoTextView fundedOn;

    // preview view for back image
    @SuppressWarnings("WeakerAccess")
    CheckPreviewView backPreview;

    // preview view for front image
    @SuppressWarnings("WeakerAccess")
    CheckPreviewView frontPreview;

    // image view for status icon
    @SuppressWarnings("WeakerAccess")
    ImageView statusImage;

    // progress bar for load status
    @SuppressWarnings("WeakerAccess")
    ProgressBar statusSpinner;

    // image view containing logo
    @SuppressWarnings("WeakerAccess")
    ImageView logo;

    // button to complete check franking
    @SuppressWarnings("WeakerAccess")
    IngoButton completeCheck;

    // text view for decline reason
    @SuppressWarnings("WeakerAccess")
    IngoTextView declineReason;

    // linear layout for decline reason
    @SuppressWarnings("WeakerAccess")
    LinearLayout declineLayout;

    // root view that contains the funded on date for historical dates
    @SuppressWarnings("WeakerAccess")
    View fundedOnLayout;

    /**
     * Binds each field to its view in activity_history_transaction_detail. Each cast assumes the
     * layout declares that id with the matching view class, or the cast fails.
     */
    @Override
    protected void gatherViews() {
        fundedOnLayout = findViewById(R.id.activity_history_transaction_detail_funded_date_container);
        fundedOn = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_funded_date);
        root = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_root);
        logo = (ImageView) findViewById(R.id.activity_history_transaction_detail_logo);
        transactionId = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_transaction_id);
        expectedFundDate = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_expected_fund_date);
        expectedFundDateLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_expected_fund_date_layout);
        submitDate = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_submit_date);
        fee = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_fee);
        feeLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_fee_layout);
        depositAmount = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_deposit_amount);
        depositAmountLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_deposit_amount_layout);
        checkAmount = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_check_amount);
        detailHeader = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_header);
        checkImageLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_check_image_layout);
        cardNicknameLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_card_nickname_layout);
        cardName = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_card_nickname_value);
        cardNameLabel = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_card_nickname_label);
        transactionType = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_transaction_type);
        declineLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_decline_reason_layout);
        declineReason = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_decline_reason);
        frontPreview = (CheckPreviewView) findViewById(R.id.activity_history_transaction_detail_front_preview);
        backPreview = (CheckPreviewView) findViewById(R.id.activity_history_transaction_detail_back_preview);
        statusImage = (ImageView) findViewById(R.id.activity_history_transaction_detail_image);
        statusSpinner = (ProgressBar) findViewById(R.id.activity_history_transaction_detail_spinner);
        completeCheck = (IngoButton) findViewById(R.id.activity_history_transaction_detail_complete_check_button);
        calendar = (CalendarTextView) findViewById(R.id.activity_history_transaction_detail_calendar);
    }

    /**
     * Overrides the superclass's back handling and just finishes, returning to whichever activity
     * is below in the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void applyBranding() {
        super.applyBranding();
        IngoBranding branding = IngoBranding.getInstance();

        // getIdentifier returns 0 when no drawable has the branded logo name, and getDrawable(0)
        // then throws Resources.NotFoundException. That is caught and logged, so the logo from the
        // layout stays.
        try {
            Drawable logoImage = getResources().getDrawable(getResources().getIdentifier(branding.getPartnerLogo(), "drawable", getApplicationContext()
                    .getPackageName()));
            logo.setImageDrawable(logoImage);
        } catch (Resources.NotFoundException e) {
            logger.error("Could not find partner logo", e);
        }

        // initialize content background color
        root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));

        // check if a content background image exists, based on the image name supplied in the IngoBranding instance
        try {
            // Runs after the background color is set, so a found image replaces the color and a
            // failed lookup leaves it. Any Exception is caught here, not only NotFoundException.
            Drawable contentBackgroundImage = getResources().getDrawable(getResources().getIdentifier(branding.getContentBackgroundImage(), "drawable", getApplicationContext()
                    .getPackageName()));
            //noinspection deprecation
            root.setBackgroundDrawable(contentBackgroundImage);
        } catch (Exception e) {
            logger.error("Could not find partner background", e);
        }
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        // The title comes from the build-config override first, then the stored AppPrefs screen
        // title, and finally the R.string.history_details default when both are empty.
        String screenTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_HISTORY_DETAIL");
        if(screenTitle == null || TextUtils.isEmpty(screenTitle)) {
            screenTitle = AppPrefs.getInstance().getScreenTitle(this);
        }
        setActionBarTitle(TextUtils.isEmpty(screenTitle) ? getString(R.string.history_details) : screenTitle);
        setContentView(R.layout.activity_history_transaction_detail);

        // get data from intent
        data = (TransactionData) getIntent().getSerializableExtra("com.tordaria.ingosdk.android.extra.transaction.data");

        // set transaction id in transaction manager
        TransactionManager.getInstance().setTransactionId(data.transactionId);

        // set status image
        HistoryUtils.setImageViewDrawableBasedOnStateAndStatus(statusImage, statusSpinner, calendar, data.state, data.processingStatus, data.loadStatus, data.mobileTransactionTypeId, DateUtils.dateFromISO8601DateString(data.expectedLoadDate));

        // Shows only the last 12 characters of the id. A 20-character id gives characters 8 to 19.
        // A 10-character id gives 10 - 12 = -2, which fails the test, so the else branch shows the
        // whole id (or null).
        if(data != null && data.transactionId != null && data.transactionId.length() - 12 >= 0) {
            transactionId.setText(data.transactionId.substring(data.transactionId.length() - 12));
        }
        else if(data != null) {
            transactionId.setText(data.transactionId);
        }

        // if processing is complete, make the deposit amount visible
        if(data.loadStatus == 1011 || data.loadStatus == 1101 || data.loadStatus == 1005 || data.processingStatus == 1011 || data.processingStatus == 1101 || data.processingStatus == 1005) {
            // Reached when either the load or the processing status is 1011, 1101 or 1005. Only
            // then are the deposit amount and the actual funded date shown.
            depositAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(HistoryTransactionDetailActivity.this, data.loadAmount));
            depositAmountLayout.setVisibility(View.VISIBLE);

            HistoryUtils.populateDateTextViewWithDateString(fundedOn, data.actualLoadDate);
            fundedOnLayout.setVisibility(View.VISIBLE);

        }

        // The check amount is shown for every transaction, converted from its penny value.
        checkAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(HistoryTransactionDetailActivity.this, data.amount));

        // set header based on transaction data
        HistoryUtils.setTransactionHeader(detailHeader, data);

        // These fixed labels are set even when the image section is hidden below.
        frontPreview.setText("Front");
        backPreview.setText("Back");

        // Type 400 hides the image section and starts no task, so frontTask and backTask stay
        // null; the null checks in onDestroy cover that.
        if(data.mobileTransactionTypeId == 400) {
            checkImageLayout.setVisibility(View.GONE);

        } else {
            // prepare parameters to get front image
            GetImageBytesAsyncTask.GetImageBytesInfo getFrontImageInfo = new GetImageBytesAsyncTask.GetImageBytesInfo();
            // Front request: side 0, type 0, keyed by this transaction's id. The back request
            // differs only in side 1.
            getFrontImageInfo.isTransactionImage = true;
            getFrontImageInfo.imageSide = 0;
            getFrontImageInfo.imageType = 0;
            getFrontImageInfo.transactionId = data.transactionId;

            // On success the preview shows the fetched image, stops its spinner and gets a
            // listener that holds this result, so a tap opens that same image.
            frontTask = new GetImageBytesAsyncTask(new GetImageBytesAsyncTask.GetImageBytesCallback(this) {
                @Override
                public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult getImageResult) {
                    frontPreview.setPreviewFromBytes(getImageResult.image);
                    frontPreview.hideProgress(true);
                    frontPreview.setOnClickListener(new ShowImageClickListener(getImageResult));
                }

                // On failure the spinner stops but no click listener is attached, so tapping the
                // preview does nothing.
                @Override
                protected void onFailure(MobileStatusResponse errorResponse) {
                    frontPreview.hideTextAndCamera();
                    frontPreview.hideProgress(true);
                }
            }, getFrontImageInfo, false, false);

            GetImageBytesAsyncTask.GetImageBytesInfo getBackImageInfo = new GetImageBytesAsyncTask.GetImageBytesInfo();
            getBackImageInfo.isTransactionImage = true;
            getBackImageInfo.imageSide = 1;
            getBackImageInfo.imageType = 0;
            getBackImageInfo.transactionId = data.transactionId;

            backTask = new GetImageBytesAsyncTask(new GetImageBytesAsyncTask.GetImageBytesCallback(this) {
                @Override
                public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult getImageResult) {
                    backPreview.setPreviewFromBytes(getImageResult.image);
                    backPreview.hideProgress(true);
                    backPreview.setOnClickListener(new ShowImageClickListener(getImageResult));
                }

                @Override
                protected void onFailure(MobileStatusResponse errorResponse) {
                    backPreview.hideTextAndCamera();
                    backPreview.hideProgress(true);
                }
            }, getBackImageInfo, false, false);

            // Puts both previews into a loading state before the tasks start, so nothing stale
            // shows while the downloads run.
            frontPreview.showProgress();
            backPreview.showProgress();
            frontPreview.hideTextAndCamera();
            backPreview.hideTextAndCamera();

            // execute tasks
            frontTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // THREAD_POOL_EXECUTOR lets the two downloads run at the same time, instead of one
            // after the other on AsyncTask's default serial executor.
            backTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Type 200 always shows a fee of 0 pennies, whatever data.fee holds.
        if (data.mobileTransactionTypeId == 200) {
            feeLayout.setVisibility(View.VISIBLE);

            fee.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(HistoryTransactionDetailActivity.this, 0L));
        } else {
            // For other types, a load or processing status of 1009, 1010 or 1007 hides the fee
            // row. Otherwise a fee of -1 is shown as the "to be determined" string rather than as
            // an amount.
            if (data.loadStatus == 1009 || data.loadStatus == 1010 || data.loadStatus == 1007 || data.processingStatus == 1009 || data.processingStatus == 1010 || data.processingStatus == 1007) {
                feeLayout.setVisibility(View.GONE);
            } else {
                if(data.fee == -1L) {
                    fee.setText(R.string.history_transaction_details_fee_tbd);
                } else {
                    fee.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(HistoryTransactionDetailActivity.this, data.fee));
                }
            }
        }

        // The expected fund date row is shown only for type 200 and hidden for every other type.
        if(data.mobileTransactionTypeId == 200) {
            expectedFundDateLayout.setVisibility(View.VISIBLE);

            // set expected fund date
            HistoryUtils.populateDateTextViewWithDateString(expectedFundDate, data.expectedLoadDate);
        } else {
            expectedFundDateLayout.setVisibility(View.GONE);
        }

        // When the override is non-empty, its first letter is uppercased and a colon is added for
        // the label, so "card" becomes "Card:". The non-empty check keeps substring(0, 1) in
        // range.
        String destinationName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
        if(destinationName != null && !TextUtils.isEmpty(destinationName)) {
            String destinationNameText = destinationName.substring(0, 1).toUpperCase() + destinationName.substring(1) + ":";
            cardNameLabel.setText(destinationNameText);
        }
        // set card name
        if(TextUtils.isEmpty(data.cardNickname) && TextUtils.isEmpty(data.lastFourDigitsOfCard)) {
            // The row is hidden only when both the nickname and the last four digits are empty.
            cardNicknameLayout.setVisibility(View.GONE);
        } else {
            // Builds "nickname (1234)" when both are present. A nickname alone gives "nickname "
            // with a trailing space, and digits alone give "(1234)".
            StringBuilder cardNameBuilder = new StringBuilder();
            if(!TextUtils.isEmpty(data.cardNickname)) {
                cardNameBuilder.append(data.cardNickname);
                cardNameBuilder.append(" ");
            }
            if(!TextUtils.isEmpty(data.lastFourDigitsOfCard)) {
                cardNameBuilder.append("(");
                cardNameBuilder.append(data.lastFourDigitsOfCard);
                cardNameBuilder.append(")");
            }
            cardName.setText(cardNameBuilder.toString());
        }

        // set date submitted
        HistoryUtils.populateDateTextViewWithDateString(submitDate, data.createdOn);

        // set transaction type
        HistoryUtils.setTransactionType(transactionType, data);

        // check if decline reason exists and if so, show it
        if(data.declineReasonMessage != null && data.declineReasonMessage.length() > 0) {
            // The decline row stays as the layout defines it unless the message is non-null and
            // non-empty.
            declineLayout.setVisibility(View.VISIBLE);
            declineReason.setText(data.declineReasonMessage);
        }

        // Processing status 1014 or 1016 reveals the complete-check button, after storing this
        // transaction's id in TransactionManager for the franking flow.
        if(data.processingStatus == 1014 || data.processingStatus == 1016) {
            TransactionManager.getInstance().setTransactionId(data.transactionId);
            completeCheck.setVisibility(View.VISIBLE);
            completeCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCheckFrankingActivity();
                }
            });
        }
    }

    /**
     * Cancels each task that exists and isn't already cancelled, interrupting its thread, and then
     * calls recycle on both previews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(frontTask != null && !frontTask.isCancelled()) {
            frontTask.cancel(true);
        }

        if(backTask != null && !backTask.isCancelled()) {
            backTask.cancel(true);
        }

        if(backPreview != null) {
            backPreview.recycle();
        }

        if(frontPreview != null) {
            frontPreview.recycle();
        }
    }

    /**
     * Finishes after starting franking, so leaving CheckFrankingActivity does not come back to
     * this detail screen.
     */
    public void showCheckFrankingActivity() {
        Intent checkFrankingIntent = new Intent(HistoryTransactionDetailActivity.this, CheckFrankingActivity.class);
        startActivity(checkFrankingIntent);
        finish();
    }

    /**
     * This click listener is used to launch the ViewImageActivity when an image preview is clicked
     */
    private class ShowImageClickListener implements View.OnClickListener {
        /**
         * Captured when an image download succeeds, so each preview opens its own image.
         */
        private final GetImageBytesAsyncTask.GetImageBytesResult result;

        public ShowImageClickListener(GetImageBytesAsyncTask.GetImageBytesResult result) {
            this.result = result;
        }

        @Override
        public void onClick(View view) {
            // Sends the image under the same extra key that initOnCreate reads the transaction
            // data from.
            Intent zoomedImageIntent = new Intent(HistoryTransactionDetailActivity.this, ViewImageActivity.class);
            zoomedImageIntent.putExtra("com.tordaria.ingosdk.android.extra.transaction.data", result.image);
            startActivity(zoomedImageIntent);
        }
    }

    /**
     * Always returns the fixed key "CANCEL_ON_FRANKING".
     */
    @Override
    public String getCancellingWhere() {
        return "CANCEL_ON_FRANKING";
    }
}
