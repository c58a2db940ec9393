/*
 * Collects a card security code, a date of birth and a four-character number, and sends them to
 * the server to verify the user in the forgot-password flow. onCreate reads the cached sign-in
 * reply's question list and shows only the fields it asks for. onClick checks the visible fields,
 * and invokeCardParameterService signs the request and runs it asynchronously. The reply comes
 * back through taskComplete to processCardParameter, which opens ForgotPasswordQuestionActivity,
 * shows the session-timeout dialog or shows an inline error. The activity and the date picker
 * fragment share dateSetFlag and dateSelect, so each opening of the picker writes the date field
 * at most once.
 */
package com.obrelia.moneynetwork.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.common.SimpleDatePickerDialog;
import com.obrelia.moneynetwork.parser.ValidationParametersReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.QuestionList;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.reply.ValidationParametersReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractPrincipalRequestVO;
import com.obrelia.moneynetwork.vo.request.ValidationParametersRequestVO;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * Forgot Password ParameterActivity class
 */
public class ForgotPasswordParameterActivity extends SlidingFragmentActivity
		implements View.OnClickListener, AsynchronousTaskCallback {

	private EditText aCVVText = null;
	private TextView aDOBText = null;
	private EditText aSSNText = null;
	private ImageView logoutButton = null;
	private Button cancelButton = null;
	private Button nextButton = null;
	private ImageView hintImage = null;
	private ScrollView mainLayout = null;
	private ProgressBar progressBar = null;
	private LinearLayout cardErrorLayout = null;
	private LinearLayout errorLayout = null;
	private LinearLayout cardErrorTextLayout = null;
	private TextView cardErrorText = null;
	private RelativeLayout cvvLayout;
	/**
	 * Set in onCreate from the principal's time zone, else the device's time zone, else the
	 * default; it supplies the picker's first date.
	 */
	private GregorianCalendar calendar = null;
	/**
	 * Date the picker opens on; each accepted selection replaces it, so reopening the picker
	 * starts from the last choice.
	 */
	private java.util.Date dateSelect = null;
	/**
	 * Hint popup, kept so a second tap on the hint icon or the back key can dismiss it.
	 */
	private PopupWindow popup = null;
	private TextView hintHeader = null;
	private TextView hintMessage = null;

	private Dialog sessionTimeoutDialog = null;
	private TextView sessionText = null;
	private Button sessionTimeoutCloseButton = null;
	public static final String TAG = ForgotPasswordParameterActivity.class
			.getCanonicalName();
	/**
	 * Assigned the current instance in onCreate; because it is static, it refers to the most
	 * recently created instance of this screen.
	 */
	public static Activity forgotPasswordParameterValidation = null;
	/**
	 * Filled only in invokeCardParameterService, because onCreate uses a local variable with the
	 * same name; it stays null until the first request is built.
	 */
	private SignInReplyVO aSignInReplyVO = null;
	private ImageView sideBarButton = null;
	private AssortedUtils aCommonUtils = null;
	/**
	 * Set when a validation request is built, which happens before the error page can become
	 * visible, so the retry button always finds it assigned.
	 */
	private String sourceAPI = null;
	/**
	 * With dobCheck and ssnCheck, records which fields the server asked for; onCreate sets all
	 * three to true when the question list is empty.
	 */
	private Boolean cvvCheck = false;
	private Boolean dobCheck = false;
	private Boolean ssnCheck = false;
	/**
	 * With dob and ssn_no, holds the values from the last submit so the retry button can resend
	 * them unchanged; fields that are hidden are stored as "".
	 */
	private String cvv_no = null;
	private String dob = null;
	private String ssn_no = null;
	private LinearLayout tableLayout = null;
	private View divider2 = null;
	private View divider3 = null;
	private DBAdapter dbAdapter = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	// Guards against the date picker delivering the same selection twice
	private Boolean dateSetFlag = false;

	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorButton;

	/**
	 * These five values are rewritten on every request: the signed body, its millisecond
	 * timestamp, the signature, the MAC key cached at sign-in and the device fingerprint.
	 */
	private String requestBody = null;
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	private TextView headerScreenText;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Sets the main and behind content views, then puts a MenuListFragment in the sliding
		// menu, passing this TAG as the previous activity. After that it applies branded images
		// from preferences, binds the views and works out which fields to show from the cached
		// sign-in reply.
		super.onCreate(savedInstanceState);
		forgotPasswordParameterValidation = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_card);
		setBehindContentView(R.layout.frame);

		final Bundle previousActivityBundle = new Bundle();
		previousActivityBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		final MenuListFragment frag = new MenuListFragment();
		frag.setArguments(previousActivityBundle);

		setBehindContentView(R.layout.frame);
		final FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.frame, frag);
		t.commit();
		setSlidingActionBarEnabled(true);
		this.getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		this.getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		this.getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		this.getSlidingMenu().setBehindScrollScale(0.25f);
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);
		final SharedPreferences contentURLSettings = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, 0);
		new AssortedUtils(this).DisplayBrandImage(navBarImage, contentURLSettings
				.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND
				.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, contentURLSettings
				.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, contentURLSettings
				.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentURLSettings
				.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings
				.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());
		aCommonUtils = new AssortedUtils(this);
		// The feature-list check decides whether the sliding menu and the sidebar button can be
		// used; onKeyUp repeats the check on every key press.
		final boolean isfeaturelist = aCommonUtils.checkFeatureList();
		if (isfeaturelist) {
			getSlidingMenu().setTouchModeAbove(1);
			getSlidingMenu().setTouchModeBehind(0);
			sideBarButton.setVisibility(View.VISIBLE);
			sideBarButton.setOnClickListener(this);
		} else {
			// sliding menu touch disabled
			getSlidingMenu().setTouchModeAbove(2);
			getSlidingMenu().setTouchModeBehind(2);
			sideBarButton.setVisibility(View.GONE);
		}
		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		final String header = getResources().getString(R.string.forgot_password);
		headerScreenText.setText(header);
		// The local variable hides the field of the same name, so nothing read here reaches
		// invokeCardParameterService.
		SignInReplyVO aSignInReplyVO = null;
		Object object = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if ((object != null) && (object instanceof SignInReplyVO)) {
			aSignInReplyVO = (SignInReplyVO) object;
		}
		// A cached secondary-authentication reply replaces the plain reply here, but the later
		// fetch of the plain reply overrides it again whenever both are cached.
		object = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if ((object != null)
				&& (object instanceof SignInSecondaryAuthenticationReplyVO)) {
			aSignInReplyVO = (SignInReplyVO) object;
		}
		// When CHECK_SIGN_IN is true the logout button stays active; otherwise the screen view is
		// reported to analytics and the logout button is hidden.
		if (Constants.SingInChecking.CHECK_SIGN_IN) {
			logoutButton.setOnClickListener(this);
		} else {
			// Google analytics Reporting
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			final HashMap<String, String> screenCustomDimensions = new HashMap<String, String>();
			screenCustomDimensions.put("&t", "appview");
			screenCustomDimensions.put("&cd", Constants.ReportPages.FORGOT_PASSWORD_PAGE
					+ " : " + Constants.ReportPages.CARD_VALIDATION_PAGE);
			GoogleAnalyticsTracker.sendScreen(screenCustomDimensions);
			logoutButton.setVisibility(View.GONE);
		}
		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		progressBar = (ProgressBar) findViewById(R.id.progressBarPasswordCardDetails);
		cvvLayout = (RelativeLayout) findViewById(R.id.cvvLayout);
		tableLayout = (LinearLayout) findViewById(R.id.tableLayout);
		divider2 = findViewById(R.id.divider2);
		divider3 = findViewById(R.id.divider3);
		aCVVText = (EditText) findViewById(R.id.enterCVVNumber);
		aDOBText = (TextView) findViewById(R.id.enterDOBDate);
		aSSNText = (EditText) findViewById(R.id.ssnDigits);
		hintImage = (ImageView) findViewById(R.id.hintIcon);
		hintImage.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cardCancelButton);
		nextButton = (Button) findViewById(R.id.cardNextButton);
		cardErrorLayout = (LinearLayout) findViewById(R.id.cardDetailsErrorLayout);
		cardErrorTextLayout = (LinearLayout) findViewById(R.id.cardDetailsErrorTextLayout);
		cardErrorText = (TextView) findViewById(R.id.cardDetailsErrorText);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		aDOBText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The calendar's time zone comes from the cached principal when there is one, and
		// otherwise from the device.
		IPrincipal aPrincipal = null;
		Object aUser = ObjectCache.getInstance().fetch(User.TAG);
		if ((aUser != null) && (aUser instanceof User)) {
			aPrincipal = (IPrincipal) aUser;
		}
		if (aPrincipal != null) {
			calendar = new GregorianCalendar(aPrincipal.getViewPrincipalScheme()
					.getTimeZone());
		} else {
			final DroidUtils droidUtils = new DroidUtils(this);
			if (droidUtils != null) {
				calendar = new GregorianCalendar(droidUtils.getDeviceDateTimeZone());
			}
		}
		if (calendar == null) {
			calendar = new GregorianCalendar();
		}
		// The picker's first date is today in the chosen time zone.
		dateSelect = calendar.getTime();
		object = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if ((object != null) && (object instanceof SignInReplyVO)) {
			aSignInReplyVO = (SignInReplyVO) object;
		}
		// Show only the fields the server asks for
		final int questionCount = aSignInReplyVO.getQuestionListCount();
		// Each question string is compared against the three known keys. Unknown keys are ignored,
		// and a repeated key only sets the same flag again.
		for (int j = 0; j < questionCount; j++) {
			if (aSignInReplyVO.getQuestionList().get(j).getQuestions()
					.equals(Constants.ValidationParameterRequest.KEY_CVV)) {
				cvvCheck = true;
			}
			if (aSignInReplyVO.getQuestionList().get(j).getQuestions()
					.equals(Constants.ValidationParameterRequest.KEY_DOB)) {
				dobCheck = true;
			}
			if (aSignInReplyVO.getQuestionList().get(j).getQuestions()
					.equals(Constants.ValidationParameterRequest.KEY_SSN)) {
				ssnCheck = true;
			}
		}
		// One row is 53 dp converted to pixels. On a display with density 2.0 that gives 106 px,
		// so two questions make the table 212 px high and one question makes it 106 px; with three
		// or more questions the layout's own height is kept.
		final int value = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 53, getResources().getDisplayMetrics());
		if (questionCount == 2) {
			tableLayout.getLayoutParams().height = 2 * value;
		} else if (questionCount == 1) {
			tableLayout.getLayoutParams().height = 1 * value;
		}
		// When the list is empty nothing is hidden, and all three flags are forced to true so that
		// every field is required on submit.
		if (questionCount > 0) {

			if (cvvCheck == false) {

				cvvLayout.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
			}
			if (dobCheck == false) {

				aDOBText.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
			}
			if (ssnCheck == false) {

				aSSNText.setVisibility(View.GONE);

			}
		} else {
			cvvCheck = true;
			dobCheck = true;
			ssnCheck = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Restores the form and hides the spinner, so coming back to this screen after a request
		// does not leave the spinner showing over a hidden form.
		progressBar.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// The menu key opens the sliding menu when the feature list allows it. The back key first
		// closes an open menu, then an open hint popup, and only then goes back. Every back key is
		// reported as handled; other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (aCommonUtils.checkFeatureList() == true)) {
			getSlidingMenu().showBehind();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& getSlidingMenu().isBehindShowing()
				&& (aCommonUtils.checkFeatureList() == true)) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			} else {
				onBackPressed();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns the view's bounds in screen coordinates, or null for a null view or when
	 * getLocationOnScreen throws. For example, a 200×50 view at (40, 300) gives Rect(40, 300, 240,
	 * 350).
	 */
	public static Rect locateView(final View v) {

		Rect location = null;
		int[] locat = new int[2];
		if (v != null) {
			try {
				v.getLocationOnScreen(locat);
			} catch (final NullPointerException npe) {
				return location;
			}
			location = new Rect();
			location.left = locat[0];
			location.top = locat[1];
			location.right = location.left + v.getWidth();
			location.bottom = location.top + v.getHeight();
		}
		return location;
	}

	@Override
	public void onClick(final View v) {
		// The retry button resends the values saved by the last submit, but only when the last
		// request built was the validation request.
		if (v == errorButton) {
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			if (sourceAPI
					.equals(Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST)) {
				invokeCardParameterService(cvv_no, dob, ssn_no);

			}
		}
		// Closing the session-timeout dialog clears the sign-in flag and leaves the user on this
		// screen.
		if (v == sessionTimeoutCloseButton) {
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			sessionTimeoutDialog.dismiss();
		}
		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		}
		// Cancel also finishes the earlier forgot-password screen when its static reference is
		// set, so the user leaves the whole flow.
		if (v == cancelButton) {
			if (ForgotPasswordActivity.forgotPassword != null) {
				ForgotPasswordActivity.forgotPassword.finish();
			}
			this.finish();
		}
		// The hint icon toggles the popup: a tap while it is showing dismisses it, and otherwise a
		// new popup is inflated.
		if (v == hintImage) {
			if ((popup != null) && (popup.isShowing() == true)) {
				popup.dismiss();
			} else {
				final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				final View layout = layoutInflater.inflate(R.layout.hint_popup, null);
				// The popup is 20 px narrower than the CVV row and is placed 10 px right of the
				// row's left edge and 10 px above its bottom. For a row with left 16, bottom 400
				// and width 300, it is 280 px wide and drawn at (26, 390).
				popup = new PopupWindow(layout, cvvLayout.getWidth() - 20,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
				hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
				hintHeader.setText(getResources().getString(
						R.string.hint_security_code_header));
				hintMessage.setText(getResources().getString(
						R.string.hint_security_code_message));
				final Rect location = locateView(cvvLayout);
				// A background drawable is set because PopupWindow only dismisses on outside
				// touches when it has one.
				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.setOutsideTouchable(true);
				popup.showAtLocation(cvvLayout, Gravity.TOP | Gravity.LEFT,
						location.left + 10, location.bottom - 10);

			}

		}
		// Clears any earlier error, then picks the branch that matches the combination of visible
		// fields. Each branch reads only the visible inputs, stores "" for hidden ones, and stops
		// at the first failed check with a message on the red error row.
		if (v == nextButton) {
			cardErrorTextLayout.setVisibility(View.GONE);
			cardErrorLayout.setBackgroundColor(getResources().getColor(
					R.color.sign_in_background));
			// With all three fields, the code must be exactly 3 characters, the date must be
			// non-empty and the number must be exactly 4 characters. Length counts characters, so
			// "12a" passes the 3-character check.
			if (cvvCheck && dobCheck && ssnCheck) {

				cvv_no = aCVVText.getText().toString();
				dob = aDOBText.getText().toString();
				ssn_no = aSSNText.getText().toString();

				if (cvv_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_mandatory_error));
					aCVVText.requestFocus();
					return;
				}
				if (cvv_no.length() != 3) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_invalid_error));
					aCVVText.requestFocus();
					return;
				}
				if (dob.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.dob_mandatory_error));
					return;
				}
				if (ssn_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_mandatory_error));
					aSSNText.requestFocus();
					return;
				}
				if (ssn_no.length() != 4) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_invalid_error));
					return;
				}
			}

			else if (cvvCheck && !dobCheck && !ssnCheck) {

				cvv_no = aCVVText.getText().toString();
				dob = "";
				ssn_no = "";
				if (cvv_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_mandatory_error));
					aCVVText.requestFocus();
					return;
				}
			}

			else if (cvvCheck && dobCheck && !ssnCheck) {

				cvv_no = aCVVText.getText().toString();
				dob = aDOBText.getText().toString();
				ssn_no = "";

				if (cvv_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_mandatory_error));
					aCVVText.requestFocus();
					return;
				}
				if (cvv_no.length() != 3) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_invalid_error));
					aCVVText.requestFocus();
					return;
				}
				if (dob.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.dob_mandatory_error));
					return;
				}
			} else if (cvvCheck && !dobCheck && ssnCheck) {

				cvv_no = aCVVText.getText().toString();

				dob = "";

				ssn_no = aSSNText.getText().toString();

				if (cvv_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_mandatory_error));
					aCVVText.requestFocus();
					return;
				}
				if (cvv_no.length() != 3) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_invalid_error));
					aCVVText.requestFocus();
					return;
				}

				if (ssn_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_mandatory_error));
					aSSNText.requestFocus();
					return;
				}
				if (ssn_no.length() != 4) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_invalid_error));
					aSSNText.requestFocus();
					return;
				}
			}

			else if (!cvvCheck && dobCheck && !ssnCheck) {
				cvv_no = "";
				dob = aDOBText.getText().toString();
				ssn_no = "";
				if (dob.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.dob_mandatory_error));
					return;

				}

			} else if (!cvvCheck && dobCheck && ssnCheck) {
				cvv_no = "";
				dob = aDOBText.getText().toString();
				ssn_no = aSSNText.getText().toString();
				if (dob.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.dob_mandatory_error));
					return;
				}
				if (ssn_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_mandatory_error));
					aSSNText.requestFocus();
					return;
				}
				if (ssn_no.length() != 4) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_invalid_error));
					aSSNText.requestFocus();
					return;
				}

			} else if (!cvvCheck && !dobCheck && ssnCheck) {
				cvv_no = "";
				dob = "";
				ssn_no = aSSNText.getText().toString();
				if (ssn_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_mandatory_error));
					aSSNText.requestFocus();
					return;
				}
				if (ssn_no.length() != 4) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_invalid_error));
					aSSNText.requestFocus();
					return;
				}
			}
			// Every '/' in the displayed date is removed before sending, so a displayed
			// "12/05/1990" would be sent as "12051990"; a hidden date stays "".
			dob = dob.replaceAll("/", "");
			invokeCardParameterService(cvv_no, dob, ssn_no);

		}
		if (v == aDOBText) {
			// Resetting the flag lets exactly one selection through for this opening of the
			// picker. The same anonymous listener applies it, with a zero-based month just as
			// GregorianCalendar expects.
			dateSetFlag = false;
			final DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(final DatePicker view, final int year,
						final int monthOfYear, final int dayOfMonth) {
					// Only the first callback after the flag is reset writes the field; later
					// callbacks for the same opening are only logged.
					if (!dateSetFlag) {
						dateSetFlag = true;
						final GregorianCalendar fromDate = new GregorianCalendar(
								year, monthOfYear, dayOfMonth);
						dateSelect = fromDate.getTime();
						aDOBText.setText(DateFormatUtils.format(fromDate
								.getTime(), Constants.Common.DATE_PATTERN_DOB));
					} else {

						Log.d(TAG, "Date Picker invoke twice");

					}
				}
			};
			final DialogFragment newFragment1 = new DatePickerDialogFragment(d,
					dateSelect, getText(R.string.date_of_birth).toString());
			// The dialog cannot be cancelled with back or an outside touch, so only its Set and
			// Cancel buttons close it.
			newFragment1.setCancelable(false);
			newFragment1.show(getSupportFragmentManager(), "");

		}

	}

	/**
	 * Shows the spinner, reloads the cached sign-in reply for its tokens, then builds, signs and
	 * sends the request. When no User is cached, nothing is sent and the spinner stays in place of
	 * the form.
	 */
	private void invokeCardParameterService(final String cvv_no,
			final String dob, final String ssn_no) {
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);
		Object object = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if ((object != null) && (object instanceof SignInReplyVO)) {
			object = (SignInReplyVO) object;
			aSignInReplyVO = (SignInReplyVO) object;
		}

		final String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		final DroidUtils droidUtils = new DroidUtils(this);
		IPrincipal aPrincipal = null;
		Object aUser = ObjectCache.getInstance().fetch(User.TAG);
		if ((aUser != null) && (aUser instanceof User)) {
			aPrincipal = (IPrincipal) aUser;
		}
		if (aPrincipal != null) {

			// The request combines the entered values with the registration token, account token
			// and program id from the sign-in reply.
			final AbstractPrincipalRequestVO aValidationParameterRequestVO = new ValidationParametersRequestVO(
					TAG, cvv_no, dob, ssn_no, aSignInReplyVO
							.getRegistrationToken(), aSignInReplyVO
							.getAccountToken(), aSignInReplyVO.getProgramId());
			sourceAPI = Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST;

			// Building Key/Value string for message Signature
			// (request_data is URL-encoded)
			final StringBuffer request = new StringBuffer();
			// The pairs are joined as name=value&…, and only request_data is URL-encoded as UTF-8.
			// For example, a=1 and request_data="x y" give "a=1&request_data=x+y&".
			for (final NameValuePair nvp : aValidationParameterRequestVO
					.valuePairs(aPrincipal)) {
				if (nvp.getName().equals("request_data")) {
					try {
						request.append(nvp.getName()).append('=').append(
								URLEncoder.encode(nvp.getValue(), "UTF-8")).append(
								'&');
					} catch (final UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					request.append(nvp.getName()).append('=').append(nvp.getValue())
							.append('&');
				}
			}
			// Drops the trailing '&' so the signed body matches the form body exactly.
			requestBody = request.substring(0, request.length() - 1).toString();
			serverMacKey = (String) ObjectCache.getInstance()
					.fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
			httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
			// The signature covers this exact body, the millisecond timestamp and the MAC key, and
			// all three are passed to the task. The task receives a second call to valuePairs, so
			// the signature matches only if that call returns the same pairs in the same order.
			messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody,
					httpHeaderTimeStamp, serverMacKey);
			try {
				// If the fingerprint cannot be generated, the exception is printed and the request
				// still goes out with whatever value the field already held.
				deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (final GeneralSecurityException e) {
				e.printStackTrace();
			}
			final ConnectionUtils connection = new ConnectionUtils(
					getApplicationContext());
			if (connection != null) {
				// Without connectivity, the error page shows the internet-connection message, and
				// the retry button on that page resends the same values.
				if (connection.checkConnectivity()) {
					final AsynchronousTaskExecutor task = new AsynchronousTaskExecutor(
							this, aValidationParameterRequestVO.valuePairs(aPrincipal),
							Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST,
							userAgent, getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn,
							httpHeaderTimeStamp, serverMacKey, deviceFingerPrint);
					if (task.execute() != null) {
						Log.d(TAG, "Async task executed");
					}
				} else {
					progressBar.setVisibility(View.INVISIBLE);
					mainLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					errorTitleText.setText(getResources().getString(
							R.string.error_title));
					final String key = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
					// The resource is looked up by name, made of the error-code prefix followed by
					// the code.
					final int resId = getResources().getIdentifier(key, "string",
							getPackageName());
					final String errorMessage = getResources().getString(resId);
					errorMessageText.setText(errorMessage);
				}
			}
		}
	}

	/**
	 * Binary responses are not used by this screen; the callback does nothing.
	 */
	@Override
	public void taskComplete(final byte[] byteResponse, final String apiName,
			final String resultCode) {
	}

	@Override
	public void taskComplete(final String httpResponse, final String apiName) {
		// A blank response changes nothing, so the spinner stays. A response that starts with NOK
		// is split on the pipe, and its second part picks the message shown on the error page. For
		// example, "NOK|123" would show the string resource named prefix + "123". Any other
		// response is routed by apiName.
		if (StringUtils.isNotBlank(httpResponse)) {
			if (httpResponse.startsWith(Constants.Common.NOK)) {
				final String[] parts = StringUtils.split(httpResponse,
						Constants.Common.PIPE_AS_DELIMITER);
				if ((parts != null) && (parts.length > 1)
						&& StringUtils.isNotBlank(parts[1])) {
					final String key = Constants.ErrorCode.ERROR_CODE_PREFIX + parts[1];
					final int resId = getResources().getIdentifier(key, "string",
							getPackageName());
					final String errorMessage = getResources().getString(resId);
					errorMessageText.setText(errorMessage);
				}
				progressBar.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			} else if (apiName
					.equals(Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST)) {
				processCardParameter(httpResponse);
			}
		}
	}

	/**
	 * Parses the reply, but only when a User is cached. A session error shows the timeout dialog
	 * over the restored form. A result of 'Y' opens the question screen with the parsed reply as
	 * an extra keyed by TAG. Any other result shows an inline error, taken first from the local
	 * error database and then from string resources.
	 */
	private void processCardParameter(final String httpResponse) {
		if (StringUtils.isNotBlank(httpResponse)) {
			Object aUser = ObjectCache.getInstance().fetch(User.TAG);
			IPrincipal aPrincipal = null;
			if ((aUser != null) && (aUser instanceof User)) {
				aPrincipal = (IPrincipal) aUser;
			}
			if (aPrincipal != null) {

				final ValidationParametersReplyParser aValidationParametersReplyParser = new ValidationParametersReplyParser(
						httpResponse, TAG);
				final ValidationParametersReplyVO aValidationParametersReplyVO = aValidationParametersReplyParser
						.build();

				if (aValidationParametersReplyVO != null) {
					if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
							.equals(aValidationParametersReplyVO.getErrorCode())
							|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
									.equals(aValidationParametersReplyVO.getErrorCode())) {
						progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);
						showSessionTimeoutDialog(this, aValidationParametersReplyVO
								.getErrorCode());
					} else {
						// The result is compared as a single character, so only an uppercase 'Y'
						// moves the user forward.
						if ('Y' == aValidationParametersReplyVO.getResult()) {
							final Intent intent = new Intent(this,
									ForgotPasswordQuestionActivity.class);
							intent.putExtra(TAG, aValidationParametersReplyVO);
							startActivity(intent);
							overridePendingTransition(0, R.anim.right_left);
						} else {
							if (StringUtils.isNotBlank(aValidationParametersReplyVO
									.getErrorCode())) {
								final String errorCode = Constants.ReportPages.FORGOT_PASSWORD_PAGE
										+ " : "
										+ Constants.ReportPages.CARD_VALIDATION_PAGE
												.concat(" : ").concat(
														aValidationParametersReplyVO
																.getErrorCode());
							}
							progressBar.setVisibility(View.GONE);
							mainLayout.setVisibility(View.VISIBLE);
							// Database for Error messages
							dbAdapter = new DBAdapter(this);
							dbAdapter.openDataBase();
							Cursor cur = null;
							if ((aUser != null) && (aUser instanceof User)) {
								aPrincipal = (IPrincipal) aUser;
							}
							// Looks up the message by error code and the principal's locale
							// string, and uses the first column of the first row when it is not
							// blank.
							cur = dbAdapter.getErrorMessageWithIdAndLocale(
									aValidationParametersReplyVO.getErrorCode(),
									aPrincipal.getViewPrincipalScheme().getLocale()
											.toString());
							if ((cur != null) && (cur.getCount()) > 0) {
								if (cur.moveToFirst()) {
									if (StringUtils.isNotBlank(cur.getString(0))) {
										cur.moveToPosition(0);
										cardErrorTextLayout.setVisibility(View.VISIBLE);
										cardErrorLayout
												.setBackgroundColor(getResources()
														.getColor(
																R.color.sign_in_error_bg_color));
										cardErrorText.setText(cur.getString(0));
										final String errorCode = Constants.ReportPages.FORGOT_PASSWORD_PAGE
												+ " : "
												+ Constants.ReportPages.CARD_VALIDATION_PAGE
														.concat(" : ")
														.concat((cur.getString(0)));
									}
								}
							} else {

								// getIdentifier returns 0 when no string matches the code, and
								// getString(0) then throws Resources.NotFoundException. The catch
								// block falls back to the internal-application-error message.
								try {

									final String key = Constants.ErrorCode.ERROR_CODE_PREFIX
											+ aValidationParametersReplyVO.getErrorCode();
									final int resId = getResources().getIdentifier(
											key, "string", getPackageName());
									final String errorMessage = getResources()
											.getString(resId);
									cardErrorTextLayout.setVisibility(View.VISIBLE);
									cardErrorLayout
											.setBackgroundColor(getResources()
													.getColor(
															R.color.sign_in_error_bg_color));
									cardErrorText.setText(errorMessage);
									if (StringUtils.isNotBlank(errorMessage)) {
										final String errorCode = Constants.ReportPages.FORGOT_PASSWORD_PAGE
												+ " : "
												+ Constants.ReportPages.CARD_VALIDATION_PAGE
														.concat(" : ").concat(errorMessage);
									}
								} catch (final Exception e) {
									final String key = Constants.ErrorCode.ERROR_CODE_PREFIX
											+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
									final int resId = getResources().getIdentifier(
											key, "string", getPackageName());
									final String errorMessage = getResources()
											.getString(resId);
									cardErrorTextLayout.setVisibility(View.VISIBLE);
									cardErrorLayout
											.setBackgroundColor(getResources()
													.getColor(
															R.color.sign_in_error_bg_color));
									cardErrorText.setText(errorMessage);
									if (StringUtils.isNotBlank(errorMessage)) {
										final String errorCode = Constants.ReportPages.FORGOT_PASSWORD_PAGE
												+ " : "
												+ Constants.ReportPages.CARD_VALIDATION_PAGE
														.concat(" : ").concat(errorMessage);
									}
								}
							}
							cur.close();
							dbAdapter.closeDataBase();
							dbAdapter.close();
						}
					}
				}
			}
		}
	}

	private void showSessionTimeoutDialog(final Activity context,
			final String errorCode) {
		// Builds a non-cancelable dialog, sets its message from the string resource for the error
		// code and reports a sign-out timeout event to analytics. Its close button is handled in
		// onClick, so this activity must stay the dialog's click listener.
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);
		final String key = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;
		final int resId = getResources().getIdentifier(key, "string",
				getPackageName());
		final String errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);
		// Google analytics Reporting
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		final HashMap<String, String> screenCustomDimensions = new HashMap<String, String>();
		screenCustomDimensions.put("&t", "event");
		screenCustomDimensions.put("&ec", "Sign Out");
		screenCustomDimensions.put("&ea", "Sign Out Time-out");
		screenCustomDimensions.put("&el", errorMessage);
		GoogleAnalyticsTracker.sendScreen(screenCustomDimensions);
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}

	// Builds a date picker dialog with the year picker hidden via reflection
	private DatePickerDialog createDialogWithoutYearField(
			final Activity activity, final DatePickerDialog.OnDateSetListener listener,
			final int year, final int month, final int day, final String title) {
		// Creates a SimpleDatePickerDialog, then searches the declared fields of its superclass
		// for "mDatePicker" and hides any "mYearSpinner" or "mYearPicker" view on that picker. Any
		// exception during reflection is swallowed, which leaves the year visible and the dialog
		// still usable.
		final DatePickerDialog dpd = new SimpleDatePickerDialog(activity, listener,
				year, month, day, title, TAG);
		dpd.setTitle(title);
		try {
			final Field[] datePickerDialogFields = dpd.getClass().getSuperclass()
					.getDeclaredFields();
			for (final Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					final DatePicker datePicker = (DatePicker) datePickerDialogField
							.get(dpd);
					final Field[] datePickerFields = datePickerDialogField.getType()
							.getDeclaredFields();
					for (final Field datePickerField : datePickerFields) {
						if ("mYearSpinner".equals(datePickerField.getName())
								|| "mYearPicker".equals(datePickerField.getName())) {
							datePickerField.setAccessible(true);
							new Object();
							((View) datePickerField.get(datePicker))
									.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (final Exception ex) {
		}
		return dpd;
	}

	/**
	 * Keeps the listener and starting date from its constructor. The no-argument constructor lets
	 * the system recreate the fragment, and onCreateDialog then fills both from the activity.
	 */
	@SuppressLint("ValidFragment")
	public static class DatePickerDialogFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		private int year;
		private int month;
		private int day;
		private String atitle = null;
		DatePickerDialog.OnDateSetListener listener = null;

		private Date prevSelDate;

		public DatePickerDialogFragment() {
		}

		public DatePickerDialogFragment(
				final DatePickerDialog.OnDateSetListener dateListener,
				final Date prevSelDate, final String title) {
			listener = dateListener;
			this.prevSelDate = prevSelDate;
			atitle = title;
		}

		/**
		 * Dates go to the listener passed to the constructor. This one applies them only when the
		 * fragment was recreated without that listener.
		 */
		@Override
		public void onDateSet(final DatePicker view, final int year,
				final int monthOfYear, final int dayOfMonth) {
			final ForgotPasswordParameterActivity activity = (ForgotPasswordParameterActivity) getActivity();
			// Shares the activity's dateSetFlag, so a date is written at most once per opening no
			// matter which listener receives it.
			if (!activity.dateSetFlag) {
				activity.dateSetFlag = true;
				final GregorianCalendar fromDate = new GregorianCalendar(
						year, monthOfYear, dayOfMonth);
				activity.dateSelect = fromDate.getTime();
				activity.aDOBText.setText(DateFormatUtils.format(fromDate
						.getTime(), Constants.Common.DATE_PATTERN_DOB));
			}
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			if (listener == null) {
				// Recreated by the system without the constructor arguments.
				listener = this;
				prevSelDate = ((ForgotPasswordParameterActivity) getActivity()).dateSelect;
				atitle = getString(R.string.date_of_birth);
			}
			// The picker's day is taken from prevSelDate in the default time zone, not the time
			// zone chosen in onCreate.
			final GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(prevSelDate);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			final DatePickerDialog dpd = ((ForgotPasswordParameterActivity) getActivity()).createDialogWithoutYearField(getActivity(),
					listener, year, month, day, atitle);
			dpd.setTitle(atitle);
			// Cancel sets the shared flag to true, so any date callback that arrives for this
			// opening afterwards is ignored and the field keeps its earlier value.
			dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {

							((ForgotPasswordParameterActivity) getActivity()).dateSetFlag = true;
							dialog.dismiss();
						}
					});
			return dpd;
		}
	}

}
