package com.tordaria.ingosdk.android.http.asynctask;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Process;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.TransactionResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.IovationHelper;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.JsonSerializer;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.IOUtils;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request to the SDK's service and hands the reply to its callback on the main thread.
 * The request body is the request serialised by the caller's JsonSerializer, POSTed to the
 * service URL followed by the request's method name; the reply is read by the caller's
 * JsonDeserializer into the request's response class. The session id of the signed-in customer
 * goes in the SessionId header.
 */
public class ApiCallAsyncTask extends AsyncTask<Void, Void, MobileStatusResponse> {

	public static final String SESSION_ID_HEADER = "SessionId";

	private static final int TIMEOUT_MILLIS = 60000;

	private static final Logger logger = new Logger(ApiCallAsyncTask.class);

	protected final BaseApiCallAsyncTaskCallback callback;

	protected final BaseRequest request;

	private final Context context;

	private ProgressDialog progressDialog;

	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest request) {
		this.callback = callback;
		this.request = request;
		this.context = callback.getActivity().getApplicationContext();
	}

	/**
	 * @return Where the request is sent
	 */
	protected String getUrl() {
		return InstanceManager.getBuildConfigs().getServiceURL() + request.getMethodName();
	}

	/**
	 * @return True to POST the request as the body, false to GET the URL without a body
	 */
	protected boolean isPost() {
		return true;
	}

	@Override
	protected void onPreExecute() {
		if (request.showProgressMessage) {
			Activity activity = callback.getActivity();
			progressDialog = showProgress(activity, request.getProgressMessage(activity), false, this);
		}
	}

	@Override
	protected MobileStatusResponse doInBackground(Void... params) {
		return call(context, request, getUrl(), isPost());
	}

	@Override
	protected void onPostExecute(MobileStatusResponse response) {
		dismissProgress(progressDialog);
		remember(response);
		callback.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		dismissProgress(progressDialog);
	}

	/**
	 * Sends the request and reads the reply. Runs off the main thread.
	 *
	 * @return The reply, or a MobileStatusResponse with ERROR_CODE_SERVICE_UNAVAILABLE when the
	 * service could not be reached or its reply could not be read
	 */
	static MobileStatusResponse call(Context context, BaseRequest request, String url, boolean post) {
		InstanceManager instanceManager = InstanceManager.getInstance();
		JsonSerializer serializer = (JsonSerializer) instanceManager.retrieveInstance(JsonSerializer.class);
		JsonDeserializer deserializer = (JsonDeserializer) instanceManager.retrieveInstance(JsonDeserializer.class);

		if (request instanceof RequestContainingGeoLocation) {
			try {
				addGeoLocation(context, (RequestContainingGeoLocation) request);
			} catch (RuntimeException e) {
				// The caller's IovationHelper refused the device: the request is not sent.
				logger.error("No device fingerprint", e);
				return serviceError(context, e.getMessage());
			}
		}

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestProperty("Accept", "application/json");

			UserSession session = InstanceManager.getUserSession();
			MobileAuthResponse auth = session == null ? null : session.getMobileAuthResponse();
			if (auth != null && auth.sessionId != null) {
				connection.setRequestProperty(SESSION_ID_HEADER, auth.sessionId);
			}

			if (post) {
				byte[] body = serializer.serializeJsonObject(request).getBytes(StandardCharsets.UTF_8);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					IOUtils.safeClose(out);
				}
			} else {
				connection.setRequestMethod("GET");
			}

			int status = connection.getResponseCode();
			String reply = readText(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
			MobileStatusResponse response = reply.trim().length() == 0 ? null : deserializer.deserializeJsonIntoType(reply, request.getResponseClass());

			if (response == null || (status >= 400 && response.errorCode == 0)) {
				logger.debug("Unreadable reply from " + url + ": HTTP " + status);
				return serviceError(context, null);
			}
			if (response.errorCode != 0 && response.errorMessage == null) {
				response.errorMessage = context.getString(R.string.ingo_config_service_error);
			}
			return response;
		} catch (IOException | RuntimeException e) {
			// RuntimeException covers a reply that is not JSON of the response class.
			logger.error("Call to " + url + " failed", e);
			return serviceError(context, null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Keeps what a reply tells about the session: a sign-in reply becomes the session, the cards
	 * become the session's cards, and a new transaction becomes the deposit in progress. Runs on
	 * the main thread.
	 */
	static void remember(MobileStatusResponse response) {
		UserSession session = InstanceManager.getUserSession();
		if (response.errorCode != 0 || session == null) {
			return;
		}

		session.setLastServerActivityTime(System.currentTimeMillis());

		if (response instanceof MobileAuthResponse) {
			session.setMobileAuthResponse((MobileAuthResponse) response);
		} else if (response instanceof MobileCardResponse) {
			session.setMobileCardResponse((MobileCardResponse) response);
		} else if (response instanceof TransactionResponse && ((TransactionResponse) response).transactionData != null) {
			TransactionManager.reset();
			TransactionManager.getInstance().setTransactionId(((TransactionResponse) response).transactionData.transactionId);
		}
	}

	/**
	 * Shows a progress dialog over the activity; cancelling it cancels the task.
	 *
	 * @return The dialog, or null when the activity is gone
	 */
	static ProgressDialog showProgress(Activity activity, String message, boolean cancelable, final AsyncTask<?, ?, ?> task) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				task.cancel(true);
			}
		});
		dialog.show();
		return dialog;
	}

	static void dismissProgress(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The activity's window is already gone.
				logger.error("Could not dismiss progress dialog", e);
			}
		}
	}

	/**
	 * @param message Message to show, or null for the standard service error message
	 */
	static MobileStatusResponse serviceError(Context context, String message) {
		MobileStatusResponse response = new MobileStatusResponse();
		response.errorCode = MobileStatusResponse.ERROR_CODE_SERVICE_UNAVAILABLE;
		response.errorMessage = message != null ? message : context.getString(R.string.ingo_config_service_error);
		return response;
	}

	/**
	 * Fills in the device fingerprint, when the caller handed in an IovationHelper, and the last
	 * known location, when the app may read it. A helper that refuses the device throws.
	 */
	private static void addGeoLocation(Context context, RequestContainingGeoLocation request) {
		IovationHelper iovationHelper = (IovationHelper) InstanceManager.getInstance().retrieveInstance(IovationHelper.class);
		if (iovationHelper != null) {
			request.iovationBlackbox = iovationHelper.generateIovationBlackbox(context);
		}

		Location location = getLastKnownLocation(context);
		if (location != null) {
			request.latitude = location.getLatitude();
			request.longitude = location.getLongitude();
		}
	}

	/**
	 * @return The newest location any enabled provider knows, or null
	 */
	private static Location getLastKnownLocation(Context context) {
		if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
				&& context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return null;
		}

		Location newest = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			logger.error("Location not allowed", e);
		}
		return newest;
	}

	private static String readText(InputStream in) throws IOException {
		return in == null ? "" : new String(IOUtils.readFully(in), StandardCharsets.UTF_8);
	}

}
