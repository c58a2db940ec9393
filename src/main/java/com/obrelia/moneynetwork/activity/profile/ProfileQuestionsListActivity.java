/*
 * Lists security questions passed in the starting intent and lets the user pick one. A tapped
 * row's text is forwarded to ProfileSecurityAnswerActivity together with the incoming question
 * number and the full question array, and this screen finishes. Back instead reopens
 * EditSecurityQuestionActivity. Branding images are applied as on the other profile screens, with
 * the menu and logout buttons hidden.
 */
package com.obrelia.moneynetwork.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;

public class ProfileQuestionsListActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/** Declaring the String variable as null. */
	private String[] values = null;
	/** variable for background image. */
	private ImageView navBarImage = null;
	/** variable for vertical background image(Left). */
	private ImageView vertNav1 = null;
	/** variable for vertical background image(Right). */
	private ImageView vertNav2 = null;
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_activity);
		ListView listview = (ListView) findViewById(R.id.listView1);
		// Get the questions passed in the intent and assign them as values
		values = getIntent().getExtras().getStringArray("getQuestions");
		navBarImage = (ImageView) this.findViewById(R.id.navBar);
		vertNav1 = (ImageView) this.findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) this.findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) this.findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) this.findViewById(R.id.logout);
		// Both buttons are hidden but still receive their branding images below, so the header
		// keeps its layout.
		sideBarButton.setVisibility(View.INVISIBLE);
		logoutButton.setVisibility(View.INVISIBLE);
		
		SharedPreferences contentUrlPrefs = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, 0);
		new AssortedUtils(this).DisplayBrandImage(navBarImage, contentUrlPrefs
				.getString(Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, contentUrlPrefs
				.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, contentUrlPrefs
				.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentUrlPrefs
				.getString(Constants.Common.KEY_MENU_IMAGE, null),
				BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contentUrlPrefs
				.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());
		// Assigned the values in List
		ProfileCustomAdapter adapter = new ProfileCustomAdapter(this,
				R.layout.rowlayout, values);
		// Rows come from rowlayout, and onItemClick reads each row's TextView with id label, so
		// that layout must contain it.
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Intent to go to ProfileSecurityAnswerActivity
		Intent intentQuestionselected = new Intent(
				ProfileQuestionsListActivity.this,
				ProfileSecurityAnswerActivity.class);
		/** Reading the question text of the clicked row. */
		TextView textView = (TextView) arg1.findViewById(R.id.label);
		// The selected question is taken from the row's displayed text, not looked up by position
		// in values.
		String questionSelected = textView.getText().toString();
		// Getting the question number passed in the intent
		int questionNo = getIntent().getExtras().getInt("questionNo");
		// Storing the values of the selected question and the question number
		intentQuestionselected.putExtra("getQuestion", questionSelected);
		// The question number is copied through from the intent that opened this screen, so the
		// answer screen knows which slot is being edited.
		intentQuestionselected.putExtra("questionNo", questionNo);
		intentQuestionselected.putExtra("getQuestions", values);
		startActivity(intentQuestionselected);
		// Finishing removes this list from the back stack, so backing out of the answer screen
		// skips it.
		finish();

	}

	/**
	 * @see Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The question editing screen is started again before super finishes this one, so back
		// returns there.
		Intent intentSecurityQuestions = new Intent(this,
				EditSecurityQuestionActivity.class);
		startActivity(intentSecurityQuestions);
		super.onBackPressed();
	}
}
