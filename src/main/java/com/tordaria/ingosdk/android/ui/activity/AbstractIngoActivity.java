package com.tordaria.ingosdk.android.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.tordaria.ingosdk.android.http.asynctask.ApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Base of the SDK's screens. onCreate runs initOnCreate, which sets the content view (and so
 * gathers the views), then applyBranding.
 */
public abstract class AbstractIngoActivity extends FragmentActivity {

    protected static final Logger logger = new Logger(AbstractIngoActivity.class);

    /**
     * Looks up the views of the content view into fields. Called by setContentView.
     */
    protected abstract void gatherViews();

    /**
     * Sets up the screen: the content view, texts and listeners.
     */
    protected abstract void initOnCreate(Bundle savedInstanceState);

    /**
     * Applies the partner's branding (IngoBranding) to the gathered views. Screens override it
     * for their own views; the base has none.
     */
    protected void applyBranding() {
    }

    /**
     * Gives the screen's root the partner's content colour and shows the partner logo.
     */
    protected void applyContentBranding(View root, ImageView logo) {
        IngoBranding branding = IngoBranding.getInstance();
        root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));
        try {
            logo.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(branding.getPartnerLogo(), "drawable", getPackageName())));
        } catch (Resources.NotFoundException e) {
            logger.error("Could not find partner logo", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnCreate(savedInstanceState);
        applyBranding();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        gatherViews();
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
    }

    /**
     * Sends the request; the callback gets the reply.
     */
    public void executeApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest request) {
        executeAsyncTask(callback, new ApiCallAsyncTask(callback, request));
    }

    /**
     * Runs a task made with its callback, such as a CustomApiCallAsyncTask.
     */
    public void executeAsyncTask(BaseApiCallAsyncTaskCallback callback, ApiCallAsyncTask task) {
        task.execute();
    }
}
