/*
 * Shows the welcome screen with register and sign-in buttons inside a sliding-menu activity whose
 * behind view holds a MenuListFragment. Pressing back empties and destroys the shared ObjectCache.
 */
package com.obrelia.moneynetwork.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.activity.register.ValidateCardHolderActivity;
import com.obrelia.moneynetwork.cache.ObjectCache;

public class WelcomeScreenActivity extends SlidingFragmentActivity implements View.OnClickListener {

	public static final String TAG = WelcomeScreenActivity.class.getCanonicalName();
	private Button registerButton = null;
	private Button signInButton = null;
	private TextView signInHintText = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_screen_new);

		// set the Behind View
		setBehindContentView(R.layout.frame);
		// The fragment is given this screen's canonical name under KEY_PREVIOUS_ACTIVITY as its
		// argument.
		Bundle frgbundle = new Bundle();
		frgbundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment frg = new MenuListFragment();
		frg.setArguments(frgbundle);
		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		// The R.id.frame container comes from the frame layout set as the behind view above, so
		// that call must come before this transaction.
		t.replace(R.id.frame, frg);
		t.commit();

		// reduce the SlidingMenu Drawer Width
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		// The behind view scrolls at 0.25 of the above view's movement.
		getSlidingMenu().setBehindScrollScale(0.25f);

		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setTouchModeBehind(2);

		// These lookups depend on welcome_screen_new being set above, and a missing id gives null,
		// so the setOnClickListener calls below would throw.
		signInHintText = (TextView) findViewById(R.id.signInHint);
		registerButton = (Button) findViewById(R.id.registerButton);
		signInButton = (Button) findViewById(R.id.singinButton);
		registerButton.setOnClickListener(this);
		signInButton.setOnClickListener(this);

		String message = getResources().getString(R.string.welcome_signin_hint);
		String registeredSymbol = getResources().getString(R.string.registered_unicode_characters);
		String additionalString = getResources().getString(R.string.welcome_signin_sub_hint);
		// The three strings are joined and then parsed as HTML, so markup or entities in the
		// resources are rendered instead of shown as raw text.
		signInHintText.setText(Html.fromHtml(message + registeredSymbol + additionalString));

	}

	@Override
	public void onBackPressed() {
		// The cache is cleared before destroy is called, after the default back handling.
		super.onBackPressed();

		// Make sure all the data are cleared while sign out.
		ObjectCache.getInstance().clear();
		ObjectCache.destroy();

	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Compares by identity with the stored buttons, and since they are different objects at
		// most one branch runs.
		if (view == registerButton) {
			intent = new Intent(this, ValidateCardHolderActivity.class);
			startActivity(intent);
		}
		if (view == signInButton) {
			// Resetting the flag stops ControlApplication's session timeout handler from showing
			// its dialog, because it checks CHECK_SIGN_IN first.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			intent = new Intent(this, SignInActivity.class);
			// If SignInActivity is already in the task, the activities above it are finished
			// instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
