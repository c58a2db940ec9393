/*
 * Shows one security question picked from the profile question list, takes the cardholder's
 * answer, and records the question and answer in ObjectCache under keys for the slot being edited.
 * The launching intent must carry extras: the question text under "getQuestion", the slot number
 * under "questionNo" and the full question array under "getQuestions". onCreate reads the question
 * text, while Cancel and back send the slot and array on to ProfileQuestionsListActivity so that
 * list is rebuilt for the same slot. Done stores the pair and moves on to
 * EditSecurityQuestionActivity, and each of these exits finishes this screen.
 */
package com.obrelia.moneynetwork.activity.profile;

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

@SuppressWarnings("ALL")
public class ProfileSecurityAnswerActivity extends Activity implements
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
	 * Question text read from the intent in onCreate; Done stores this same string, so the saved
	 * question matches what was shown.
	 */
	String SelQues = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This will hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, and every findViewById below
		// depends on the content view already being set.
		setContentView(R.layout.security_answers);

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

		// Brand image locations come from private preferences; a missing key yields null, which is
		// passed to DisplayBrandImage as is, together with the content type code.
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

		questionSelected = (TextView) findViewById(R.id.selectedQuestionText);
		// getExtras() returns null for an intent without extras, so opening this screen without
		// them throws here.
		SelQues = getIntent().getExtras().getString("getQuestion");
		questionSelected.setText(SelQues);

		answerText = (EditText) findViewById(R.id.editAnswerText);
		cancelButton = (Button) findViewById(R.id.saCancel);
		doneButton = (Button) findViewById(R.id.saDone);
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Cancel reopens the question list with the original array and slot number, so the same
		// choices reappear for the same slot; getInt yields 0 if the slot was never supplied.
		if (v == cancelButton) {
			Intent intentQuestionsList = new Intent(this,
					ProfileQuestionsListActivity.class);
			intentQuestionsList.putExtra("getQuestions", getIntent().getExtras()
					.getStringArray("getQuestions"));
			intentQuestionsList.putExtra("questionNo", getIntent().getExtras()
					.getInt("questionNo"));
			startActivity(intentQuestionsList);
			finish();
		}

		if (v == doneButton) {
			// store the selected question and its answer for the question slot being edited
			if (answerText != null) {
				ObjectCache objectCache = ObjectCache.getInstance();

				// Slot 1 writes SelQuesOne and SelAnsOne, and slot 2 writes SelQuesTwo and
				// SelAnsTwo. The answer is trimmed, so "  Rex " is stored as "Rex". Any other slot
				// number stores nothing but still leads on to the edit screen.
				if (getIntent().getExtras().getInt("questionNo") == 1) {
					objectCache.store("SelQuesOne", SelQues);
					objectCache.store("SelAnsOne", answerText.getText()
							.toString().trim());
				} else if (getIntent().getExtras().getInt("questionNo") == 2) {
					objectCache.store("SelQuesTwo", SelQues);
					objectCache.store("SelAnsTwo", answerText.getText()
							.toString().trim());
				}
				Intent intentSeqQuesAct = new Intent(this,
						EditSecurityQuestionActivity.class);
				startActivity(intentSeqQuesAct);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like Cancel: it relaunches the list with the same extras and finishes this
		// screen before the default back handling runs.
		Intent intentQuestionsList = new Intent(this, ProfileQuestionsListActivity.class);
		intentQuestionsList.putExtra("getQuestions", getIntent().getExtras()
				.getStringArray("getQuestions"));
		intentQuestionsList.putExtra("questionNo", getIntent().getExtras()
				.getInt("questionNo"));
		startActivity(intentQuestionsList);
		finish();
		super.onBackPressed();
	}
}
