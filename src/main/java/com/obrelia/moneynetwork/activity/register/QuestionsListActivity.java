/*
 * Lists the security questions passed in by the caller. When one is tapped, it hands that question
 * to SecurityAnswerActivity along with the slot number and the full question array. The caller
 * must put the array under "getQuestions" and the slot under "questionNo" in the intent extras.
 * The list finishes itself once a question is picked, and the answer screen relaunches it from the
 * forwarded array on cancel or back, so this screen keeps no saved state.
 */
package com.obrelia.moneynetwork.activity.register;

import android.app.Activity;
import android.content.Context;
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

/**
 * Displays the available security questions during registration so that
 * cardholders can pick the question they want to answer.
 * <p/>
 * Lock Screen
 */
public class QuestionsListActivity extends Activity implements
		AdapterView.OnItemClickListener {

	// Lock Screen
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;

	/**
	 * Question array from the intent; it fills the list and is forwarded unchanged so the answer
	 * screen can rebuild this list.
	 */
	private String[] values = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This will hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_list_activity);
		ListView listview = (ListView) findViewById(R.id.listView1);

		// This throws if the intent has no extras; a missing array leaves values null, and it goes
		// to the adapter as is.
		values = getIntent().getExtras().getStringArray("getQuestions");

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

		// Each branded view gets its image location from private preferences, and an absent key
		// gives null.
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

		CustomAdapter adapter = new CustomAdapter(this, R.layout.rowlayout,
				values);
		// Rows use R.layout.rowlayout; onItemClick later reads the chosen question from each row's
		// R.id.label view.
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intentQuestionselected = new Intent(this, SecurityAnswerActivity.class);
		// The question is taken from the tapped row's label text rather than by indexing values at
		// the clicked position.
		TextView textView = (TextView) arg1.findViewById(R.id.label);
		String questionSelected = textView.getText().toString();
		// The slot number passes through unchanged; getInt gives 0 if it was not supplied.
		int questionNo = getIntent().getExtras().getInt("questionNo");
		intentQuestionselected.putExtra("getQuestion", questionSelected);
		intentQuestionselected.putExtra("questionNo", questionNo);
		intentQuestionselected.putExtra("getQuestions", values);
		startActivity(intentQuestionselected);
		// Finishing removes the list from the back stack; cancel or back on the answer screen
		// starts a fresh copy instead.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Only the default handling runs, so back closes the list without choosing a question.
		super.onBackPressed();
	}
}
