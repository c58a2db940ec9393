/*
 * Shows a blocking captcha screen whose form (typed text from an image, a checkbox, or reCAPTCHA)
 * is picked by the captcha option held in the ValdaFen singleton, and ends it through the
 * CaptchaInteractionListener callbacks. onCreate reads the request model from the intent, builds
 * the presenter and wires the buttons: a reveal button opens the matching layout, and the submit,
 * regenerate and action buttons hand checking and refreshing to the presenter. For reCAPTCHA,
 * SafetyNet returns a token that Retrofit posts to the option's verification URL, and the reply's
 * code picks success or failure. Success clears the singleton's block and popup flags, records the
 * solve time, sends analytics and finishes; failure keeps the block flag set. The singleton's
 * popup flag survives recreation and decides which layout is visible on start.
 */
package com.valdafen.ss2_android_sdk.activity.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdafen.ss2_android_sdk.Constants;
import com.valdafen.ss2_android_sdk.R;
import com.valdafen.ss2_android_sdk.SharedPrefHelper;
import com.valdafen.ss2_android_sdk.activity.presenter.CaptchaPresenter;
import com.valdafen.ss2_android_sdk.captcha.CaptchaImageView;
import com.valdafen.ss2_android_sdk.captcha.CaptchaOption;
import com.valdafen.ss2_android_sdk.captcha.ReCaptcha;
import com.valdafen.ss2_android_sdk.captcha.SimpleCaptcha;
import com.valdafen.ss2_android_sdk.captcha.TextCaptcha;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.service.SSModel;
import com.valdafen.ss2_android_sdk.service.ShieldService;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The listener methods are where a result either ends the screen (the success variants call
 * finish) or keeps it open.
 */
public class CaptchaSolverActivity extends Activity implements CaptchaInteractionListener {
    private CaptchaImageView captchaImageView;
    private EditText captchaInput;
    private CaptchaPresenter presenter;
    private CheckBox captchaCheckBox;
    /**
     * Intent extra key under which a Parcelable SSModel is passed in.
     */
    public static final String REQUEST_DATA = "REQUEST_DATA";
    /**
     * Request model whose block digest is displayed by showDigest and cleared on success.
     */
    SSModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Without the extra a fresh SSModel is used, so showDigest and the success paths always
        // have a model to work with.
        if(getIntent().hasExtra(REQUEST_DATA)) {
            model = getIntent().getParcelableExtra(REQUEST_DATA);
        }else{
            model = new SSModel();
        }

        super.onCreate(savedInstanceState);

        // Read new captcha type
        CaptchaOption captchaOption = ValdaFen.getInstance().getCaptchaOption();

        setContentView(R.layout.activity_captcha_solver);

        setTitle("Captcha");

        // Created before any listener can use it; onDestroy sets it to null, and the network
        // callbacks check for that.
        presenter = new CaptchaPresenter(this, getIntent());

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        presenter.showCaptcha(ValdaFen.getInstance().getCaptchaOption());


        captchaInput = findViewById(R.id.captchaInput);
        captchaImageView = findViewById(R.id.captcha_image_view);

