/*
 * Runs the check-deposit screen, where the user enters an amount, picks a card, takes photos of
 * the front and back of a check and can claim rewards. Each photo is uploaded by its own async
 * task as soon as it is captured. Next checks the inputs on the device, then calls validateImages,
 * which leads to persistTransactionAndGetFees, an optional rewards-apply call and finally
 * launchFundsTiming. The card, amount, transaction id and attempt ids live in the shared
 * TransactionManager singleton. File paths and upload and failure flags live in fields that are
 * saved to the Bundle and restored on recreation. An attempt id must exist before uploads and
 * validation, and the processing flag stops Next from starting a second run.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.CustomApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.request.CampaignRewardsIdsRequest;
import com.tordaria.ingosdk.android.http.json.request.CreateTransactionAttemptRequest;
import com.tordaria.ingosdk.android.http.json.request.PersistTransactionAndGetFeeRequest;
import com.tordaria.ingosdk.android.http.json.request.ValidateImagesRequest;
import com.tordaria.ingosdk.android.http.json.response.CreateTransactionAttemptResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.ValidateImagesResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.ConfigurablePermissionListener;
import com.tordaria.ingosdk.android.listener.CurrencyTextWatcher;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.BooleanDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.CardFragment;
import com.tordaria.ingosdk.android.ui.fragment.CardPagerDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.RewardsListDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.ui.view.RewardsList;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.StringUtils;
import com.karumi.dexter.Dexter;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Overrides the view, branding and create hooks of TransactionActivity and serves as the callback
 * target for the rewards list, the card pager dialog, the boolean dialog and the card fragment.
 */
public class DepositFundsActivity extends TransactionActivity implements RewardsList.RewardsListCallback, CardPagerDialogFragment.CardPagerDialogFragmentInterface, BooleanDialogFragment.BooleanDialogFragmentInterface, CardFragment.CardFragmentInterface {
    /**
     * Bundle keys written in onSaveInstanceState and read back in initFields; a key string has to
     * be the same in both places, or the value is silently lost on rotation.
     */
    private static final String BUNDLE_CARD_ID = "cardId";
    private static final String BUNDLE_FRONT_FILE = "FrontFile";
    private static final String BUNDLE_BACK_FILE = "BackFile";
    private static final String BUNDLE_AMOUNT = "Amount";
    private static final String BUNDLE_FRONT_UPLOADED = "FrontUploaded";
    private static final String BUNDLE_BACK_UPLOADED = "BackUplaoded";
    private static final String BUNDLE_REWARDS = "rewards"; //array of ids of selected rewards (reward claimed)
    private static final String BUNDLE_CAM = "cam";
    private static final String BUNDLE_CAM_BOOLEAN = "cam_boolean";
    private static final String BUNDLE_FRONT_FILE_FAILED = "FrontFileFailed";
    private static final String BUNDLE_BACK_FILE_FAILED = "BackFileFailed";

    private static final Logger logger = new Logger(DepositFundsActivity.class);
    /**
     * Request codes passed to both capture paths; onActivityResult uses them to tell which side of
     * the check a result belongs to.
     */
    private static final int REQUEST_FRONT_CHECK = 1;
    private static final int REQUEST_BACK_CHECK = 2;
    private final static int MAX_MICR_FAILURES = 1;

    int imageProcessingMicrFailureCount = 0;

    //Information about which camera was chosen by the user
    boolean isUsingIngoCamera = true;

    RelativeLayout root;
    ImageView logo;

    IngoButton cancel;
    IngoButton next;

    EditText amount;

    CheckPreviewView frontPreview;
    CheckPreviewView backPreview;

    //card view
    TextView noCards;
    IngoTextView cardHeader;
    IngoTextView limit;
    LinearLayout cardChosenLayout;
    ImageView thumbnail;
    ImageView info;
    LinearLayout cardRootLayout;

    IngoTextView cardRootHeader;

    View rewardsLayout;
    IngoTextView rewardsText;
    /**
     * Stays null when no rewards were picked. It is filled by onRewardClick, by the saved Bundle
     * or by the launching intent, and a non-empty array triggers the rewards-apply call after the
     * persist succeeds.
     */
    String rewardIds[]; //rewards user chose to claim

    /**
     * Are we currently processing a check?
     * Also block the app from starting a new check.
     */
    boolean processing;

    /**
     * Read from the launching intent in initOnCreate; paramsFolder is only read when zipExtracted
     * is true, otherwise it stays null.
     */
    boolean zipExtracted;
    String paramsFolder;

    /**
     * Set when a preview is shown or a capture result arrives, and saved to the Bundle so an
     * unfinished upload can be restarted after recreation.
     */
    String frontFilePath;
    String backFilePath;

    /**
     * Kept so a running upload can be cancelled when a new capture of the same side replaces it,
     * and in onDestroy.
     */
    StoreImageBytesApiCallAsyncTask frontTask;
    StoreImageBytesApiCallAsyncTask backTask;

    // True once the front image has been uploaded.
    boolean frontFileUploaded = false;

    // True once the back image has been uploaded.
    boolean backFileUploaded = false;
    /**
     * Set to true when validation rejects the images and cleared when a new upload of that side
     * starts; after a restore they decide whether the preview shows the failed state again.
     */
    boolean frontFileFailed = false;
    boolean backFileFailed = false;

    /**
     * Called by the rewards list with the chosen ids; removing the click listener keeps the list
     * from reopening, which matches how a restored non-empty selection is treated in initFields.
     */
    @Override
    public void onRewardClick(String[] rewardIds) {
        // Once rewards are chosen, the rewards row no longer reacts to taps.
        this.rewardsLayout.setOnClickListener(null);
        this.rewardIds = rewardIds;
        this.rewardsText.setText(getString(R.string.rewards_applied));
    }

    @Override
    public void onRewardViewed(String rewardId) {
        // Wraps the single id in a one-element array because markRewardViewed takes an array.
        markRewardViewed(new String[]{rewardId});
    }

