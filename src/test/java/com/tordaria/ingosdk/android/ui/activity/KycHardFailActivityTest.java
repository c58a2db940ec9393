/*
 * Checks that the KYC hard-fail screen, opened with no caller text, shows its default string with
 * each double space turned into a paragraph break, and that Back finishes with result code 1337
 * and signs the customer out. The stub server is needed only for sign-in, so it runs inside
 * try/finally and is stopped before the screen opens.
 */
package com.tordaria.ingosdk.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tordaria.ingosdk.android.IngoTestSupport;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.stub.IngoStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KycHardFailActivityTest {

	@Test
	public void showsTextInParagraphsAndBackSignsOutWithResult1337() throws Exception {
		IngoStubServer server = IngoStubServer.start(IngoStubServer.DEFAULT_PORT);
		try {
			IngoTestSupport.init();
			IngoTestSupport.signInForDeposit("bob@example.com");
		} finally {
			server.stop();
		}
		// The session must hold an auth response here, or the null checks after Back would prove
		// nothing.
		assertNotNull(InstanceManager.getUserSession().getMobileAuthResponse());

		// Without a caller's text the default one shows, in two paragraphs.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KycHardFailActivity.class);
		KycHardFailActivity activity = Robolectric.buildActivity(KycHardFailActivity.class, intent).setup().get();
		assertEquals(activity.getString(R.string.kyc_hard_fail).replace("  ", "\n\n"),
				((TextView) activity.findViewById(R.id.activity_kyc_hard_fail_text)).getText().toString());
		// The string must contain a double space; otherwise replace changes nothing and the
		// paragraph split goes untested.
		assertTrue(activity.getString(R.string.kyc_hard_fail).contains("  "));

		activity.onBackPressed();
		assertEquals(1337, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// Back clears the auth response, the card list and the customer from the session.
		assertNull(InstanceManager.getUserSession().getMobileAuthResponse());
		assertNull(InstanceManager.getUserSession().getMobileCardResponse());
		assertNull(InstanceManager.getUserSession().getCustomer());
	}
}
