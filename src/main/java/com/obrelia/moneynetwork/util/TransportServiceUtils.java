package com.obrelia.moneynetwork.util;

import android.util.Log;

import com.obrelia.moneynetwork.BlackListedCipherType;
import com.obrelia.moneynetwork.Constants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Synchronous HTTP transport for the mediation and location services and for plain downloads.
 * Callers run it off the UI thread (AsynchronousTaskExecutor, AsynchronousTaskGetExecutor).
 * <p>
 * Nothing here throws. A failed POST returns Common.NOK + Common.PIPE_AS_DELIMITER + an error
 * code: ERROR_CODE_INTERNET_CONNECTION when the server cannot be reached or the connection
 * fails, ERROR_CODE_INTERNAL_APP_ERROR for anything else (an HTTP error status, an empty reply, a
 * bad URL). A failed GET returns null.
 * <p>
 * HTTPS connections use the platform's default SSL context without the cipher suites named by
 * BlackListedCipherType.
 */
public final class TransportServiceUtils {

	public static final String TAG = TransportServiceUtils.class.getCanonicalName();

	/** Header carrying DroidUtils.createMessageSignature of the request body. */
	private static final String HEADER_SIGNATURE = "X-Signature";

	/** Header carrying the timestamp the signature was made with. */
	private static final String HEADER_TIMESTAMP = "X-Timestamp";

	/** Header carrying the device fingerprint. */
	private static final String HEADER_FINGERPRINT = "X-Fingerprint";

	/** Connect and read time-out. */
	private static final int TIMEOUT_MILLIS = 30000;

	private TransportServiceUtils() {
		new AssertionError("never initialise!");
	}

	/**
	 * Posts the pairs as an application/x-www-form-urlencoded UTF-8 body and returns the reply body
	 * as it came.
	 *
	 * @param source the request type, used only in log lines
	 * @param userAgent sent as User-Agent when not blank
	 * @param url the service endpoint
	 * @param valuePairs the form fields
	 * @param messageSignature sent as X-Signature when not blank
	 * @param timeStamp sent as X-Timestamp when not blank
	 * @param macKey not sent: the signature already covers it
	 * @param deviceFingerPrint sent as X-Fingerprint when not blank
	 * @return the reply body, or NOK|errorCode on failure
	 */
	public static String doPost(final String source, final String userAgent, final String url,
			final List<NameValuePair> valuePairs, final String messageSignature,
			final String timeStamp, final String macKey, final String deviceFingerPrint) {
		String errorCode;
		try {
			final HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(valuePairs, StandardCharsets.UTF_8));
			setHeader(post, HttpHeaders.USER_AGENT, userAgent);
			setHeader(post, HEADER_SIGNATURE, messageSignature);
			setHeader(post, HEADER_TIMESTAMP, timeStamp);
			setHeader(post, HEADER_FINGERPRINT, deviceFingerPrint);
			final byte[] body = execute(post);
			if (body != null && body.length > 0) {
				return new String(body, StandardCharsets.UTF_8);
			}
			Log.e(TAG, source + ": error status or empty reply from " + url);
			errorCode = Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
		} catch (IOException ioe) {
			Log.e(TAG, source + ": " + url + " not reached", ioe);
			errorCode = Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
		} catch (Throwable t) {
			Log.e(TAG, source + ": request to " + url + " failed", t);
			errorCode = Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
		}
		return Constants.Common.NOK + Constants.Common.PIPE_AS_DELIMITER + errorCode;
	}

	/**
	 * Fetches the URL and returns the reply body, or null on any failure.
	 */
	public static byte[] doGet(final String url) {
		try {
			return execute(new HttpGet(url));
		} catch (Throwable t) {
			Log.e(TAG, "download of " + url + " failed", t);
			return null;
		}
	}

	/**
	 * Sends the request; the reply body when the status is 2xx, else null.
	 *
	 * @throws IOException when the connection fails
	 * @throws GeneralSecurityException when no SSL context can be had
	 */
	private static byte[] execute(final HttpRequestBase request)
			throws IOException, GeneralSecurityException {
		request.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
				.setConnectionRequestTimeout(TIMEOUT_MILLIS).setSocketTimeout(TIMEOUT_MILLIS).build());
		final CloseableHttpClient client = HttpClients.custom()
				.setSSLSocketFactory(sslSocketFactory()).build();
		try {
			final CloseableHttpResponse response = client.execute(request);
			try {
				final int status = response.getStatusLine().getStatusCode();
				final HttpEntity entity = response.getEntity();
				if (status < 200 || status >= 300) {
					Log.e(TAG, request.getURI() + " answered " + response.getStatusLine());
					EntityUtils.consumeQuietly(entity);
					return null;
				}
				return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}

	/**
	 * The default SSL context's cipher suites less the blacklisted ones.
	 */
	private static SSLConnectionSocketFactory sslSocketFactory() throws GeneralSecurityException {
		final SSLContext sslContext = SSLContext.getDefault();
		final List<String> cipherSuites = new ArrayList<String>();
		for (String suite : sslContext.getSocketFactory().getDefaultCipherSuites()) {
			boolean blackListed = false;
			for (BlackListedCipherType type : BlackListedCipherType.getBlackListedCiphers()) {
				blackListed |= suite.contains(type.getName());
			}
			if (!blackListed) {
				cipherSuites.add(suite);
			}
		}
		return new SSLConnectionSocketFactory(sslContext, null,
				cipherSuites.toArray(new String[cipherSuites.size()]),
				SSLConnectionSocketFactory.getDefaultHostnameVerifier());
	}

	private static void setHeader(final HttpRequestBase request, final String name, final String value) {
		if (StringUtils.isNotBlank(value)) {
			request.setHeader(name, value);
		}
	}
}
