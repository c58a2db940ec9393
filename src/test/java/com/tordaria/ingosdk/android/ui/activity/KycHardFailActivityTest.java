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
		assertNotNull(InstanceManager.getUserSession().getMobileAuthResponse());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KycHardFailActivity.class)
				.putExtra("com.tordaria.ingosdk.android.extra.hard_Fail_text", "We could not verify you.  Please call us.");
		KycHardFailActivity activity = Robolectric.buildActivity(KycHardFailActivity.class, intent).setup().get();
		assertEquals("We could not verify you.\n\nPlease call us.",
				((TextView) activity.findViewById(R.id.activity_kyc_hard_fail_text)).getText().toString());

		activity.onBackPressed();
		assertEquals(1337, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertNull(InstanceManager.getUserSession().getMobileAuthResponse());
		assertNull(InstanceManager.getUserSession().getMobileCardResponse());
		assertNull(InstanceManager.getUserSession().getCustomer());
	}
}
