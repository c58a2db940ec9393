/*
 * Shows the security question chosen during registration, takes the cardholder's answer, and
 * records the question and answer in ObjectCache for the slot named in the intent. The intent
 * extras must hold the question under "getQuestion", the slot under "questionNo" and the question
 * array under "getQuestions". Cancel and back relaunch QuestionsListActivity with the array and
 * slot so a different question can be chosen. Done stores the pair and only finishes, which
 * returns to whatever activity lies beneath in the back stack.
 */
package com.obrelia.moneynetwork.activity.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;

/**
 * This activity is called from {@link QuestionsListActivity}. Selected question
 * will be displayed to cardholders with an edit text for cardholders to enter
 * answer. This data will be temporarily stored in {@link ObjectCache} for later
 * use, after which the activity finishes.
 * <p/>
 * Lock Screen
 */
public class SecurityAnswerActivity extends Activity implements
		android.view.View.OnClickListener {

	private TextView questionSelected = null;
	private EditText answerText = null;
	private Button cancelButton = null;
	private Button doneButton = null;

	// Lock Screen
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;

	/**
	 * Question text shown on screen; Done stores this same string for the slot.
	 */
	String SelQues = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This will hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, and views can only be looked up
		// after the content view is set.
		setContentView(R.layout.security_answers);

		questionSelected = (TextView) findViewById(R.id.selectedQuestionText);
		// getExtras() is null for an intent without extras, which makes this line throw.
		SelQues = getIntent().getExtras().getString("getQuestion");
		questionSelected.setText(SelQues);

		answerText = (EditText) findViewById(R.id.editAnswerText);
		cancelButton = (Button) findViewById(R.id.saCancel);
		doneButton = (Button) findViewById(R.id.saDone);

		// Lock Screen
		// Lock Screen Row
		navBarImage = (ImageView) this.findViewById(R.id.navBar);
		vertNav1 = (ImageView) this.findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) this.findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);

		// Hide Logout & Side Bar Button
		sideBarButton.setVisibility(View.INVISIBLE);
		logoutButton.setVisibility(View.INVISIBLE);

		// Brand image locations come from private preferences; a missing key gives null, which is
		// passed on with the content type code.
		SharedPreferences contentURLSettings = this.getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF,
				Context.MODE_PRIVATE);

		new AssortedUtils(this).DisplayBrandImage(navBarImage,
				contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1,
				contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2,
				contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());

		new AssortedUtils(this).DisplayBrandImage(sideBarButton,
				contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null),
				BrandContentType.MENU.getCode());

		new AssortedUtils(this).DisplayBrandImage(logoutButton,
				contentURLSettings.getString(
						Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());
		// Lock Screen END

		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Cancel reopens the list with the same question array and slot number; getInt yields 0 if
		// no slot was supplied.
		if (v == cancelButton) {
			Intent intentQuestionsList = new Intent(this,
					QuestionsListActivity.class);
			intentQuestionsList.putExtra("getQuestions", getIntent().getExtras()
					.getStringArray("getQuestions"));
			intentQuestionsList.putExtra("questionNo", getIntent().getExtras()
					.getInt("questionNo"));
			startActivity(intentQuestionsList);
			finish();
		}

		if (v == doneButton) {
			// store the selected question and its answer for the question slot being answered
			if (answerText != null) {
				// Keys follow the slot: slot 1 uses SelQuesOne and SelAnsOne, and slot 2 uses
				// SelQuesTwo and SelAnsTwo. For slot 2 with the answer " blue  ", SelAnsTwo
				// becomes "blue". A slot other than 1 or 2 stores nothing, yet the screen still
				// finishes.
				ObjectCache objectCache = ObjectCache.getInstance();

				if (getIntent().getExtras().getInt("questionNo") == 1) {
					objectCache.store("SelQuesOne", SelQues);
					objectCache.store("SelAnsOne", answerText.getText()
							.toString().trim());
				} else if (getIntent().getExtras().getInt("questionNo") == 2) {
					objectCache.store("SelQuesTwo", SelQues);
					objectCache.store("SelAnsTwo", answerText.getText()
							.toString().trim());
				}

				// No next screen is started here; finishing returns to the activity below this
				// one.
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors Cancel: it restarts the list with the same question array and slot, then
		// finishes before the default back handling runs.
		Intent intentQuestionsList = new Intent(this, QuestionsListActivity.class);
		intentQuestionsList.putExtra("getQuestions", getIntent().getExtras()
				.getStringArray("getQuestions"));
		intentQuestionsList.putExtra("questionNo", getIntent().getExtras()
				.getInt("questionNo"));
		startActivity(intentQuestionsList);
		finish();
		super.onBackPressed();
	}
}
