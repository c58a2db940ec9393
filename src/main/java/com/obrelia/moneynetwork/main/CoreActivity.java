package com.obrelia.moneynetwork.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrelia.moneynetwork.activity.splash.SplashActivity;

/**
 * Target of a push notification: opens the app as its launcher icon does, at the splash screen.
 */
public class CoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}
}
