/*
 * Shows a block screen styled from the ValdaFen singleton's BlockPage and tags the request model
 * from the launching intent as a BLOCK_PAGE call. onCreate builds the view, wires the contact
 * button and loads the model, then fills in the custom texts and the digest. onStart posts the
 * model to analytics at most once per activity instance. The contact button opens an email chooser
 * that quotes the model's block digest. Pressing back sends the user to the home screen and ends
 * the process.
 */
package com.valdafen.ss2_android_sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdafen.ss2_android_sdk.Constants;
import com.valdafen.ss2_android_sdk.R;
import com.valdafen.ss2_android_sdk.SendEvents;
import com.valdafen.ss2_android_sdk.activity.presenter.CaptchaPresenter;
import com.valdafen.ss2_android_sdk.captcha.BlockPage;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.service.DetailProvider;
import com.valdafen.ss2_android_sdk.service.SSModel;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.util.Objects;

/**
 * The BlockActivity class is to display block screen
 */
public class BlockActivity extends Activity {

    private final String REQUEST_TAG = "BlockActivity";

    private SSModel model;

    CaptchaPresenter presenter;

    private boolean analyticsSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state means this instance was recreated, for example on rotation, so onStart
        // must not post the block event a second time.
        analyticsSent = savedInstanceState != null;

        BlockPage blockPage = ValdaFen.getInstance().getBlockPage();
        // A theme of 0 means no custom theme. setTheme has to run before setContentView for the
        // theme to reach the inflated views.
        if (blockPage != null && blockPage.getTheme() != 0)
            setTheme(blockPage.getTheme());

        setContentView(R.layout.activity_block);
        setTitle("Block");
        findViewById(R.id.contact_us_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailSubject = ValdaFen.getInstance().getApplicationContext().getResources().getString(R.string.ssqEmailSubject);
                String emailBody = ValdaFen.getInstance().getApplicationContext().getResources().getString(R.string.ssqEmailBody);
                String defEmailTo = ValdaFen.getInstance().getApplicationContext().getResources().getString(R.string.ssqEmailTo);
                String emailToString = ValdaFen.getInstance().getSupportEmailID();
                // The SDK-configured support address wins, and the resource default is used when
                // it is null or empty.
                emailToString = TextUtils.isEmpty(emailToString) ? defEmailTo : emailToString;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailToString});
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                // model is read only when the button is clicked, after onCreate has already
                // assigned it below.
                intent.putExtra(Intent.EXTRA_TEXT, "Transaction ID: " + model._blockDigest + "\n" + emailBody);
                startActivity(Intent.createChooser(intent, "Send email using"));
            }
        });
        // Without REQUEST_DATA a fresh SSModel is used, so the later steps still have a model to
        // tag and post.
        if (getIntent().hasExtra("REQUEST_DATA")) {
            try {
                model = getIntent().getParcelableExtra("REQUEST_DATA");
            } catch (Exception e) {
                Utils.Logger.log("ERROR GETTING MODEL" + e, 3);
            }
        } else {
            model = new SSModel();
        }
        // The sender's callType is overwritten so that analytics posted from this screen are
        // always labelled BLOCK_PAGE.
        model.callType = Constants.ZPSBD8.BLOCK_PAGE;
        setCustomizations();
        showDigest();
    }

    private void setCustomizations() {
        BlockPage blockPage = ValdaFen.getInstance().getBlockPage();
        if (blockPage == null)
            return;
        // The button colour changes only together with a custom image. A title or message alone
        // leaves the button at its layout colour.
        if (blockPage.getBlockImage() != 0) {
            ((ImageView) findViewById(R.id.iv_anomaly_detected)).setImageResource(blockPage.getBlockImage());
            ((Button) findViewById(R.id.contact_us_button)).setBackgroundColor(getResources().getColor(R.color.blockPageButtonColor));
        }
        if (!TextUtils.isEmpty(blockPage.getTitle()))
            ((TextView) findViewById(R.id.title)).setText(blockPage.getTitle());
        if (!TextUtils.isEmpty(blockPage.getMessage()))
            ((TextView) findViewById(R.id.message)).setText(blockPage.getMessage());
    }

    private void showDigest() {
        // The digest is shown only when this resource string is exactly "yes". Any other value
        // removes the view from the layout with GONE.
        String showDigestAtBlockPage = ValdaFen.getInstance().getApplicationContext().getString(R.string.showDigestBlockPage);
        DetailProvider detailProvider = DetailProvider.getInstance();
        // subscriberId is stored on the model before the digest is read. The same model is later
        // serialized by sendAnalytics.
        model.subscriberId = detailProvider.getSubscriberId();
        String digest = model.getBlockDigest();
        if (Objects.equals(showDigestAtBlockPage, "yes"))
            ((TextView) findViewById(R.id.block_digest)).setText(digest);
        else
            ((TextView) findViewById(R.id.block_digest)).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to a previous screen; it ends the whole app instead.
        killApp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!analyticsSent) {
            analyticsSent = true;
            sendAnalytics();
        }
    }

    private void sendAnalytics() {
        boolean isFromAnalytics = getIntent().getBooleanExtra("IS_FROM_ANALYTICS", false);
        if (isFromAnalytics)
            return;
        // The model is sent as a JSON string, with its callType (BLOCK_PAGE, set in onCreate)
        // passed alongside.
        SendEvents.getInstance().postAnalytics(model.toJson().toString(), model.callType);
    }

    /**
     * Kill the app and takes to home screen.
     */
    private void killApp() {
        // The launcher is opened first so the user lands on home. Then the task's activities are
        // finished and removed from recents, and finally the process is killed.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finishAffinity();
        finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