    /**
     * Binds every view field. The later methods dereference these fields without null checks, so
     * each of these ids must exist in activity_deposit_funds.
     */
    @Override
    protected void gatherViews() {
        root = findViewById(R.id.activity_deposit_funds_root);
        logo = findViewById(R.id.activity_deposit_funds_logo);
        cancel = findViewById(R.id.activity_deposit_funds_cancel);
        next = findViewById(R.id.activity_deposit_funds_next);
        amount = findViewById(R.id.activity_deposit_funds_amount_edit_text);
        frontPreview = findViewById(R.id.activity_deposit_funds_check_preview_front);
        backPreview = findViewById(R.id.activity_deposit_funds_check_preview_back);

        cardRootLayout = findViewById(R.id.activity_deposit_funds_card_root);

        noCards = findViewById(R.id.activity_deposit_funds_no_card);
        cardHeader = findViewById(R.id.activity_deposit_funds_card_header);
        limit = findViewById(R.id.activity_deposit_funds_card_limit);
        cardChosenLayout = findViewById(R.id.activity_deposit_funds_card_chosen_layout);
        thumbnail = findViewById(R.id.activity_deposit_funds_card_thumbnail);
        info = findViewById(R.id.activity_deposit_funds_info_icon);

        rewardsLayout = findViewById(R.id.activity_deposit_funds_reward_layout);
        rewardsText = findViewById(R.id.activity_deposit_funds_reward_text);
        cardRootHeader = findViewById(R.id.activity_deposit_funds_to_header);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logger.debug("Deposit Funds Activity Destroyed");

        if (frontTask != null && frontTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            frontTask.cancel(true);
        }
        if (backTask != null && backTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            backTask.cancel(true);
        }

        //recycle images
        if (frontPreview != null) {
            frontPreview.recycle();
        }
        if (backPreview != null) {
            backPreview.recycle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        logger.debug("Deposit Funds Activity On Save Instance State");

        if (TransactionManager.getInstance().getCard() != null) {
            outState.putString(BUNDLE_CARD_ID, TransactionManager.getInstance().getCard().cardId);
        }

        if (frontFilePath != null) {
            logger.debug("Writing out front file: " + frontFilePath);
            outState.putString(BUNDLE_FRONT_FILE, frontFilePath);
        }

        if (backFilePath != null) {
            logger.debug("Writing out back file: " + backFilePath);
            outState.putString(BUNDLE_BACK_FILE, backFilePath);
        }

        outState.putBoolean(BUNDLE_FRONT_UPLOADED, frontFileUploaded);
        logger.debug("Writing out front status: " + frontFileUploaded);

        outState.putBoolean(BUNDLE_BACK_UPLOADED, backFileUploaded);
        logger.debug("Writing out back status: " + backFileUploaded);

        outState.putBoolean(BUNDLE_FRONT_FILE_FAILED, frontFileFailed);
        logger.debug("Writing out front validation status: " + frontFileFailed);

        outState.putBoolean(BUNDLE_BACK_FILE_FAILED, backFileFailed);
        logger.debug("Writing out back validation status: " + backFileFailed);

        // The amount is stored as whole cents by stripping "$", "," and "."; for example
        // "$1,234.56" becomes "123456", which is stored as 123456.
        if (amount.getText().toString().length() > 0) {
            outState.putLong(BUNDLE_AMOUNT, Long.parseLong(amount.getText().toString().replace("$", "").replace(",", "").replace(".", "")));
        }

        if (rewardIds != null && rewardIds.length > 0) { //If we have rewards to save...
            outState.putStringArray(BUNDLE_REWARDS, rewardIds); //...then save them
        }

        // The spinner position is saved only when the camera choice is offered, that is when the
        // Ingo camera is not required.
        if (InstanceManager.getBuildConfigs() != null && !InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
            Spinner cam = findViewById(R.id.activity_deposit_funds_cam_select_spinner);
            if (cam != null) {
                outState.putInt(BUNDLE_CAM, cam.getSelectedItemPosition());
            }
        }

        // The camera choice flag is always saved, whether or not the spinner is shown.
        outState.putBoolean(BUNDLE_CAM_BOOLEAN, this.isUsingIngoCamera);
    }

    @Override
    public void onDismiss(int id, boolean allowed) {
        if (id == 1116) {
            if (allowed) {
                //Move forward to funds timing
                persistTransactionAndGetFees();
            }
        } else {
            super.onDismiss(id, allowed);
        }
    }

    @Override
    protected void applyBranding() {
        super.applyBranding();

        IngoBranding i = IngoBranding.getInstance();

        root.setBackgroundColor(ColorUtils.convertStringColorToInt(i.getContentBackgroundColor()));

        try {
            int mainResID = getResources().getIdentifier(i.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName());
            Drawable main = getResources().getDrawable(mainResID);
            root.setBackgroundDrawable(main);
        } catch (Exception e) {
            logger.error("Could not find partner background", e);
        }

        try {
            int logoResID = getResources().getIdentifier(i.getPartnerLogo(), "drawable", getApplicationContext().getPackageName());
            Drawable mainLogo = getResources().getDrawable(logoResID);
            logo.setImageDrawable(mainLogo);
        } catch (Resources.NotFoundException e) {
            logger.error("Could not find partner logo", e);
        }
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        zipExtracted = getIntent().getBooleanExtra("com.tordaria.ingosdk.android.extra.zipExtracted", false);
        if (zipExtracted) {
            paramsFolder = getIntent().getStringExtra("com.tordaria.ingosdk.android.extra.paramsFolder");
        }

        setContentView(R.layout.activity_deposit_funds);

        // Determine text for screen title.
        String title = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_CHECK_IMAGES");
        if (title == null || TextUtils.isEmpty(title)) {
            title = InstanceManager.getBuildConfigs().getOverrideString("BUTTON_CASH_A_CHECK");
        }
        if (title == null || TextUtils.isEmpty(title)) {
            title = InstanceManager.getBuildConfigs().getCheckDepositScreenTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = InstanceManager.getBuildConfigs().getCheckDepositButtonTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.activity_sdk_landing_deposit_funds);
        }
        setActionBarTitle(title);

        //set text fields
        initFields(savedInstanceState);
        // The deposit's first attempt, which the uploads and the validation carry.
        if (TextUtils.isEmpty(TransactionManager.getInstance().getCurrentTransactionAttemptId())) {
            // The silent variant is used here, so a failure shows no dialog; validateImages and
            // persistTransactionAndGetFees request an attempt again later if the id is still
            // empty.
            getNewTransactionAttempt(false);
        }

        //Set the "no card" message with the funding destination name.
        noCards.setText(String.format(getString(R.string.activity_deposit_funds_no_card), fundingDestinationName));
    }

    /**
     * Hides the camera select dropdown.
     */
    public void hideCameraSelection() {
        // Hides the whole camera selection row; isUsingIngoCamera then keeps its default of true.
        findViewById(R.id.activity_deposit_funds_camera_select_root).setVisibility(View.GONE);
    }

