/*
 * A registration step that asks for some mix of CVV, DOB and SSN, sends them to the mediation
 * service, and moves on to SecurityQuestionActivity when the server accepts them. onCreate reads
 * the question list from the cached SignInReplyVO to decide which fields to show and require, and
 * onClick checks the entries for that mix of fields. invokeCardParameterService then builds a
 * signed request and runs an AsynchronousTaskExecutor with this activity as the callback. The
 * reply comes back through taskComplete into processCardParameter, which shows a session-timeout
 * dialog, an inline error or the next screen. The date of birth is chosen in
 * DatePickerDialogFragment, and the dateSetFlag field shared with the activity lets only one date
 * through per opening of the picker.
 */
package com.obrelia.moneynetwork.activity.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
 * @description : Validation Parameter Activity refers to a step of the
 *              registration process. This Activity is used for verifying the
 *              user card details.
 * 
 */
public class GetValidationParametersActivity extends SlidingFragmentActivity
		implements View.OnClickListener, AsynchronousTaskCallback {
	/**
	 * Canonical class name, used as the previous-activity argument for the menu, as the intent
	 * extra key for the reply and as the tag given to the request and the parser.
	 */
	public static final String TAG = GetValidationParametersActivity.class
			.getCanonicalName();

	/**
	 * Holds the most recently created instance; it is assigned in onCreate and never cleared in
	 * this class.
	 */
	public static Activity getValidationParameter = null;

	/**
	 * CVV and SSN are typed in, while DOB is a plain TextView that only the date picker fills, in
	 * the DATE_PATTERN_DOB format.
	 */
	private EditText aCVVText = null;
	private TextView aDOBText = null;
	private EditText aSSNText = null;
	private ImageView logoutButton = null;
	private Button cancelButton = null;
	private Button nextButton = null;
	private ImageView hintImage = null;
	/**
	 * While a request runs, the progress bar replaces the form; onResume and the reply handlers
	 * swap them back.
	 */
	private ScrollView mainLayout = null;
	private ProgressBar progressBar = null;
	/**
	 * Inline validation errors are shown by giving cardErrorLayout the error background colour and
	 * making cardErrorTextLayout visible; each Next click resets both first.
	 */
	private LinearLayout cardErrorLayout = null;
	private LinearLayout cardErrorTextLayout = null;
	private TextView cardErrorText = null;
	/**
	 * Built in the user's or the device's time zone; it is only used to seed dateSelect.
	 */
	private GregorianCalendar calendar = null;
	/**
	 * The date the DOB picker opens on; it starts as the current time and is replaced by each date
	 * the picker applies.
	 */
	private Date dateSelect = null;
	/**
	 * Kept as a field so that a second tap on the hint icon, or Back, can dismiss the popup that
	 * is already showing.
	 */
	private PopupWindow popup = null;
	private TextView hintHeader = null;
	private TextView hintMessage = null;

	/**
	 * Session-timeout dialog parts; the close button is routed through onClick, which only
	 * dismisses the dialog.
	 */
	private Dialog sessionTimeoutDialog = null;
	private TextView sessionText = null;
	private Button sessionTimeoutCloseButton = null;
	/**
	 * Full-page error view used for offline and NOK replies; its try-again button re-sends the
	 * last values.
	 */
	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorLayout;
	private LinearLayout errorButton;

	/**
	 * Cached sign-in reply; it supplies the question list read in onCreate and the registration
	 * token, account token and program id for the request.
	 */
	private SignInReplyVO aSignInReplyVO = null;
	private ImageView sideBarButton = null;
	/**
	 * Set only when a request is actually built; the try-again button re-sends only when it equals
	 * the validate-parameter key.
	 */
	private String sourceAPI = null;

	/**
	 * Which of the three fields are required; when the sign-in reply lists no questions, all three
	 * become true.
	 */
	private Boolean cvvCheck = false;
	private Boolean dobCheck = false;
	private Boolean ssnCheck = false;

	/** user entered CVV */
	private String cvv_no = null;
	/** user entered DOB */
	private String dob = null;
	/** user entered SSN */
	private String ssn_no = null;
	/** header scree text */
	private TextView headerScreenText = null;
	/**
	 * Its height shrinks to one or two 53dp rows when the server asks for fewer questions.
	 */
	private LinearLayout tableLayout = null;
	private RelativeLayout cvvLayout;
	private View divider2 = null;
	private View divider3 = null;

	/** Object initialized for database activity */
	private DBAdapter dbAdapter = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	/**
	 * False while the picker may still apply a date; the first applied date, or the Cancel button,
	 * sets it to true, and a DOB tap resets it.
	 */
	private Boolean dateSetFlag = false;
	/** store the body string to send request web server */
	private String requestBody = null;
	/** store the timestamp string passed in http header */
	private String httpHeaderTimeStamp = null;
	/** store the message signature string passed in http header */
	private String messageSignatureSignIn = null;
	/** store the mac key passed in http header */
	private String serverMacKey = null;

	/** store the deviceFingerPrint string passed in http header */
	private String deviceFingerPrint = null;

	/**
	 * Setup must finish before any click, because the click handlers rely on the check flags, the
	 * calendar and dateSelect that are set at the end of this method.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strBackgfrndImgURL = null;
		String strSignOutlockImgURL = null;
		String strMenuImgURL = null;
		String strNavImgURL = null;
		// Published before any other setup, so the static reference exists even if a later step
		// throws.
		getValidationParameter = this;
		/* Start Analytics code */
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		// Analytics screen hit: "&t" marks an app view and "&cd" names the register page, step 2.
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", Constants.ReportPages.REGISTER_PAGE
						+ " : " + Constants.GAReports.STEP_2);
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		/* End Analytics code */

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_details);
		setBehindContentView(R.layout.frame);
		Bundle b = new Bundle();
		b.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		// The menu fragment is told which screen opened it through the KEY_PREVIOUS_ACTIVITY
		// argument.
		MenuListFragment leftMenu = new MenuListFragment();
		leftMenu.setArguments(b);
		setBehindContentView(R.layout.frame);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame, leftMenu);
		ft.commit();
		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);
		// Brand image URLs are read from private preferences, and each may be null; each one is
		// passed as read to DisplayBrandImage together with its content-type code.
		SharedPreferences contentURLSettings = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, 0);
		strBackgfrndImgURL = contentURLSettings.getString(
				Constants.Common.KEY_BG_IMAGE, null);
		AssortedUtils assortedUtils = new AssortedUtils(
				GetValidationParametersActivity.this);
		assortedUtils.DisplayBrandImage(navBarImage, strBackgfrndImgURL,
				BrandContentType.BACKGROUND.getCode());

		strNavImgURL = contentURLSettings.getString(
				Constants.Common.KEY_NAV_IMAGE, null);
		assortedUtils.DisplayBrandImage(vertNav1, strNavImgURL,
				BrandContentType.NAV.getCode());
		assortedUtils.DisplayBrandImage(vertNav2, strNavImgURL,
				BrandContentType.NAV.getCode());
		strMenuImgURL = contentURLSettings.getString(
				Constants.Common.KEY_MENU_IMAGE, null);
		assortedUtils.DisplayBrandImage(sideBarButton, strMenuImgURL,
				BrandContentType.MENU.getCode());
		strSignOutlockImgURL = contentURLSettings.getString(
				Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null);
		assortedUtils.DisplayBrandImage(logoutButton, strSignOutlockImgURL,
				BrandContentType.SIGNOUT_LOCK.getCode());

		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setTouchModeBehind(2);
		// The sidebar button and the logout button are hidden during this registration step.
		sideBarButton.setVisibility(View.GONE);

		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(
				R.string.registration_page));
		logoutButton.setVisibility(View.GONE);

		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		progressBar = (ProgressBar) findViewById(R.id.progressBarCardDetails);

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
		// The try-again button on the error page re-runs the last request through onClick.
		errorButton.setOnClickListener(this);

		aDOBText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// get the User's TimeZone
		ObjectCache objectStore = ObjectCache.getInstance();
		// The time zone for the calendar comes from the cached User's principal scheme; without a
		// User, the device time zone from DroidUtils is used instead.
		Object anUser = objectStore.fetch(User.TAG);

		IPrincipal aPrincipal = null;
		if (null != anUser && anUser instanceof User) {
			aPrincipal = (User) anUser;
		}if(null!=aPrincipal){
			calendar = new GregorianCalendar(aPrincipal
					.getViewPrincipalScheme().getTimeZone());
		}else {
               
			DroidUtils adroidUtil = new DroidUtils(this);
			if (null != adroidUtil) {
				calendar = new GregorianCalendar(adroidUtil
						.getDeviceDateTimeZone());

			}
		}

		// Last fallback, so that calendar is never null when dateSelect is read from it.
		if (null == calendar) {
			calendar = new GregorianCalendar();
		}

		dateSelect = calendar.getTime();

		// A missing or differently typed cache entry leaves aSignInReplyVO null, which makes count
		// 0 below.
		Object anObject = objectStore.fetch(SignInReplyVO.TAG);

		if (null != anObject && anObject instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) anObject;
		}

		// check the parameters getting from sign in reply json
		int count = 0;
		if (aSignInReplyVO != null)
			count = aSignInReplyVO.getQuestionListCount();
		// Each question string is matched against the three request keys, and a match turns on
		// that field's flag. Unknown strings are ignored, and repeated ones set the same flag
		// again.
		for (int i = 0; i < count; i++) {
			if (aSignInReplyVO.getQuestionList().get(i).getQuestions()
					.equals(Constants.ValidationParameterRequest.KEY_CVV))
				cvvCheck = true;
			if (aSignInReplyVO.getQuestionList().get(i).getQuestions()
					.equals(Constants.ValidationParameterRequest.KEY_DOB))
				dobCheck = true;
			if (aSignInReplyVO.getQuestionList().get(i).getQuestions()
					.equals(Constants.ValidationParameterRequest.KEY_SSN))
				ssnCheck = true;
		}
		// Height for the row changed dynamically according to the no of
		// parameters
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 53, getResources()
						.getDisplayMetrics());
		// The row height is 53dp in pixels: on a screen with density 2.0 that is 106px, so two
		// questions give 212px. Three or more questions keep the height from the layout.
		if (count == 2) {
			tableLayout.getLayoutParams().height = 2 * height;
		} else if (count == 1) {
			tableLayout.getLayoutParams().height = 1 * height;
		}
		// When the server lists questions, each field it does not list is hidden together with its
		// divider; when the list is empty, every field stays visible and all three flags become
		// required.
		if (count > 0) {
			if (cvvCheck == false) {
				cvvLayout.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);

			}
			if (dobCheck == false) {
				aDOBText.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);

			}
			if (ssnCheck == false)
				aSSNText.setVisibility(View.GONE);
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
		// Coming back to this screen, for example from SecurityQuestionActivity, restores the form
		// in place of the spinner.
		progressBar.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open hint popup and only otherwise goes back; returning true for
		// Back keeps the key from reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();

			} else {
				onBackPressed();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns the on-screen rectangle of a view, or null for a null view or when
	 * getLocationOnScreen throws a NullPointerException.
	 */
	public static Rect locateView(View v) {
		Rect location = null;
		int[] locat = new int[2];
		if (v != null) {
			try {
				v.getLocationOnScreen(locat);
			} catch (NullPointerException npe) {
				return location;
			}
			location = new Rect();
			location.left = locat[0];
			location.top = locat[1];
			// A view at screen point (40, 300) that is 200 wide and 60 high gives left 40, top
			// 300, right 240 and bottom 360.
			location.right = location.left + v.getWidth();
			location.bottom = location.top + v.getHeight();
		}
		return location;
	}

	/**
	 * view on click listener
	 * 
	 * @param v
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by comparing view identity; the session-close and sidebar branches
		// return early, and the other branches fall through, but a view matches at most one of
		// them.
		if (v == sessionTimeoutCloseButton) {
			sessionTimeoutDialog.dismiss();
			return;
		}
		
		// Retry shows the spinner and re-sends cvv_no, dob and ssn_no, which still hold the values
		// from the last Next click even though the input fields were cleared.
		if(v==errorButton){
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			if (sourceAPI
					.equals(Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST)) {
				invokeCardParameterService(cvv_no, dob, ssn_no);
			}
		}

		if (v == sideBarButton) {
			// To show the menu
			getSlidingMenu().showBehind();

			return;
		}

		// Cancel closes both this screen and the ValidateCardHolderActivity instance held in its
		// static field.
		if (v == cancelButton) {
			ValidateCardHolderActivity.validateCardHolder.finish();
			finish();
		}

		if (v == hintImage) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			} else {
			
				// Initialize a new instance of LayoutInflater service
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Inflate the custom layout/view
				View customView = inflater.inflate(R.layout.hint_popup, null);

				// The popup is 20px narrower than cvvLayout, as tall as its content, and focusable
				// so it can take key events.
				popup = new PopupWindow(
						customView,
						cvvLayout.getWidth() - 20,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						true
						);

				hintHeader = (TextView) customView.findViewById(R.id.hintHeader);
				hintMessage = (TextView) customView.findViewById(R.id.hintMessage);
				hintHeader.setText(getResources().getString(
						R.string.hint_security_code_header));
				hintMessage.setText(getResources().getString(
						R.string.hint_security_code_message));
				Rect location = GetValidationParametersActivity
						.locateView(cvvLayout);
				// An empty bitmap background together with outside-touchable lets taps outside the
				// popup dismiss it.
				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.setOutsideTouchable(true);
				// Anchored 10px right of cvvLayout's left edge and 10px above its bottom edge, so
				// the popup slightly overlaps the CVV row.
				popup.showAtLocation(cvvLayout, Gravity.TOP | Gravity.LEFT,
						location.left + 10, location.bottom - 10);
			}

		}

		// Each validation branch below handles one mix of required fields, and the first failed
		// rule shows its message and returns. Fields that are not required are sent as empty
		// strings.
		if (v == nextButton) {
			cardErrorTextLayout.setVisibility(View.GONE);
			cardErrorLayout.setBackgroundColor(getResources().getColor(
					R.color.sign_in_background));

			// All three required: CVV must be exactly 3 characters, DOB non-empty and SSN exactly
			// 4 characters; for example, a CVV of "12" shows cvv_invalid_error.
			if (cvvCheck && dobCheck && ssnCheck) {
				cvv_no = aCVVText.getText().toString();
				dob = aDOBText.getText().toString();
				ssn_no = aSSNText.getText().toString();
				if (cvv_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_mandatory_error));
					aCVVText.requestFocus();
					return;
				}

				else if (cvv_no.length() != 3) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_invalid_error));
					aCVVText.requestFocus();
					return;
				}

				else if (dob.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.dob_mandatory_error));
					return;
				}

				else if (ssn_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_mandatory_error));
					aSSNText.requestFocus();
					return;
				}

				else if (ssn_no.length() != 4) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_invalid_error));
					return;
				}

			} else if (cvvCheck && !dobCheck && !ssnCheck) {
				cvv_no = aCVVText.getText().toString();
				dob = "";
				ssn_no = "";

				if (cvv_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_mandatory_error));
					aCVVText.requestFocus();
					return;
				}
			} else if (cvvCheck && dobCheck && !ssnCheck) {
				cvv_no = aCVVText.getText().toString();
				dob = aDOBText.getText().toString();
				ssn_no = "";

				if (cvv_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_mandatory_error));
					aCVVText.requestFocus();
					return;
				}

				else if (cvv_no.length() != 3) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_invalid_error));
					aCVVText.requestFocus();
					return;
				}

				else if (dob.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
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
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_mandatory_error));
					aCVVText.requestFocus();
					return;
				}

				else if (cvv_no.length() != 3) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.cvv_invalid_error));
					aCVVText.requestFocus();
					return;
				}

				else if (ssn_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_mandatory_error));
					aSSNText.requestFocus();
					return;
				}

				else if (ssn_no.length() != 4) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_invalid_error));
					aSSNText.requestFocus();
					return;
				}
			} else if (!cvvCheck && dobCheck && !ssnCheck) {
				cvv_no = "";
				dob = aDOBText.getText().toString();
				ssn_no = "";

				if (dob.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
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
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.dob_mandatory_error));
					return;
				}

				else if (ssn_no.equals("")) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_mandatory_error));
					aSSNText.requestFocus();
					return;
				}

				else if (ssn_no.length() != 4) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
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
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_mandatory_error));
					aSSNText.requestFocus();
					return;
				}

				else if (ssn_no.length() != 4) {
					cardErrorTextLayout.setVisibility(View.VISIBLE);
					cardErrorLayout.setBackgroundColor(getResources()
							.getColor(R.color.sign_in_error_bg_color));
					cardErrorText.setText(getResources().getString(
							R.string.ssn_invalid_error));
					aSSNText.requestFocus();
					return;
				}
			}

			// The inputs are cleared before sending; the values sent stay in the fields for the
			// retry path.
			aCVVText.setText("");
			aDOBText.setText("");
			aSSNText.setText("");

			invokeCardParameterService(cvv_no, dob, ssn_no);
		}

		// Each tap re-arms dateSetFlag, so the next date chosen is applied once and later
		// callbacks are only logged.
		if (v == aDOBText) {
			dateSetFlag = false;
			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					if (!dateSetFlag) {
						dateSetFlag = true;
						// The month is zero-based, so the values 1990, 0, 15 give 15 January 1990,
						// in the default time zone.
						GregorianCalendar fromDate = new GregorianCalendar(
								year, monthOfYear, dayOfMonth);

						dateSelect = fromDate.getTime();
						aDOBText.setText(DateFormatUtils.format(fromDate
								.getTime(),
								Constants.Common.DATE_PATTERN_DOB));
					} else {
						Log.d(TAG, "Date Picker invoke twice");
					}
				}
			};

			// The picker opens on dateSelect and cannot be cancelled by Back or by touching
			// outside it, so only its buttons close it.
			DialogFragment newFragment = new DatePickerDialogFragment(listener,
					dateSelect, getText(R.string.date_of_birth).toString());
			newFragment.setCancelable(false);
			newFragment.show(getSupportFragmentManager(), "");
		}

	}

	/**
	 * Calls the validation parameters service with the entered card details.
	 */
	private void invokeCardParameterService(String cvv_no, String dob_date,
			String ssn_no) {
		// The spinner goes up first; it stays up until onResume, a reply, or the offline error
		// changes it.
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);

		// get token value from sign in reply vo
		ObjectCache objectStore = ObjectCache.getInstance();
		// The sign-in reply is re-read from the cache, so the tokens sent are the latest cached
		// ones.
		Object anObject = objectStore.fetch(SignInReplyVO.TAG);
		if (null != anObject && anObject instanceof SignInReplyVO) {
			anObject = (SignInReplyVO) anObject;
			aSignInReplyVO = (SignInReplyVO) anObject;
		}
		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils aDroidUtils = new DroidUtils(this);

		IPrincipal aPrincipal = null;

		ObjectCache objectStore2 = ObjectCache.getInstance();
		Object anObject2 = objectStore2.fetch(User.TAG);

		if (null != anObject2 && anObject2 instanceof User) {
			aPrincipal = (User) anObject2;
		}

		// The request is built and sent only when a User is cached, because the request pairs are
		// derived from that principal.
		if (null != aPrincipal) {
			// build the validation parameters request
			String replace = dob_date.replaceAll("/", "");
			AbstractPrincipalRequestVO aValidationParameterRequestVO = new ValidationParametersRequestVO(
					TAG, cvv_no, replace, ssn_no,
					aSignInReplyVO.getRegistrationToken(),
					aSignInReplyVO.getAccountToken(), aSignInReplyVO.getProgramId());
			sourceAPI = Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST;
			StringBuffer buffer = new StringBuffer();
			// The signed body joins every pair as name=value&; only the request_data value is
			// URL-encoded in UTF-8, and all other values go in unchanged.
			for (NameValuePair pair : aValidationParameterRequestVO
					.valuePairs(aPrincipal)) {
				if (pair.getName().equals("request_data")) {
					// performing url encode on "request_data:" value only
					try {
						buffer.append(pair.getName())
								.append('=')
								.append(URLEncoder.encode(pair.getValue(),
										"UTF-8")).append('&');
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					buffer.append(pair.getName()).append('=')
							.append(pair.getValue()).append('&');
				}
			}

			// Drops the final '&', so "a=1&b=2&" becomes "a=1&b=2".
			requestBody = buffer.substring(0, buffer.length() - 1).toString();
			/*
			 * Fetch the server mac key from object cache for creating message
			 * signature
			 */
			serverMacKey = (String) ObjectCache.getInstance().fetch(
					Constants.SignInReply.KEY_SIGNIN_MACKEY);
			/* Fetch the timestamp used for creating message signature */
			httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
			/*
			 * Call the method to create the message signature with request body
			 */
			messageSignatureSignIn = DroidUtils.createMessageSignature(
					requestBody, httpHeaderTimeStamp, serverMacKey);
			/*
			 * Call the method to create the device finger print
			 */
			try {
				// If fingerprint generation throws, deviceFingerPrint keeps its previous value,
				// which is null on the first call.
				deviceFingerPrint = aDroidUtils
						.generateandReturnDeviceFingerPrint();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}

			ConnectionUtils aConnectionUtils = new ConnectionUtils(
					getApplicationContext());
			if (null != aConnectionUtils) {
				if (aConnectionUtils.checkConnectivity()) {

					// The task is given the request pairs from a fresh valuePairs call, not the
					// encoded body, together with the signature, timestamp, MAC key and
					// fingerprint for the headers. The request key is passed as the source name
					// that taskComplete checks.
					AsynchronousTaskExecutor aTask = new AsynchronousTaskExecutor(
							this, aValidationParameterRequestVO
									.valuePairs(aPrincipal),
							Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST, userAgent,
							getString(R.string.mobile_mediation_service_endpoint),
							messageSignatureSignIn, httpHeaderTimeStamp,
							serverMacKey, deviceFingerPrint);

					// The value returned by execute is only used for the log line.
					if (aTask.execute() != null) {
						Log.d(TAG, "Async task executed");
					}
				} else {
					// Offline: the error page shows the internet-connection message and the
					// request is not sent; the try-again button can re-send it later.
					progressBar.setVisibility(View.INVISIBLE);
					mainLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					errorTitleText.setText(getResources().getString(R.string.error_title));
					// Error texts are string resources named ERROR_CODE_PREFIX plus a code, found
					// by name with getIdentifier.
					String errorMessageIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
					int resId = getResources().getIdentifier(errorMessageIdentifier, "string",  getPackageName());
					String errorMessage = getResources().getString(resId); 
					errorMessageText.setText(errorMessage);
				}
			}
		}
	}

	/**
	 * Byte replies are not expected for this screen, so this callback does nothing.
	 */
	@Override
	public void taskComplete(byte[] result, String source, String urlString) {
		// No Use Case for this method.
	}

	@Override
	public void taskComplete(String result, String sourceAPI) {

		// A blank result changes nothing, so the spinner stays visible.
		if (StringUtils.isNotBlank(result)) {

			// A NOK reply is split on the pipe delimiter, and its second piece is the error code.
			// That code is looked up as a string resource, with the internal-app-error text as
			// fallback when getIdentifier returns 0. With no second piece, the error page keeps
			// its previous message.
			if (result.startsWith(Constants.Common.NOK)) {
				String[] tempStorage = StringUtils.split(result,
						Constants.Common.PIPE_AS_DELIMITER);
				if (tempStorage != null && tempStorage.length > 1) {
					if (StringUtils.isNotBlank(tempStorage[1])) {
						String errorMessageIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX + tempStorage[1];
						int resId = getResources().getIdentifier(errorMessageIdentifier, "string",  getPackageName());
						if (resId == 0) {
							resId = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR, "string", getPackageName());
						}
						String errorMessage = getResources().getString(resId); 
						errorMessageText.setText(errorMessage);
					}
				}
				progressBar.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			} else {

				// Any other reply is parsed only when it comes from the validate-parameter
				// request.
				if (sourceAPI.equals(Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST)) {
					processCardParameter(result);

				}
			}
		}

	}

	/**
	 * Parses the reply and chooses the next step: a session-timeout dialog for an expired or
	 * invalid session, SecurityQuestionActivity when the result is 'Y', and otherwise an inline
	 * error. The error text comes from the database or from string resources. Nothing happens when
	 * there is no cached User or when the parser returns null.
	 */
	private void processCardParameter(String result) {
		if (StringUtils.isNotBlank(result)) {
			ObjectCache objectStore = ObjectCache.getInstance();
			Object anObject = objectStore.fetch(User.TAG);

			IPrincipal aPrincipal = null;

			if (null != anObject && anObject instanceof User) {
				aPrincipal = (User) anObject;
			}

			if (null != aPrincipal) {
				ValidationParametersReplyParser aValidationParametersReplyParser = new ValidationParametersReplyParser(
						result, GetValidationParametersActivity.TAG);
				ValidationParametersReplyVO aValidationParametersReplyVO = aValidationParametersReplyParser
						.build();

				if (null != aValidationParametersReplyVO) {
					// To validate for Session Time out error code
					if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
							.equals(aValidationParametersReplyVO
									.getErrorCode())
							|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
									.equals(aValidationParametersReplyVO
											.getErrorCode())) {

						progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);
						// The form is shown again beneath the dialog, whose close button only
						// dismisses it.
						showSessionTimeoutDialog(GetValidationParametersActivity.this, aValidationParametersReplyVO
								.getErrorCode());

					} else {

						// calling method security question activity
						if ('Y' == aValidationParametersReplyVO.getResult()) {
							// The parsed reply travels to the next screen as an extra under this
							// class's TAG.
							Intent aIntent = new Intent(this,
									SecurityQuestionActivity.class);
							aIntent.putExtra(
									GetValidationParametersActivity.TAG,
									aValidationParametersReplyVO);
							startActivity(aIntent);
							// No enter animation is used, and this screen leaves with
							// R.anim.right_left.
							overridePendingTransition(0, R.anim.right_left);

						} else {

							if (StringUtils
									.isNotBlank(aValidationParametersReplyVO
											.getErrorCode())) {

								// GA reports
								String reportResponse = Constants.ReportPages.REGISTER_PAGE
										+ " : "
										+ Constants.ReportPages.CARD_VALIDATION_PAGE
												.concat(":").concat(
														aValidationParametersReplyVO
																.getErrorCode());

							}

							String errorMessage = null;

							// The database is opened for this failure only and closed after the
							// lookup at the end of this branch.
							dbAdapter = new DBAdapter(this);

							dbAdapter.openDataBase();

							if (null != anObject && anObject instanceof User) {
								aPrincipal = (User) anObject;
							}

							// The form comes back with empty inputs, since they were cleared
							// before sending.
							progressBar.setVisibility(View.GONE);
							mainLayout.setVisibility(View.VISIBLE);

							// Looks up a message by error code and by the user's locale string,
							// for example en_US; only column 0 of the first row is used.
							Cursor cur = dbAdapter
									.getErrorMessageWithIdAndLocale(
											aValidationParametersReplyVO
													.getErrorCode(),
											aPrincipal
													.getViewPrincipalScheme()
													.getLocale().toString());
							if (cur != null && cur.getCount() > 0) {
								if (cur.moveToFirst()) {
									if (StringUtils.isNotBlank(cur
											.getString(0))) {
										cardErrorTextLayout
												.setVisibility(View.VISIBLE);
										cardErrorLayout.setBackgroundColor(getResources()
												.getColor(R.color.sign_in_error_bg_color));
										cardErrorText.setText(cur.getString(0));

										// GA reports
										String reportResponse = Constants.ReportPages.REGISTER_PAGE
												+ " : "
												+ Constants.ReportPages.CARD_VALIDATION_PAGE
														.concat(":")
														.concat(cur.getString(0));
										
									}
								}
							} else {

								// getIdentifier returns 0 for an unknown resource name, and
								// getString(0) then throws, so the catch shows the
								// internal-app-error message instead.
								try {
									String errorMessageIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX
											+ aValidationParametersReplyVO
													.getErrorCode();
									int resId = getResources().getIdentifier(
											errorMessageIdentifier, "string",
											getPackageName());
									errorMessage = getResources().getString(resId);

									cardErrorTextLayout
											.setVisibility(View.VISIBLE);
									cardErrorLayout.setBackgroundColor(getResources()
											.getColor(R.color.sign_in_error_bg_color));
									cardErrorText.setText(errorMessage);

									// GA reports
									if (StringUtils.isNotBlank(errorMessage)) {
										String reportResponse = Constants.ReportPages.REGISTER_PAGE
												+ " : "
												+ Constants.ReportPages.CARD_VALIDATION_PAGE
														.concat(":").concat(
																errorMessage);
									}
								} catch (Exception e) {
									String errorMessageIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX
											+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
									int resId = getResources().getIdentifier(
											errorMessageIdentifier, "string",
											getPackageName());
									errorMessage = getResources().getString(
											resId);

									cardErrorTextLayout
											.setVisibility(View.VISIBLE);
									cardErrorLayout.setBackgroundColor(getResources()
											.getColor(R.color.sign_in_error_bg_color));

									cardErrorText.setText(errorMessage);

									// GA reports
									if (StringUtils.isNotBlank(errorMessage)) {
										String reportResponse = Constants.ReportPages.REGISTER_PAGE
												+ " : "
												+ Constants.ReportPages.CARD_VALIDATION_PAGE
														.concat(":").concat(
																errorMessage);
									}
								}
							}

							// Closes the cursor and then the database, so the next failure can
							// open them again.
							cur.close();
							dbAdapter.closeDataBase();
							dbAdapter.close();
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Builds a non-cancelable dialog whose message is the string resource for the error code, and
	 * sends an analytics event labelled with that message. The close button is handled by onClick.
	 */
	private void showSessionTimeoutDialog(Activity context, String errorCode) {

		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);
		// Unlike the other lookups, there is no fallback here: an unknown code gives id 0, and
		// getString then throws.
		String errorMessageIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;
		int resId = getResources().getIdentifier(errorMessageIdentifier,
				"string", getPackageName());
		String errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);

		/* Start Analytics code */
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", errorMessage);

		GoogleAnalyticsTracker.sendScreen(hitParameters);

		/* End Analytics code */

		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);
		// onClick checks this button first and only dismisses the dialog; no other action runs.
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();

	}
	

	/**
	 * Wraps SimpleDatePickerDialog and tries to hide its year spinner through reflection on
	 * platform-internal field names. If any step throws, the exception is ignored and the dialog
	 * is returned with the year visible.
	 */
	private DatePickerDialog createDialogWithoutYearField(
			Activity activity,
			DatePickerDialog.OnDateSetListener listener,
			int year,
			int month,
			int day,
			String title)
	{
		DatePickerDialog dpd = new SimpleDatePickerDialog(activity, listener, year, month, day, title, GetValidationParametersActivity.TAG);

		dpd.setTitle(title);

		// hide the year picker of the DatePicker through reflection
		try
		{

			// Searches the superclass of the dialog's runtime class for the mDatePicker field.
			Field[] datePickerDialogFields =
				dpd.getClass().getSuperclass().getDeclaredFields();

			for (Field datePickerDialogField : datePickerDialogFields)
			{

				if (datePickerDialogField.getName().equals("mDatePicker"))
				{
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
					// Inner fields are searched on the field's declared type, and both known names
					// for the year view are tried.
					Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();

					for (Field datePickerField : datePickerFields)
					{
						if ("mYearSpinner".equals(datePickerField.getName()) || "mYearPicker".equals(datePickerField.getName()))
						{
							datePickerField.setAccessible(true);
							Object yearPicker = new Object();
							yearPicker = datePickerField.get(datePicker);
							((View) yearPicker).setVisibility(View.GONE);
						}
					}

				}
			}
		}

		catch (Exception e)
		{
		}

		return dpd;
	}

	/**
	 * A static nested class (the support library requires it of fragments) whose constructor takes
	 * arguments, so the lint check for fragments needing a no-argument constructor is suppressed.
	 */
	@SuppressLint("ValidFragment")
	public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		
		/**
		 * Constructor arguments are kept in plain fields, so they are lost when the system
		 * recreates the fragment; onCreateDialog then rebuilds them from the activity.
		 */
		private String atitle = null;
		private int year;
		private int month;
		private int day;

		DatePickerDialog.OnDateSetListener listener = null;
		private Date prevSelDate;

		/**
		 * Used when the system recreates the fragment; listener then stays null, which
		 * onCreateDialog detects.
		 */
		public DatePickerDialogFragment() {
		}

		public DatePickerDialogFragment(DatePickerDialog.OnDateSetListener listener,
				Date previouslySelectedDate, String title) {
			this.listener = listener;
			this.prevSelDate = previouslySelectedDate;
			this.atitle = title;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Without the constructor's listener, the fragment itself handles the date, and the
			// start date and title are taken from the activity again.
			if (listener == null) {
				// Recreated by the system without the constructor arguments.
				listener = this;
				prevSelDate = ((GetValidationParametersActivity) getActivity()).dateSelect;
				atitle = getString(R.string.date_of_birth);
			}
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(prevSelDate);
			// The year is fixed here instead of coming from prevSelDate; only the month and day of
			// the previous selection are kept.
			year = 2012;
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dpd = ((GetValidationParametersActivity) getActivity()).createDialogWithoutYearField(getActivity(),listener, year, month, day,atitle);
	        dpd.setTitle(atitle);

			// The custom Cancel button sets the activity's dateSetFlag before dismissing, so a
			// date callback that arrives later is ignored.
			dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// keep the date listener from setting a date after cancel
							((GetValidationParametersActivity) getActivity()).dateSetFlag = true;

							dialog.dismiss();
						}
					});
			
			return dpd;
		}

		/**
		 * Dates go to the listener passed to the constructor. This one applies them only when the
		 * fragment was recreated without that listener.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Uses the same once-only check on dateSetFlag as the listener in onClick, and formats
			// the date the same way, in the default time zone.
			GetValidationParametersActivity activity = (GetValidationParametersActivity) getActivity();
			if (!activity.dateSetFlag) {
				activity.dateSetFlag = true;
				GregorianCalendar fromDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
				activity.dateSelect = fromDate.getTime();
				activity.aDOBText.setText(DateFormatUtils.format(fromDate.getTime(),
						Constants.Common.DATE_PATTERN_DOB));
			}

		}
	}

}
