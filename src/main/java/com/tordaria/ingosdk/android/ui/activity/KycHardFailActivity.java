/*
 * Shows the KYC hard-fail message, themed with the partner background and logo. The text comes
 * from an intent extra or falls back to R.string.kyc_hard_fail, with each double space turned into
 * a paragraph break. Pressing back sets result 1337, resets the user session if one exists, and
 * closes the screen.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.ColorUtils;

/**
 * This activity is used to show an informative message that KYC has hard failed
 */
public class KycHardFailActivity extends AbstractIngoActivity {

    ImageView logo;

    View root;

    TextView text;

    @Override
    protected void gatherViews() {
        root = findViewById(R.id.activity_kyc_hard_fail_root);
        logo = (ImageView) findViewById(R.id.activity_kyc_hard_fail_logo);
        text = (TextView) findViewById(R.id.activity_kyc_hard_fail_text);
    }

    /**
     * Sets the background color first and then a branded background image over it. A missing image
     * or logo is logged, and the existing look is kept.
     */
    @Override
    protected void applyBranding() {
        super.applyBranding();
        IngoBranding branding = IngoBranding.getInstance();

        // initialize content background color
        root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));

        // check if a content background image exists, based on the image name supplied in the IngoBranding instance
        try {
            Drawable contentBackgroundImage = getResources().getDrawable(getResources().getIdentifier(branding.getContentBackgroundImage(), "drawable", getApplicationContext()
                    .getPackageName()));
            //noinspection deprecation
            root.setBackgroundDrawable(contentBackgroundImage);
        } catch(Exception e) {
            logger.error("Could not find partner background", e);
        }

        try {
            Drawable logoImage = getResources().getDrawable(getResources().getIdentifier(branding.getPartnerLogo(), "drawable", getApplicationContext()
                    .getPackageName()));
            logo.setImageDrawable(logoImage);
        } catch(Resources.NotFoundException e) {
            logger.error("Could not find partner logo", e);
        }
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        // The title changes only when the override is non-empty; otherwise it is left as it is.
        String screenTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_KYC_HARD_FAIL");
        if(screenTitle != null && !TextUtils.isEmpty(screenTitle)) {
            setActionBarTitle(screenTitle);
        }
        setContentView(R.layout.activity_kyc_hard_fail);
        String hardFailText = getIntent().getStringExtra("com.tordaria.ingosdk.android.extra.hard_Fail_text");
        if(TextUtils.isEmpty(hardFailText)) {
            hardFailText = getString(R.string.kyc_hard_fail);
        }
        // Double spaces mark paragraph breaks, so "Sorry.  Call us." becomes "Sorry." and "Call
        // us." separated by a blank line.
        text.setText(hardFailText.replace("  ", "\n\n"));
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives 1337.
        setResult(1337);
        UserSession userSession = InstanceManager.getUserSession();
        if(userSession != null) {
            userSession.reset();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
