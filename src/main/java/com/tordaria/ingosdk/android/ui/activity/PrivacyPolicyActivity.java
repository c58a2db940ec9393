/*
 * Fetches the privacy policy with GetPrivacyPolicy when the screen is created and puts its text in
 * the screen's only text view.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.os.Bundle;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.GetPrivacyPolicyRequest;
import com.tordaria.ingosdk.android.http.json.response.PrivacyPolicyResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

/**
 * Shows the privacy policy (GetPrivacyPolicy) for reading.
 */
public class PrivacyPolicyActivity extends AbstractIngoActivity {

    IngoTextView text;

    @Override
    protected void gatherViews() {
        text = findViewById(R.id.activity_privacy_policy_text);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        // The title is set before the layout; setContentView fills the text field that the success
        // callback writes to.
        setActionBarTitle(getString(R.string.activity_privacy_policy_title));
        setContentView(R.layout.activity_privacy_policy);

        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse response) {
                // The reply is cast to PrivacyPolicyResponse. Only success is overridden here, so
                // failures get the base callback's handling.
                text.setText(((PrivacyPolicyResponse) response).privacyPolicy);
            }
        }, new GetPrivacyPolicyRequest());
    }
}
