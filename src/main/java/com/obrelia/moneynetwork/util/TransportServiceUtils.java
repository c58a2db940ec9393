package com.obrelia.moneynetwork.util;

import android.util.Log;

import com.obrelia.moneynetwork.BlackListedCipherType;
import com.obrelia.moneynetwork.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.NameValuePair;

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
            final StringBuilder form = new StringBuilder();
            for (NameValuePair pair : valuePairs) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            final HttpURLConnection post = open(url);
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            setHeader(post, "User-Agent", userAgent);
            setHeader(post, HEADER_SIGNATURE, messageSignature);
            setHeader(post, HEADER_TIMESTAMP, timeStamp);
            setHeader(post, HEADER_FINGERPRINT, deviceFingerPrint);
            final byte[] body;
            try {
                final OutputStream out = post.getOutputStream();
                try {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
                body = execute(post);
            } finally {
                post.disconnect();
            }
            if (body != null && body.length > 0) {
                return new String(body, StandardCharsets.UTF_8);
            }
            Log.e(TAG, source + ": error status or empty reply from " + url);
            errorCode = Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
        } catch (MalformedURLException mue) {
            Log.e(TAG, source + ": bad URL " + url, mue);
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
            return execute(open(url));
        } catch (Throwable t) {
            Log.e(TAG, "download of " + url + " failed", t);
            return null;
        }
    }

    /**
     * A connection to the URL with the time-outs set; HTTPS ones use the filtered SSL sockets.
     */
    private static HttpURLConnection open(final String url) throws IOException, GeneralSecurityException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(new FilteredSocketFactory());
        }
        return connection;
    }

    /**
     * Sends the request; the reply body when the status is 2xx, else null.
     *
     * @throws IOException when the connection fails
     */
    private static byte[] execute(final HttpURLConnection connection) throws IOException {
        try {
            final int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Log.e(TAG, connection.getURL() + " answered " + status);
                return null;
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1;) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The default SSL context's sockets with its cipher suites less the blacklisted ones.
     */
    private static final class FilteredSocketFactory extends SSLSocketFactory {

        private final SSLSocketFactory delegate;

        private final String[] cipherSuites;

        FilteredSocketFactory() throws GeneralSecurityException {
            delegate = SSLContext.getDefault().getSocketFactory();
            final List<String> suites = new ArrayList<String>();
            for (String suite : delegate.getDefaultCipherSuites()) {
                boolean blackListed = false;
                for (BlackListedCipherType type : BlackListedCipherType.getBlackListedCiphers()) {
                    blackListed |= suite.contains(type.getName());
                }
                if (!blackListed) {
                    suites.add(suite);
                }
            }
            cipherSuites = suites.toArray(new String[suites.size()]);
        }

        private Socket filter(final Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledCipherSuites(cipherSuites);
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return cipherSuites.clone();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            return filter(delegate.createSocket());
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return filter(delegate.createSocket(socket, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return filter(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return filter(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return filter(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return filter(delegate.createSocket(address, port, localAddress, localPort));
        }
    }

    private static void setHeader(final HttpURLConnection request, final String name, final String value) {
        if (StringUtils.isNotBlank(value)) {
            request.setRequestProperty(name, value);
        }
    }
}
