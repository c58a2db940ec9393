/*
 * Sends this device's GCM registration id to the mobile location service endpoint, using the
 * sign-in reply, user and user-agent string kept in the shared ObjectCache. serverRegistration
 * first clears the CHECK_TOKEN flag and then takes the account token from the cached reply. It
 * builds a GCMRequestVO and passes its value pairs to an AsynchronousTaskExecutor only when a User
 * principal is cached and connectivity is available. Results return through the
 * AsynchronousTaskCallback methods.
 */
package com.obrelia.moneynetwork;

import android.content.Context;
import android.util.Log;

import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.GCMRequestVO;

public class GCMServerRegistration implements AsynchronousTaskCallback {

	public static final String TAG = GCMServerRegistration.class.getCanonicalName();

	/**
	 * Holds the cached reply whose account token authenticates the request; it stays null when
	 * neither reply type is cached.
	 */
	private SignInReplyVO aSignInReplyVO = null;
	/**
	 * Sent as the previous registration id; nothing here assigns it beyond its empty initial
	 * value.
	 */
	private String oldRegistrationId = "";

	private Context context = null;
	
	public GCMServerRegistration(Context context) {
		this.context = context;
	}
	public void serverRegistration(String RegistrationId) {
		if (Constants.Common.CHECK_TOKEN) {
			Constants.Common.CHECK_TOKEN = false;
		}
		
		ObjectCache objectStore = ObjectCache.getInstance();
		Object signInReplyVO = objectStore.fetch(SignInReplyVO.TAG);
		if (signInReplyVO != null) {
			if (signInReplyVO instanceof SignInReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInReplyVO;
			}
		}
		// Checked after the plain sign-in reply, so when both are cached the
		// secondary-authentication reply is the one used.
		Object signInSecAuthReplyVO = objectStore.fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null) {
			if (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
			}
		}
		String userAgent = (String)objectStore.fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		// Without a cached reply nothing is sent and the method returns without logging.
		if (aSignInReplyVO != null) {
			AbstractRequestVO aGCMRequestVO = new GCMRequestVO(aSignInReplyVO.getAccountToken(), RegistrationId, oldRegistrationId);
			if (aGCMRequestVO != null) {
				IPrincipal aPrincipal = null;
				
				// The principal must be a cached User; otherwise the request is built but never
				// sent.
				Object anUser = objectStore.fetch(User.TAG);
				if (anUser != null) {
					if (anUser instanceof User) {
						aPrincipal = (IPrincipal) anUser;
					}
				}
				
				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(context);
					if (connection != null) {
						if (connection.checkConnectivity()) {
							// This object is the callback, and the request is posted under the
							// push-notification key with the cached user agent to the endpoint
							// from string resources.
							AsynchronousTaskExecutor asyncTaskExecutor = new AsynchronousTaskExecutor(this, aGCMRequestVO.valuePairs(aPrincipal), Constants.PushNotification.KEY_PUSH_NOTIFICATION, userAgent, context.getString(R.string.mobile_location_service_endpoint));
							asyncTaskExecutor = (AsynchronousTaskExecutor) asyncTaskExecutor.execute();
							if (asyncTaskExecutor != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {
							Log.d(TAG, "No Internet connection");
						}
					}
				}
			}
		}
	}

	@Override
	public void taskComplete(String httpResponse, String source) {

	}

	@Override
	public void taskComplete(byte[] bytes, String source, String url) {
		
	}
}
