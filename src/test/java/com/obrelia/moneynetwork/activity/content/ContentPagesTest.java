/*
 * Checks that each content page loads the URL the app builds for it, and that the stub server
 * answers that URL. FAQ and contact are opened from a signed-in quick view, while terms and
 * privacy are opened from a sign-in screen. A marketing offer is built by hand to check its path
 * and the 404 for a page that does not exist. assertLoads compares the WebView's last loaded URL
 * with the server's base URL plus the path, then makes a real HTTP request for the status.
 */
package com.obrelia.moneynetwork.activity.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.vo.reply.MarketingReplyVO;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Each content page loads the URL the app chooses into its WebView, and this machine's
 * server serves it; a marketing offer with no page gets 404.
 */
public class ContentPagesTest extends AppTestSupport {

	@Test
	public void contentPagesLoadTheirPages() throws Exception {
		QuickViewActivity quickView = signInReturning();
		quickView.findViewById(R.id.menuFAQ).performClick();
		assertLoads(next(FAQActivity.class), "/content/faq");
		quickView.findViewById(R.id.menuContact).performClick();
		assertLoads(next(ContactUsActivity.class), "/content/contactus");
		// A fresh sign-in screen is set up directly, since terms and privacy are reached from its
		// links.
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		signIn.findViewById(R.id.termsConditions).performClick();
		assertLoads(next(TermsAndConditionsActivity.class), "/content/terms");
		signIn.findViewById(R.id.privacyPolicy).performClick();
		assertLoads(next(PrivacyPolicyActivity.class), "/content/privacy");

		// The offer's url "spring" becomes the last part of the marketing path; the stub has no
		// such page, so 404 is expected.
		MarketingReplyVO offer = new MarketingReplyVO();
		offer.setTitle("Offers");
		offer.setUrl("spring");
		Intent intent = new Intent(quickView, MarketingActivity.class).putExtra(MarketingReplyVO.TAG, offer);
		assertLoads(Robolectric.buildActivity(MarketingActivity.class, intent).setup().get(),
				"/content/marketing/GPR/spring", 404);
	}

	/** The page's WebView got the URL of this machine's server, which serves the page. */
	public static void assertLoads(Activity page, String path) throws Exception {
		// An ordinary content page must be served with status 200.
		assertLoads(page, path, 200);
	}

	private static void assertLoads(Activity page, String path, int status) throws Exception {
		// Every content page here shows its WebView under the same id, faqContent; the shadow
		// records the last URL loaded into it.
		String url = shadowOf((WebView) page.findViewById(R.id.faqContent)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8765" + path, url);
		// getResponseCode returns a 404 as a number without throwing, so both the found and
		// missing cases can be compared.
		assertEquals(status, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}
}