        // Reveals the layout for the current option and then hides itself; for text and checkbox
        // captchas it also sets the popup flag, so a recreated screen reopens the layout straight
        // away in checkCaptchaType.
        findViewById(R.id.show_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(captchaOption instanceof TextCaptcha){
                    findViewById(R.id.layout_text_captcha).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_text_captcha).bringToFront();
                    // Loads a captcha into the image view as the text layout appears.
                    presenter.refreshCaptcha(captchaImageView, captchaInput);
                    ValdaFen.getInstance().setPopupShow( true );
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Alpha 125 of 255 dims the container background to about half while the
                        // popup is open; success restores it to 255.
                        findViewById(R.id.container).getBackground().setAlpha(125);
                    }
                }else if(captchaOption instanceof SimpleCaptcha){
                    findViewById(R.id.layout_simple_captcha).setVisibility(View.VISIBLE);
                    ValdaFen.getInstance().setPopupShow( true );
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById(R.id.container).getBackground().setAlpha(125);
                    }
                }else if(captchaOption instanceof ReCaptcha){
                    findViewById(R.id.layout_recaptcha).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.show_next).setVisibility(View.GONE);
            }
        });

        // Tapping anywhere on the root hides the soft keyboard.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });


        // Focus goes to the text field so that showKeyboard in onResume targets it.
        captchaInput.requestFocus();

        findViewById(R.id.im_not_robot_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReCaptcha();
            }
        });

        // Runs after the listeners are set, so the first visible layout reflects the option and
        // the popup flag.
        checkCaptchaType();

        showDigest();

        findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit only acts for text captchas; the stored captcha string is cleared before
                // the presenter checks the input.
                if(captchaOption instanceof TextCaptcha) {
                    ValdaFen.getInstance().setCaptchaString("");
                    presenter.checkCaptcha(captchaImageView, captchaInput);
                }
            }
        });

        findViewById(R.id.regen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regenerate clears the stored string and refreshes the captcha whatever the
                // option type.
                ValdaFen.getInstance().setCaptchaString("");
                presenter.refreshCaptcha(captchaImageView,captchaInput);
            }
        });

        findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action button only acts for checkbox captchas and hands the checkbox to the
                // presenter for verification.
                if(captchaOption instanceof SimpleCaptcha) {
                    presenter.verifyCaptcha((CheckBox) findViewById(R.id.captchaBox));
                }
            }
        });
    }


    /**
     * reCAPTCHA shows its layout at once and hides the reveal button; text and checkbox first hide
     * all three layouts and reopen their own only when the popup flag is set, otherwise the reveal
     * button keeps its layout default. Any other option type leaves every view as laid out.
     */
    private void checkCaptchaType(){
        CaptchaOption captchaOption = ValdaFen.getInstance().getCaptchaOption();
        if(captchaOption instanceof ReCaptcha){
            findViewById(R.id.layout_recaptcha).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_text_captcha).setVisibility(View.GONE);
            findViewById(R.id.layout_simple_captcha).setVisibility(View.GONE);
            findViewById(R.id.show_next).setVisibility(View.GONE);
        }else if(captchaOption instanceof TextCaptcha){
            findViewById(R.id.layout_recaptcha).setVisibility(View.GONE);
            findViewById(R.id.layout_simple_captcha).setVisibility(View.GONE);
            findViewById(R.id.layout_text_captcha).setVisibility(View.GONE);
            if(ValdaFen.getInstance().getPopupShow()) {
                findViewById(R.id.layout_text_captcha).setVisibility(View.VISIBLE);
                findViewById(R.id.show_next).setVisibility(View.GONE);
            }
        }else if(captchaOption instanceof SimpleCaptcha){
            findViewById(R.id.layout_recaptcha).setVisibility(View.GONE);
            findViewById(R.id.layout_simple_captcha).setVisibility(View.GONE);
            findViewById(R.id.layout_text_captcha).setVisibility(View.GONE);
            if(ValdaFen.getInstance().getPopupShow()) {
                findViewById(R.id.layout_simple_captcha).setVisibility(View.VISIBLE);
                findViewById(R.id.show_next).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screens opened with the IS_FROM_ANALYTICS extra send no analytics on start.
        if (getIntent().getBooleanExtra("IS_FROM_ANALYTICS", false)) {
            return;
        }
        // Analytics with false go out only while no popup has been opened; once setPopupShow(true)
        // has run, later starts skip them until a success clears the flag.
        if(!ValdaFen.getInstance().getPopupShow()) {
            presenter.sendAnalytics(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the soft keyboard on every resume, aimed at the captcha input field.
        showKeyboard(captchaInput);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back cannot dismiss the screen. For a text captcha showMessage
        // does not print this text but the empty-input string, since the message is neither
        // "Captcha Solved" nor "mismatch".
        showMessage("Solve Captcha to continue using app...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null presenter tells pending Retrofit callbacks that the screen is gone.
        presenter = null;
    }

    private void hideKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager == null) {
            return;
        }

        // With nothing focused, a throwaway View stands in so the token lookup below has a view to
        // call.
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(this);
        }

        inputManager.hideSoftInputFromWindow(currentFocusedView.getRootView().getWindowToken(),
                0);
    }

    private void showKeyboard(View currentFocusedView){
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager == null) {
            return;
        }

        if (currentFocusedView == null) {
            currentFocusedView = new View(this);
        }

        inputManager.showSoftInput(currentFocusedView, 0);
    }

    public void showReCaptcha(){
        // The cast requires the current option to be a ReCaptcha; any other type throws
        // ClassCastException here.
        ReCaptcha reCaptcha = (ReCaptcha)ValdaFen.getInstance().getCaptchaOption();
        SafetyNet.getClient(this).verifyWithRecaptcha(reCaptcha.getSiteKey())
                .addOnSuccessListener(this,
                        new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                            @Override
                            public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                                // Indicates communication with reCAPTCHA service was
                                // successful.
                                String userResponseToken = response.getTokenResult();
                                // An empty token is ignored: no server call and no message.
                                if (!userResponseToken.isEmpty()) {
                                    verifyTokenOnServer(userResponseToken);
                                }
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A service ApiException is only logged with its status name; any other
                        // exception is logged and routed to onCaptchaFailed, which also refreshes
                        // the captcha and reports a failure.
                        if (e instanceof ApiException) {
                            // An error occurred when communicating with the
                            // reCAPTCHA service. Refer to the status code to
                            // handle the error appropriately.
                            ApiException apiException = (ApiException) e;
                            Utils.Logger.log("Error: " + CommonStatusCodes
                                    .getStatusCodeString(apiException.getStatusCode()), 1);
                        } else {
                            // A different, unknown type of error occurred.
                            Utils.Logger.log("Error: " + e.getMessage(), 3);
                            onCaptchaFailed("Something went wrong. Please try again");
                        }
                    }
                });
    }

    public void verifyTokenOnServer(String token){
        // The progress bar stays visible until showMessage hides it in its snackbar branch, the
        // branch a reCAPTCHA option reaches.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        ReCaptcha reCaptcha = (ReCaptcha)ValdaFen.getInstance().getCaptchaOption();

        Utils.Logger.log(String.format(Locale.getDefault(), "Sending recaptcha URL: %s",
                reCaptcha.getServerVerificationUrl()), 1);

        getRetrofitForReCaptcha(reCaptcha.getServerVerificationUrl(), token)
                .enqueue(new Callback<ShieldService.ReCaptchaResponse>() {
                    @Override
                    public void onResponse(Call<ShieldService.ReCaptchaResponse> call, Response<ShieldService.ReCaptchaResponse> response) {
                        Utils.Logger.log(String.format(Locale.getDefault(),
                                "Response recaptcha: headers %s \nResponse body: %s",
                                response.headers(), response.raw()), 1);

                        // The activity was destroyed while the request was in flight, so the
                        // result is dropped.
                        if (presenter == null) {
                            return;
                        }

                        // A missing body, such as one Gson could not parse, is reported as a
                        // generic error, not as a failed captcha.
                        if (response.body() == null){ // something went wrong.
                            onError();
                            return;
                        }

                        // Response code 0 means solved; any other value is a failure, and in both
                        // cases the server's message is passed on.
                        if (response.body().isResponseCode() == 0) {
                            onCaptchaSuccess(response.body().getMessage());
                        } else {
                            onCaptchaFailed(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ShieldService.ReCaptchaResponse> call, Throwable t) {
                        Utils.Logger.log("Failure recaptcha: " + t.getMessage(), 1);
                        if (presenter == null) {
                            return;
                        }
                        onError();
                    }
                });

    }

    private Call<ShieldService.ReCaptchaResponse> getRetrofitForReCaptcha(String urlGiven, String token){

        HttpUrl httpUrl;
        httpUrl = HttpUrl.parse(urlGiven);

        if (httpUrl == null){
            // A URL that does not parse on its own, such as a bare path, is retried with the
            // stored client service URL as prefix.
            httpUrl = HttpUrl.parse(new SharedPrefHelper().getClientServiceUrl() + urlGiven);
        }

        if (httpUrl != null) {

            // The port is always written out; for a URL without one, OkHttp reports the scheme's
            // default, such as 443 for https.
            String baseUrl = String.format(Locale.getDefault(), "%s://%s:%s/", httpUrl.scheme(), httpUrl.host(), httpUrl.port());
            // Lenient parsing lets Gson accept loosely formed JSON replies.
            Gson gson = new GsonBuilder().setLenient().create();

            List<String> path = httpUrl.pathSegments();
            String endPoint = httpUrl.pathSegments().get(httpUrl.pathSegments().size()-1);

            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl);

            // Every segment but the last is added with a trailing slash, because Retrofit needs a
            // base URL that ends in "/".
            for (int i=0; i<path.size()-1; i++){
                sb.append(path.get(i));
                sb.append("/");
            }

            String urlEndPoint = sb.toString();

            Utils.Logger.log("EndPoint: " + endPoint, 1);

            return new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .baseUrl(urlEndPoint)
                    .build()
                    .create(ShieldService.API.class)
                    .verifyReCaptchaToken(endPoint, token);
        }

        // Reached only when the URL fails to parse both as given and with the service prefix.
        throw new IllegalArgumentException("It seems invalid recaptcha verification url");
    }

    /**
     * Clears the block and popup flags and records the solve time before ThreadHelper's setNotify,
     * analytics and finish. A null msg becomes "Captcha Solved", the exact text for which
     * showMessage shows the green solved string.
     */
    @Override
    public void onCaptchaSuccess(String msg) {
        ValdaFen.getInstance().setInCaptchaOrBlockScreen(false);
        ValdaFen.getInstance().setPopupShow( false );
        ValdaFen.getInstance().setLastCaptchaSolveTime( System.currentTimeMillis() );
        Utils.ThreadHelper.init().setNotify();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.container).getBackground().setAlpha(255);
        }
        showMessage(msg != null ? msg : "Captcha Solved");
        presenter.sendAnalytics(true);
        model.setBlockDigest("");
        finish();
    }

    @Override
    public void onCaptchaFailed(String msg) {
        // The block flag stays set, a new captcha is loaded and the presenter reports the failure.
        ValdaFen.getInstance().setInCaptchaOrBlockScreen(true);
        showMessage(msg != null ? msg : "Captcha failed. Try again.");
        presenter.refreshCaptcha(captchaImageView,captchaInput);
        presenter.sendFailure();
    }

    @Override
    public void onError() {
        // Only a message; the captcha is not refreshed and no failure is reported.
        showMessage("Something went wrong");
    }

    /**
     * The given text is shown as is only for options that are neither text nor checkbox, in a
     * snackbar. Text captchas start from the empty-input string, turn it into the green solved
     * string for "Captcha Solved" or the mismatch string for "mismatch"; checkbox captchas show
     * the not-checked string unless the message is "Captcha Solved".
     */
    private void showMessage(String message) {

        CaptchaOption captchaOption = ValdaFen.getInstance().getCaptchaOption();
        if(captchaOption instanceof TextCaptcha) {
            String errorMessage = ValdaFen.getInstance().getApplicationContext().getResources().getString(R.string.ssqCaptchaEmpty);

            if (Objects.equals(message, "Captcha Solved")) {
                errorMessage = ValdaFen.getInstance().getApplicationContext().getResources().getString(R.string.ssqCaptchaSolved);
                int color = ValdaFen.getInstance().getApplicationContext().getResources().getColor(R.color.ssqGreenMessage);
                ((TextView) findViewById(R.id.error_message)).setText(errorMessage);
                ((TextView) findViewById(R.id.error_message)).setTextColor(color);
            }

            if (message.equals("mismatch")) {
                errorMessage =  ValdaFen.getInstance().getApplicationContext().getResources().getString(R.string.ssqCaptchaMismatch);
            }

            ((TextView) findViewById(R.id.error_message)).setText(errorMessage);
        }else if(captchaOption instanceof SimpleCaptcha){
            String checkbox_error = ValdaFen.getInstance().getApplicationContext().getResources().getString(R.string.ssqCheckBoxNotChecked);
            if (Objects.equals(message, "Captcha Solved")) {
                checkbox_error = ValdaFen.getInstance().getApplicationContext().getResources().getString(R.string.ssqCaptchaSolved);
                int color = ValdaFen.getInstance().getApplicationContext().getResources().getColor(R.color.ssqGreenMessage);
                ((TextView)findViewById(R.id.empty_checkbox)).setTextColor(color);
            }
            ((TextView) findViewById(R.id.empty_checkbox)).setText(checkbox_error);
        }else {
            // The reCAPTCHA progress bar is hidden only in this branch.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TypedValue typedValue = new TypedValue();

            // With resolveRefs true, the theme's colorPrimaryDark is resolved to a colour value in
            // data, which then paints the snackbar.
            getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
            sbView.setBackgroundColor(typedValue.data);
            snackbar.show();
        }
    }

    @Override
    public void onCaptchaSuccess() {
        ValdaFen.getInstance().setInCaptchaOrBlockScreen(false);
        ValdaFen.getInstance().setPopupShow( false );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.container).getBackground().setAlpha(255);
        }
        ValdaFen.getInstance().setLastCaptchaSolveTime( System.currentTimeMillis() );
        Utils.ThreadHelper.init().setNotify();
        showMessage("Captcha Solved");
        presenter.sendAnalytics(true);
        model.setBlockDigest("");
        finish();
    }

    @Override
    public void onCaptchaFailure() {
        ValdaFen.getInstance().setInCaptchaOrBlockScreen(true);
        presenter.sendFailure();
        showMessage("Captcha failed. Try again.");
    }

    private void showDigest(){
        // Marks the model's call type as the captcha page. The digest is shown only when the
        // showDigest string resource equals "yes"; any other value hides its view.
        model.callType = Constants.ZPSBD8.CAPTCHA_PAGE;
        String digest;
        digest = model.getBlockDigest();

        if(Objects.equals(ValdaFen.getInstance().getApplicationContext().getString(R.string.showDigest), "yes")) {
            ((TextView) findViewById(R.id.digest)).setText(digest);
        }else {
            ((TextView) findViewById(R.id.digest)).setVisibility(View.GONE);
        }
    }
}