    public void showCameraWarningDialog() {
        // The Cancel action sets the spinner back to position 0, which the item listener ignores,
        // so the dialog does not open again. OK keeps the other camera. The returned dialog is
        // made non-cancelable, so the user has to press one of the two buttons.
        ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_alternate_camera_warning), getString(R.string.cancel),
                new DismissDialogOnClickListener.FollowUpActionListener() {
                    @Override
                    public void onClick(View v) {
                        Spinner s = findViewById(R.id.activity_deposit_funds_cam_select_spinner);
                        s.setSelection(0);
                    }
                }, getString(R.string.dialog_ok_action), null).setCancelable(false);
    }

    private void initFields(Bundle savedInstanceState) {

        //If the Ingo camera is not required then allow the user to choose a camera
        if (!InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
            Spinner camera_spinner = findViewById(R.id.activity_deposit_funds_cam_select_spinner);

            // The order of the entries matters: position 0 is the Ingo camera everywhere the
            // spinner is read, including isIngoCameraSelected and the warning dialog.
            String entries[] = {
                    getString(R.string.activity_deposit_funds_cam_select_ingo),
                    getString(R.string.activity_deposit_funds_cam_select_other)
            };

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, entries);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            camera_spinner.setAdapter(adapter);

            if (savedInstanceState != null) {
                // Only two entries exist, so any saved position other than 0 maps to position 1.
                int pos = savedInstanceState.getInt(BUNDLE_CAM, 0);
                if (pos != 0) {
                    camera_spinner.setSelection(1);
                }

                //The user is on a rotate, let's remember what
                //they had chosen previously
                this.isUsingIngoCamera = savedInstanceState.getBoolean(BUNDLE_CAM_BOOLEAN);
            }

            camera_spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    //Position 0 is Ingo Camera
                    if (position != 0) {
                        // Any position other than 0 means a different camera, so the user is
                        // warned before going on.
                        showCameraWarningDialog();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    parent.setSelection(0);
                }
            });

            // On a fresh start this runs after the listener is attached. The listener ignores
            // position 0, so the default selection shows no warning.
            if (savedInstanceState == null) {
                camera_spinner.setSelection(0);
            }
        } else {
            hideCameraSelection();
        }
        //End Ingo Camera Option Section

        if (savedInstanceState != null && rewardIds == null) {
            rewardIds = savedInstanceState.getStringArray(BUNDLE_REWARDS);
            if (rewardIds != null && rewardIds.length > 0) {
                rewardsText.setText(getString(R.string.rewards_applied));
            } else {
                rewardsLayout.setOnClickListener(new RewardsClickListener());
            }
        } else {
            if (getIntent() != null) {
                // Rewards handed in by the launching intent were already chosen elsewhere, so the
                // row is hidden instead of offering a new choice.
                rewardIds = getIntent().getStringArrayExtra("com.tordaria.ingosdk.android.extra.rewards");
                if (rewardIds != null && rewardIds.length > 0) {
                    rewardsLayout.setVisibility(View.GONE);
                } else {
                    rewardsLayout.setOnClickListener(new RewardsClickListener());
                }
            } else {
                rewardsLayout.setOnClickListener(new RewardsClickListener());
            }
        }

        // This check runs after the branches above and hides the row whenever rewards are disabled
        // or none are available, whatever those branches set.
        if (!InstanceManager.getBuildConfigs().isRewardsEnabled() || !hasRewards()) {
            rewardsLayout.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        next.setOnClickListener(new NextClickListener());

        // The watcher is attached before the amount is restored, so the restored text also goes
        // through the watcher's formatting.
        amount.addTextChangedListener(new CurrencyTextWatcher(amount));

        // The amount comes back as whole cents, such as 1250 for "$12.50", and is written as the
        // digit string "1250"; a saved value of 0 or a missing key leaves the field empty.
        if (savedInstanceState != null && savedInstanceState.getLong(BUNDLE_AMOUNT, 0) > 0) {
            //restores amount previously typed in
            amount.setText(String.valueOf(savedInstanceState.getLong(BUNDLE_AMOUNT, 0)));
        }

        frontPreview.setOnClickListener(new FrontPreviewClickListener());
        frontPreview.setText("Front");

        backPreview.setOnClickListener(new BackPreviewClickListener());
        backPreview.setText("Back");

        //restores previously chosen card number
        if (savedInstanceState != null) {
            String cardId = savedInstanceState.getString(BUNDLE_CARD_ID);
            if (cardId != null && cardId.length() > 0) {
                UserSession session = InstanceManager.getUserSession();
                if(session != null && session.getMobileCardResponse() != null) {
                    MobileCardResponse mcr = session.getMobileCardResponse();
                    for (Card c : mcr.cards) {
                        if (c.cardId.equals(cardId)) {
                            onCardChosen(c);
                            break;
                        }
                    }
                }
            }

            frontFilePath = savedInstanceState.getString(BUNDLE_FRONT_FILE);
            backFilePath = savedInstanceState.getString(BUNDLE_BACK_FILE);

            frontFileUploaded = savedInstanceState.getBoolean(BUNDLE_FRONT_UPLOADED, false);
            backFileUploaded = savedInstanceState.getBoolean(BUNDLE_BACK_UPLOADED, false);

            frontFileFailed = savedInstanceState.getBoolean(BUNDLE_FRONT_FILE_FAILED, false);
            backFileFailed = savedInstanceState.getBoolean(BUNDLE_BACK_FILE_FAILED, false);

            // The preview is posted 25 ms later, and showFrontPreviewFromPath itself retries until
            // the view has a width. An image that was not uploaded is uploaded again under the
            // current attempt id; an uploaded image that failed validation shows its failed state
            // again.
            if (frontFilePath != null && frontFilePath.length() > 0) {
                logger.debug("Loaded Front File: " + frontFilePath);
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFrontPreviewFromPath(frontFilePath);

                        if (!frontFileUploaded) {
                            logger.debug("Front File Not Uploaded");

                            frontPreview.showProgress();

                            storeFrontImageJpg(frontFilePath);
                        } else {
                            if (frontFileFailed) {
                                frontPreview.hideProgress(false);
                            }
                        }
                    }
                }, 25);
            }

            // Same restore steps as the front side, applied to the back image with its own path
            // and flags.
            if (backFilePath != null && backFilePath.length() > 0) {
                logger.debug("Loaded Back File: " + backFilePath);
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBackPreviewFromPath(backFilePath);

                        if (!backFileUploaded) {
                            logger.debug("Back File Not Uploaded");

                            backPreview.showProgress();

                            storeBackImageJpg(backFilePath);
                        } else {
                            if (backFileFailed) {
                                backPreview.hideProgress(false);
                            }
                        }

                    }
                }, 25);
            }
        }

        //loads up the card information
        initCardLayout();
    }

    /**
     * Gets the cards the user has, and populates the card information in the UI.
     */
    private void initCardLayout() {
        // Four cases: a single card while card selection is disabled hides the whole card section
        // and sets that card directly; more than one card makes the card row open the pager, with
        // no card shown until one is picked; a single card while selection is enabled is shown and
        // the info icon opens the pager; no cards or no card list calls onCardsMissing. A null
        // session does nothing.
        UserSession session = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
        if (session != null) {
            MobileCardResponse mcr = session.getMobileCardResponse();
            if (mcr != null && mcr.cards != null) {
                final IngoBuildConfigs buildConfigs = InstanceManager.getBuildConfigs();
                if (buildConfigs != null && !buildConfigs.isCardSelectionEnabled() && mcr != null && mcr.cards.size() == 1) {
                    cardRootHeader.setVisibility(View.GONE);
                    cardRootLayout.setVisibility(View.GONE);
                    TransactionManager.getInstance().setCard(mcr.cards.get(0));
                } else if (mcr.cards.size() > 1) { //show the card picker icon.
                    cardRootLayout.setOnClickListener(new CardPagerClickListener());
                } else if (mcr.cards.size() == 1) { //only a single card, so show the info button to allow full edit
                    populateCardUi(mcr.cards.get(0));
                    info.setVisibility(View.VISIBLE);
                    info.setOnClickListener(new CardPagerClickListener());
                } else { //no cards
                    onCardsMissing();
                }
            } else {
                onCardsMissing();
            }
        }
    }

    private void showRewardsList() {
        // Any fragment already showing under the "dialog" tag is removed first. The card pager
        // uses the same tag, so only one of the two dialogs is shown at a time. Adding to the back
        // stack lets Back close the dialog.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        RewardsListDialogFragment frag = RewardsListDialogFragment.newInstance();
        frag.show(ft, "dialog");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logger.debug("ingoActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);

        //check if RESULT_OK
        if (resultCode == RESULT_OK) {
            // Asks for a garbage collection before the large check images are loaded; the VM may
            // ignore this request.
            System.gc();

            if (requestCode == REQUEST_BACK_CHECK) {

                backFileUploaded = false;

                if (isUsingIngoCamera) {//If you are in the ingo camera workflow
                    // With the capture experience, the picture arrives as bytes in the result
                    // intent and is written to the back check file before the preview loads that
                    // file. Without it, the camera activity has already written the file.
                    if (isImageCaptureExperienceEnabled()) {
                        byte[] picture = data.getByteArrayExtra(getImageCaptureExperience().getPictureDataIntentKey());
                        FilesUtil.writeBackCheckBytes(this, picture);
                    }

                    backPreview.loadBackCheckImage();

                    // backFilePath points at the FilesUtil file, so a restore after rotation
                    // uploads the same file again.
                    backFilePath = FilesUtil.getBackCheckFileName(DepositFundsActivity.this);

                    backPreview.isIngoCamera = true;

                    backPreview.showProgress();

                    backPreview.hideTextAndCamera();

                    storeBackImageJpg(backFilePath);
                } else {
                    // onActivityResult already runs on the UI thread, so runOnUiThread runs this
                    // block at once rather than later. The image comes from the external back.jpg
                    // in public Pictures; if loading throws, path stays null and the preview shows
                    // the failed state with no upload.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String path = null;

                            try {
                                File imageFile = getExternalCameraBackImageFile();

                                path = imageFile.getPath();

                                showBackPreviewFromPath(path);
                            } catch (IOException e) {
                                Toast.makeText(getApplicationContext(), "Error showing thumbnail", Toast.LENGTH_LONG).show();
                            }

                            if (path != null) {
                                backPreview.isIngoCamera = false;

                                backPreview.showProgress();

                                backPreview.hideTextAndCamera();

                                storeBackImageJpg(path);
                            } else {
                                backPreview.hideProgress(false);
                            }
                        }
                    });
                }
            } else if (requestCode == REQUEST_FRONT_CHECK) {
                // Mirrors the back side: the flag is cleared, the file is written when the capture
                // experience is used, and the upload starts with the FilesUtil front path.
                frontFileUploaded = false;

                if (isUsingIngoCamera) {
                    if (isImageCaptureExperienceEnabled()) {
                        byte[] picture = data.getByteArrayExtra(getImageCaptureExperience().getPictureDataIntentKey());
                        FilesUtil.writeFrontCheckBytes(this, picture);
                    }

                    frontPreview.isIngoCamera = true;

                    frontFilePath = FilesUtil.getFrontCheckFileName(DepositFundsActivity.this);

                    frontPreview.loadFrontCheckImage();

                    frontPreview.showProgress();

                    frontPreview.hideTextAndCamera();

                    storeFrontImageJpg(frontFilePath);
                } else {
                    // External camera path for the front: the image is read from the fixed
                    // front.jpg file, and a read error leaves the preview in the failed state
                    // without uploading.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String path = null;
                            try {
                                File imageFile = getExternalCameraFrontImageFile();

                                path = imageFile.getPath();

                                showFrontPreviewFromPath(path);
                            } catch (IOException e) {
                                Toast.makeText(getApplicationContext(), "Error showing thumbnail", Toast.LENGTH_LONG).show();
                            }

                            if (path != null) {
                                frontPreview.isIngoCamera = false;

                                frontPreview.showProgress();

                                frontPreview.hideTextAndCamera();

                                storeFrontImageJpg(path);
                            } else {
                                frontPreview.hideProgress(false);
                            }
                        }
                    });
                }
            }
        }
    }

    private void showBackPreviewFromPath(final String imgPath) {
        // A width of 0 means the view has not been laid out yet, so the call repeats every 140 ms
        // until a width exists. Calling this before the view is ever laid out keeps it retrying.
        if (backPreview.getMeasuredWidth() == 0) { //View has no width yet, it hasn't been rendered. retry
            backPreview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBackPreviewFromPath(imgPath);
                }
            }, 140);
        } else {
            // The first decode reads only the image size. The sample size is the image width
            // divided by the view width in integer division, so a 3000 px image in a 400 px view
            // gives 7. BitmapFactory rounds that down to a power of two, here 4. An image narrower
            // than the view gives 0, which the decoder treats as 1.
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imgPath, bfo);

            // The path is recorded even if decoding later fails, so the saved state still points
            // at the file.
            backFilePath = imgPath;

            double scalex = bfo.outWidth / backPreview.getMeasuredWidth();

            bfo.inJustDecodeBounds = false;

            bfo.inSampleSize = (int) scalex;
            Bitmap loadedImage = BitmapFactory.decodeFile(imgPath,
                    bfo);

            // A null bitmap means the file could not be decoded; the preview then shows the failed
            // state instead of the image.
            if (loadedImage != null) {
                backPreview.showBitmap(loadedImage);

                backPreview.hideProgress(true);

                backPreview.hideTextAndCamera();
            } else {
                backPreview.hideProgress(false);
            }
        }
    }

    private void showFrontPreviewFromPath(final String imgPath) {
        // Same layout wait and sampled decode as the back preview, applied to the front view and
        // frontFilePath.
        if (frontPreview.getMeasuredWidth() == 0) { //View has no width yet, it hasn't been rendered. retry
            frontPreview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFrontPreviewFromPath(imgPath);
                }
            }, 140);
        } else {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = true;

            frontFilePath = imgPath;

            BitmapFactory.decodeFile(imgPath, bfo);

            double scalex = bfo.outWidth / frontPreview.getMeasuredWidth();

            bfo.inJustDecodeBounds = false;

            bfo.inSampleSize = (int) scalex;
            Bitmap loadedImage = BitmapFactory.decodeFile(imgPath,
                    bfo);

            if (loadedImage != null) {
                frontPreview.showBitmap(loadedImage);

                frontPreview.hideProgress(true);

                frontPreview.hideTextAndCamera();
            } else {
                frontPreview.hideProgress(false);
            }
        }
    }

    @Override
    public void sendCancelTransactionRequest(final String cancellingWhere, final String message) {
        super.sendCancelTransactionRequest(cancellingWhere, message);

        cleanFiles();
    }

    private void storeBackImageJpg(final String filePath) {
        // Cancel previous running attempts.
        if (backTask != null && backTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            backTask.cancel(true);
        }

        // A new upload clears the failed state left by an earlier validation, so a restore after
        // this shows the normal state.
        backFileFailed = false;

        StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo info = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
        info.imageSide = 1; //back
        info.imageType = 0; //image
        info.isColor = true;
        info.isVoid = false;
        info.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
        info.transactionId = TransactionManager.getInstance().getTransactionId();
        info.imageFile = new File(filePath);

        backTask = new StoreImageBytesApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(DepositFundsActivity.this) {

            @Override
            protected void onSuccess(MobileStatusResponse msr) {
                backPreview.hideProgress(true);
                backFileUploaded = true;
            }

            @Override
            protected void onFailure(MobileStatusResponse msr) {
                // The server's error text is replaced with a fixed upload-error string before the
                // base failure handling runs; after that the preview shows the failed state.
                msr.errorMessage = getString(R.string.image_upload_error);
                super.onFailure(msr);
                backPreview.hideProgress(false);
                backFileUploaded = false;
            }
        }, info, false, false);

        backTask.execute();
    }

    public void validateImages() {
        // Validation needs a current attempt id. The screen opens the first when it starts; if that
        // failed, a new attempt is requested instead, and the user has to press Next again.
        if (TextUtils.isEmpty(TransactionManager.getInstance().getCurrentTransactionAttemptId())) {
            frontPreview.hideProgress(false);
            backPreview.hideProgress(false);

            getNewTransactionAttempt();
        } else {
            ValidateImagesRequest req = new ValidateImagesRequest();

            req.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
            req.amount = TransactionManager.getInstance().getAmount();

            executeApiCallAsyncTask(new LocationRequiredApiCallAsyncTaskCallback(this) {

                @Override
                protected void onLocationErrorRetry() {
                    // A location error retry runs the whole validation again with the same attempt
                    // id and amount.
                    validateImages();
                }

                @Override
                protected void onSuccess(MobileStatusResponse msr) {
                    ValidateImagesResponse response = (ValidateImagesResponse) msr;

                    if (response.isImageValid) {
                        persistTransactionAndGetFees();
                    } else {
                        // Rejected images record the attempt id the response carries, mark both
                        // previews as failed, clear processing and enable Next again so the user
                        // can recapture and retry.
                        TransactionManager.getInstance().getAttemptIds().add(response.transactionAttemptId);

                        frontPreview.hideProgress(false);
                        backPreview.hideProgress(false);
                        frontFileFailed = true;
                        backFileFailed = true;

                        processing = false;
                        setNextText();
                    }
                }

                @Override
                protected void onFailure(MobileStatusResponse msr) {
                    // The alternate-camera hint is added only when the user can choose a camera
                    // and the error is not service-unavailable, 11103 or location-required.
                    if (msr.errorCode != MobileStatusResponse.ERROR_CODE_SERVICE_UNAVAILABLE && msr.errorCode != 11103 && msr.errorCode != LocationRequiredApiCallAsyncTaskCallback.ERROR_CODE_LOCATION_REQUIRED) {
                        if (!InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
                            msr = appendCameraOptionTextToResponse(msr);
                        }
                    }

                    // For error 50400 the only action cancels the transaction. The method returns
                    // before processing is cleared, so Next stays disabled while that cancel runs.
                    if (msr.errorCode == 50400) {
                        ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), msr.errorMessage, getActivity().getString(R.string.dialog_attention_dismiss_action),
                                new DismissDialogOnClickListener.FollowUpActionListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sendCancelTransactionRequest(getCancellingWhere(), null);
                                    }
                                }, null, null);

                        return; // Do not continue.
                    }

                    super.onFailure(msr);

                    // The attempt id is recorded only if the failure response is a
                    // ValidateImagesResponse; any other type throws ClassCastException, which is
                    // logged, and a new attempt is requested silently instead.
                    try {
                        ValidateImagesResponse response = (ValidateImagesResponse) msr;

                        TransactionManager.getInstance().getAttemptIds().add(response.transactionAttemptId);
                    } catch (Exception e) {
                        logger.error("Could not convert response to Validate Images Response", e);

                        //Get a new attempt id without showing an error dialog
                        getNewTransactionAttempt(false);
                    }

                    // Every failure that reaches this point leaves both previews failed, clears
                    // processing and enables Next again.
                    frontPreview.hideProgress(false);
                    backPreview.hideProgress(false);
                    frontFileFailed = true;
                    backFileFailed = true;

                    processing = false;
                    setNextText();
                }
            }, req);
        }
    }

    public MobileStatusResponse appendCameraOptionTextToResponse(MobileStatusResponse response) {
        // Changes the given response in place and returns the same object. For example, an
        // errorMessage of "Image unreadable" becomes "Image unreadable", two CRLF line breaks,
        // then the hint text. A null response is returned as it is.
        if (response != null) {
            response.errorMessage = response.errorMessage.concat("\r\n\r\n" + getString(R.string.activity_deposit_funds_alternate_camera_available));
        }
        return response;
    }

    public String appendCameraOptionTextToString(String message) {
        // Same suffix as the response variant, two CRLF breaks and then the hint; a null message
        // is returned as null.
        return message != null ? message.concat("\r\n\r\n" + getString(R.string.activity_deposit_funds_alternate_camera_available)) : message;
    }

    /**
     * Gets a new transaction attempt, showing an error dialog on failure.
     */
    private void getNewTransactionAttempt() {
        getNewTransactionAttempt(true);
    }

    private void getNewTransactionAttempt(boolean showDialog) {
        // Asks the server for a new attempt on the current transaction. Success adds the id to the
        // attempt list, clears processing and enables Next, so after a missing id the user presses
        // Next again. Failure does nothing when showDialog is false; otherwise a dialog offers
        // Retry, which calls the dialog-showing form, or cancelling the transaction.
        BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(DepositFundsActivity.this) {

            @Override
            protected void onSuccess(MobileStatusResponse msr) {
                CreateTransactionAttemptResponse ctar = (CreateTransactionAttemptResponse) msr;

                TransactionManager.getInstance().getAttemptIds().add(ctar.value);

                processing = false;

                setNextText();
            }

            @Override
            protected void onFailure(MobileStatusResponse msr) {

                if (!showDialog) {
                    return;
                }

                ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), msr.errorMessage, getActivity().getString(R.string.dialog_attention_retry_action),
                        new DismissDialogOnClickListener.FollowUpActionListener() {
                            @Override
                            public void onClick(View v) {
                                getNewTransactionAttempt();
                            }
                        },
                        getString(R.string.dialog_attention_cancel_transaction),
                        new DismissDialogOnClickListener.FollowUpActionListener() {
                            @Override
                            public void onClick(View v) {
                                sendCancelTransactionRequest(null, null);
                            }
                        }
                );
            }
        };

        CreateTransactionAttemptRequest req = new CreateTransactionAttemptRequest();
        req.transactionId = TransactionManager.getInstance().getTransactionId();

        executeApiCallAsyncTask(callback, req);
    }

    private void cleanFiles() {
        // Deletes only the external front.jpg and back.jpg in public Pictures; the files written
        // through FilesUtil are not touched by this method. A null File means the storage is not
        // mounted, and the delete is skipped.
        try {
            if (getExternalCameraBackImageFile() != null) {
                getExternalCameraBackImageFile().delete();
            }
        } catch (IOException e) {
            logger.error("Error deleting check file", e);
        }

        try {
            if (getExternalCameraFrontImageFile() != null) {
                getExternalCameraFrontImageFile().delete();
            }
        } catch (Exception e) {
            logger.error("Error deleting check file", e);
        }
    }

    private void persistTransactionAndGetFees() {
        // Same attempt-id guard as validateImages: with no current attempt, both previews show the
        // failed state and a new attempt is requested with a dialog on failure.
        if (TextUtils.isEmpty(TransactionManager.getInstance().getCurrentTransactionAttemptId())) {
            frontPreview.hideProgress(false);
            backPreview.hideProgress(false);

            getNewTransactionAttempt();
        } else {
            PersistTransactionAndGetFeeRequest req = new PersistTransactionAndGetFeeRequest();
            req.transactionId = TransactionManager.getInstance().getTransactionId();
            req.amount = TransactionManager.getInstance().getAmount();

            executeApiCallAsyncTask(new LocationRequiredApiCallAsyncTaskCallback(this) {
                @Override
                protected void onLocationErrorRetry() {
                    persistTransactionAndGetFees();
                }

                @Override
                protected void onSuccess(MobileStatusResponse msr) {
                    // The persist response holds the fees and is stored in TransactionManager for
                    // the following screens. With no rewards chosen, the flow moves straight to
                    // funds timing.
                    PersistStatusResponse response = (PersistStatusResponse) msr;

                    TransactionManager.getInstance().setPersistStatusResponse(response);

                    if (rewardIds == null || rewardIds.length == 0) {
                        launchFundsTiming();
                    } else {
                        // Rewards are applied by POSTing the chosen ids and the current card id to
                        // the REST base URL plus
                        // "Transactions/{transactionId}/CampaignRewards/Apply". Its response
                        // replaces the stored persist response before funds timing opens.
                        String rest = InstanceManager.getBuildConfigs().getRestURL();
                        String transactionId = TransactionManager.getInstance().getTransactionId();

                        CampaignRewardsIdsRequest req = new CampaignRewardsIdsRequest();
                        req.campaignRewardIds = rewardIds;
                        req.cardId = TransactionManager.getInstance().getCard().cardId;

                        BaseApiCallAsyncTaskCallback c = new BaseApiCallAsyncTaskCallback(DepositFundsActivity.this) {
                            @Override
                            protected void onSuccess(MobileStatusResponse msr) {
                                PersistStatusResponse response = (PersistStatusResponse) msr;
                                TransactionManager.getInstance().setPersistStatusResponse(response);
                                launchFundsTiming();
                            }

                            @Override
                            protected void onFailure(MobileStatusResponse msr) {
                                // If the rewards cannot be applied, the only action on the dialog
                                // cancels the transaction rather than going on without them.
                                ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), msr.errorMessage, getActivity().getString(R.string.dialog_attention_dismiss_action),
                                        new DismissDialogOnClickListener.FollowUpActionListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sendCancelTransactionRequest(getCancellingWhere(), null);
                                            }
                                        }, null, null);
                            }
                        };

                        CustomApiCallAsyncTask task = new CustomApiCallAsyncTask(c, req, rest + "Transactions/" + transactionId + "/CampaignRewards/Apply", true);
                        req.showProgressMessage = true;

                        executeAsyncTask(c, task);
                    }
                }

                @Override
                protected void onFailure(MobileStatusResponse msr) {
                    // A location-required failure lets the user try again by clearing processing
                    // and enabling Next. Any other failure resets TransactionManager and closes
                    // the screen when the dialog is dismissed.
                    ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), msr.errorMessage, getActivity().getString(R.string.dialog_attention_dismiss_action),
                            new DismissDialogOnClickListener.FollowUpActionListener() {
                                @Override
                                public void onClick(View v) {
                                    if (msr.errorCode == LocationRequiredApiCallAsyncTaskCallback.ERROR_CODE_LOCATION_REQUIRED) {
                                        processing = false;
                                        setNextText();
                                    } else {
                                        TransactionManager.reset();
                                        finish();
                                    }
                                }
                            }, null, null);
                }
            }, req);
        }
    }

    private void launchFundsTiming() {
        // The chosen rewards go to the next screen. The temporary camera files are deleted, and
        // this activity finishes right after starting the next one.
        Intent i = new Intent(DepositFundsActivity.this, FundsTimingActivity.class);
        i.putExtra("com.tordaria.ingosdk.android.extra.rewards", rewardIds);

        cleanFiles();
        startActivityForResult(i, 32);
        finish();
    }

    private void storeFrontImageJpg(final String filePath) {
        // Cancel previous running attempts.
        if (frontTask != null && frontTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            frontTask.cancel(true);
        }

        frontFileFailed = false;

        StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo info = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
        info.imageSide = 0; //front
        info.imageType = 0; //image
        info.isColor = true;
        info.isVoid = false;
        info.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
        info.transactionId = TransactionManager.getInstance().getTransactionId();
        info.imageFile = new File(filePath);

        frontTask = new StoreImageBytesApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(DepositFundsActivity.this) {
            @Override
            protected void onSuccess(MobileStatusResponse msr) {
                frontFileUploaded = true;
                frontPreview.hideProgress(true);
            }

            @Override
            protected void onFailure(MobileStatusResponse msr) {
                // Like the back side, the server text is replaced with the fixed upload-error
                // string before the base handling, and the preview then shows the failed state.
                msr.errorMessage = getString(R.string.image_upload_error);
                super.onFailure(msr);
                frontPreview.hideProgress(false);
                frontFileUploaded = false;
            }
        }, info, false, false);

        frontTask.execute();
    }

    @Override
    public void onCardChosen(Card card) {
        populateCardUi(card);
    }

    /**
     * Given a card, sets its information on UI.
     *
     * @param aCard The card whose data to display on UI. If null, this will set the default "no card message".
     */
    public void populateCardUi(Card aCard) {
        if (aCard != null) {
            // The card is stored before any view is updated, so NextClickListener sees it even if
            // the art fails to load.
            TransactionManager.getInstance().setCard(aCard);

            noCards.setVisibility(View.GONE);
            cardChosenLayout.setVisibility(View.VISIBLE);

            //name (and nickname)
            cardHeader.setText(aCard.cardNickname + " (" + aCard.lastFourDigits + ")");

            //limit on card
            String useLimit = StringUtils.getDollarAmountDisplayStringFromPennyAmount(getApplicationContext(), aCard.currentCardMax);
            limit.setText(useLimit + " " + getString(R.string.activity_deposit_funds_transaction_limit));

            //icon.
            if (FilesUtil.isCardArtCached(DepositFundsActivity.this, aCard.hashId)) {
                byte[] cardArt = FilesUtil.loadCardArt(DepositFundsActivity.this, aCard.hashId);
                thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(cardArt, 0, cardArt.length));
            } else {
                switch (aCard.issuerType) {
                    case 0:
                        thumbnail.setImageResource(R.drawable.default_card);
                        break;
                    case 1:
                        thumbnail.setImageResource(R.drawable.default_visa);
                        break;
                    case 2:
                        thumbnail.setImageResource(R.drawable.default_mastercard);
                        break;
                }

                GetImageBytesAsyncTask.GetImageBytesCallback callback = new GetImageBytesAsyncTask.GetImageBytesCallback(this) {
                    @Override
                    public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult bytes) {
                        thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(bytes.image, 0, bytes.image.length));
                    }
                };

                GetImageBytesAsyncTask.GetImageBytesInfo info = new GetImageBytesAsyncTask.GetImageBytesInfo();
                info.hashId = aCard.hashId;
                info.isTransactionImage = false;

                GetImageBytesAsyncTask getImageAsync = new GetImageBytesAsyncTask(callback, info, false, false);
                // executeOnExecutor with the thread pool runs the art download in parallel instead
                // of queueing it behind tasks started with execute(), which share AsyncTask's
                // serial executor. The callback replaces the placeholder when the bytes arrive.
                getImageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else { //set default "no cards" state
            // With a null card the no-cards text is shown and the card details are hidden;
            // INVISIBLE keeps their space in the layout.
            noCards.setVisibility(View.VISIBLE);
            cardChosenLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setNextText() {
        // Called from network callbacks as well, so the change is posted to the UI thread. It
        // turns the "Processing..." label set by NextClickListener back into "Next".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                next.setEnabled(true);
                next.setText("Next");
            }
        });
    }

    private enum IMAGE_PROCESSOR_WARNINGS {
        AMOUNT_MISMATCH,
        ENDORSEMENT_MISSING,
        CHECK_DATE_MISSING
    }

    //helper method to get a handle on the temporary camera image
    private File getExternalCameraFrontImageFile() throws IOException {
        return getExternalCameraImageFile("front.jpg");
    }

    //helper method to get a handle on the temporary camera image
    private File getExternalCameraBackImageFile() throws IOException {
        return getExternalCameraImageFile("back.jpg");
    }

    //helper method to get a handle on the temporary camera image
    private File getExternalCameraImageFile(String fileName) throws IOException {
        // Returns a handle for the fixed name under the public Pictures directory, or null when
        // external storage is not mounted. The file is not created here, and a second capture of
        // the same side reuses the same name.
        File f = null;
        String sdState = android.os.Environment.getExternalStorageState();
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File sdDir = android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            f = new File(sdDir, fileName);
        }

        return f;
    }

    /**
     * Tells whether the Ingo camera is used for capturing check images.
     *
     * @return True if the Ingo camera is required or was selected, false otherwise.
     */
    private boolean isIngoCameraSelected() {
        // When the camera is not required, this depends on the spinner being in the layout and on
        // position 0 being the Ingo entry.
        boolean ingoCameraRequired = InstanceManager.getBuildConfigs().isIngoCameraRequired();
        if (ingoCameraRequired) {
            return true;
        }
        Spinner s = findViewById(R.id.activity_deposit_funds_cam_select_spinner);
        return s.getSelectedItemPosition() == 0;
    }

    @Override
    public void editCardClicked(Card aCard) {
        //Nothing to do here.
    }

    @Override
    public String getCancellingWhere() {
        return "CANCEL_BEFORE_CHECK";
    }

    private class FrontPreviewClickListener implements View.OnClickListener {
        /**
         * Asks for a garbage collection, then waits 100 ms before checking the CAMERA permission
         * through Dexter. When granted, the capture experience starts with branding parameters and
         * doctype "front"; otherwise AutomaticCameraActivity opens with picture type 0. Both paths
         * use REQUEST_FRONT_CHECK. When denied, a dialog with the configured title and message is
         * shown and its action does nothing.
         */
        @Override
        public void onClick(final View v) {
            System.gc();

            // Launch capture after a short delay.
            frontPreview.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ConfigurablePermissionListener permissionListener = new ConfigurablePermissionListener(
                            permission -> {
                                if (isImageCaptureExperienceEnabled()) {
                                    Map<String, Object> parameterMap = new LinkedHashMap<>();
                                    addMiSnapBrandingParams(parameterMap);

                                    parameterMap.put("doctype", "front");

                                    getImageCaptureExperience().startImageCapture(DepositFundsActivity.this, REQUEST_FRONT_CHECK, parameterMap);
                                } else {
                                    isUsingIngoCamera = true;
                                    Intent i;

                                    i = new Intent(DepositFundsActivity.this, AutomaticCameraActivity.class);

                                    // These extra key strings have to match, character for
                                    // character, the keys AutomaticCameraActivity reads.
                                    i.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 0);
                                    i.putExtra("com.tordaria.ingosdk.android.extra.orientation", 0);

                                    startActivityForResult(i, REQUEST_FRONT_CHECK);
                                }
                                return null;
                            }, DepositFundsActivity.this, InstanceManager.getBuildConfigs().getDialogTitlePermissionDeniedCamera(),
                            InstanceManager.getBuildConfigs().getDialogMessagePermissionDeniedCamera(),
                            R.string.dialog_attention_dismiss_action,
                            () -> {
                                // Do nothing.
                                return null;
                            }, true
                    );
                    Dexter.withContext(DepositFundsActivity.this)
                            .withPermission(Manifest.permission.CAMERA)
                            .withListener(permissionListener).check();
                }
            }, 100L);
        }
    }

    private class BackPreviewClickListener implements View.OnClickListener {
        /**
         * Same permission and capture flow as the front listener, using doctype "back", picture
         * type 1 and REQUEST_BACK_CHECK, so onActivityResult sends the image to the back preview.
         */
        @Override
        public void onClick(final View v) {
            System.gc();

            // Launch capture after a short delay.
            backPreview.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ConfigurablePermissionListener permissionListener = new ConfigurablePermissionListener(
                            permission -> {
                                if (isImageCaptureExperienceEnabled()) {
                                    Map<String, Object> parameterMap = new LinkedHashMap<>();
                                    addMiSnapBrandingParams(parameterMap);

                                    parameterMap.put("doctype", "back");

                                    getImageCaptureExperience().startImageCapture(DepositFundsActivity.this, REQUEST_BACK_CHECK, parameterMap);
                                } else {
                                    isUsingIngoCamera = true;
                                    Intent i;

                                    i = new Intent(DepositFundsActivity.this, AutomaticCameraActivity.class);
                                    i.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 1);
                                    i.putExtra("com.tordaria.ingosdk.android.extra.orientation", 0);

                                    startActivityForResult(i, REQUEST_BACK_CHECK);
                                }

                                return null;
                            }, DepositFundsActivity.this, InstanceManager.getBuildConfigs().getDialogTitlePermissionDeniedCamera(),
                            InstanceManager.getBuildConfigs().getDialogMessagePermissionDeniedCamera(),
                            R.string.dialog_attention_dismiss_action,
                            () -> {
                                //Do nothing
                                return null;
                            }, true
                    );
                    Dexter.withContext(DepositFundsActivity.this)
                            .withPermission(Manifest.permission.CAMERA)
                            .withListener(permissionListener).check();
                }
            }, 100L);
        }
    }

    private class CardPagerClickListener implements View.OnClickListener {
        /**
         * Opens the card pager under the shared "dialog" tag, first removing any dialog already
         * shown, and adds it to the back stack.
         */
        @Override
        public void onClick(View v) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            CardPagerDialogFragment frag = CardPagerDialogFragment.newInstance();
            frag.show(ft, "dialog");
        }
    }

    private class RewardsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showRewardsList();
        }
    }

    private class NextClickListener implements View.OnClickListener {
        /**
         * Checks run in this order: a card is chosen, the amount is present, the amount meets the
         * minimum, it is greater than zero, both previews are valid and not uploading, and it is
         * within the card limit. Only then are processing set and Next disabled. The lock and the
         * processing flag stop a second validation while one is running.
         */
        @Override
        public void onClick(final View v) {
            synchronized (DepositFundsActivity.this) {
                if (!processing) {
                    if (TransactionManager.getInstance().getCard() != null) {
                        String amountToCheck = "";

                        try {
                            // Stripping "$", "," and "." turns the formatted text into cents, for
                            // example "$25.00" into "2500"; an empty result is reported with the
                            // enter-amount dialog.
                            amountToCheck = amount.getText().toString().replace("$", "").replace(",", "").replace(".", "");
                            if (amountToCheck == null || amountToCheck.length() < 1) {
                                throw new RuntimeException("Cannot Get Amount");
                            }
                        } catch (Exception e) {
                            logger.error("Error getting amount", e);
                            ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_enter_amount), getString(R.string.dialog_attention_dismiss_action), null, null, null);
                            return;
                        }

                        TransactionManager.getInstance().setAmount(Long.parseLong(amountToCheck));

                        //verify minimum amount
                        if (TransactionManager.getInstance().getAmount() < AppPrefs.getInstance().getMinCHeckAmountInMinutes() && TransactionManager.getInstance().getAmount()
                                < AppPrefs.getInstance().getMinCheckAmountInDays()) {
                            long minAmount = AppPrefs.getInstance().getMinCHeckAmountInMinutes();
                            if (AppPrefs.getInstance().getMinCheckAmountInDays() < minAmount) {
                                minAmount = AppPrefs.getInstance().getMinCheckAmountInDays();
                            }
                            ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class,
                                    String.format(AppPrefs.getInstance().getMinCheckAmountMessage(DepositFundsActivity.this),
                                            StringUtils.getDollarAmountDisplayStringFromPennyAmount(DepositFundsActivity.this, minAmount)), getString(R.string.dialog_attention_dismiss_action),
                                    null, null, null);
                            return;
                        }


                        //verify amount at all
                        if (TransactionManager.getInstance().getAmount() > 0) {
                            if (frontPreview.valid && !frontPreview.inProgress) {
                                if (backPreview.valid && !backPreview.inProgress) {
                                    // currentCardMax is compared in cents too; an amount above it
                                    // shows the card-limit message with the funding destination
                                    // name.
                                    if (TransactionManager.getInstance().getAmount() <= TransactionManager.getInstance().getCard().currentCardMax) {

                                        processing = true;
                                        next.setEnabled(false);
                                        next.setText("Processing...");

                                        validateImages();
                                    } else {
                                        ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class,
                                                String.format(getString(R.string.activity_deposit_funds_amount_exceeds_card_limit), fundingDestinationName),
                                                getString(R.string.dialog_attention_dismiss_action), null, null, null);
                                    }
                                } else {
                                    ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_back_image),
                                            getString(R.string.dialog_attention_dismiss_action), null, null, null);
                                }
                            } else {
                                ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_front_image),
                                        getString(R.string.dialog_attention_dismiss_action), null, null, null);
                            }
                        } else {
                            ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_enter_amount),
                                    getString(R.string.dialog_attention_dismiss_action), null, null, null);
                        }
                    } else {
                        ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class,
                                String.format(getString(R.string.activity_deposit_funds_choose_card), fundingDestinationName),
                                getString(R.string.dialog_attention_dismiss_action), null, null, null);
                    }
                }
            }
        }
    }

    private void onCardsMissing() {
    }
}
