/*
 * Loads two property files from the app's assets at construction: first error codes into
 * ErrorCache, then state names into StateCache. Each file is opened by bootstrap, parsed by its
 * own process method, and closed in a finally block whether parsing succeeds or not. Any failure
 * surfaces as an unchecked FatalException. Its message is the cause's text, or the cause's class
 * name when the text is blank, followed by Constants.Common.PIPE_AS_DELIMITER and the
 * internal-app-error code. Because the caches are singletons, the loaded entries outlive this
 * object.
 */
package com.obrelia.moneynetwork.bootstrap;

import android.content.Context;
import android.content.res.AssetManager;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.StateCache;
import com.obrelia.moneynetwork.exception.FatalException;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.State;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class Bootstrapper {

    public static final String TAG = Bootstrapper.class.getCanonicalName();

    private static String FILE_PATH_TWO = null;

    private static String FILE_PATH_THREE = null;

    private Context aContext = null;

    static {
        // Paths are relative to the assets root, as passed to AssetManager.open.
        FILE_PATH_TWO = "com/obrelia/moneynetwork/property/error_codes.properties".intern();
        FILE_PATH_THREE = "com/obrelia/moneynetwork/property/state_names.properties".intern();
    }

    public Bootstrapper(Context aContext) {
        this.aContext = aContext;
        // The error-code file is fully processed and closed before the state-name file is opened,
        // so a FatalException from the first stops the second from loading.
        InputStream errorCodeStream = bootstrap(aContext, FILE_PATH_TWO);
        try {
            processErrorCodeProp(errorCodeStream);
        } finally {
            AssortedUtils.closeQuietly(errorCodeStream);
        }
        InputStream stateNamesStream = bootstrap(aContext, FILE_PATH_THREE);
        try {
            processStateNamesProp(stateNamesStream);
        } finally {
            AssortedUtils.closeQuietly(stateNamesStream);
        }
    }

    /**
     * Returns null without error when the context has no AssetManager, and the process methods
     * treat a null stream as nothing to load. Any failure while opening, such as a missing asset,
     * becomes a FatalException.
     */
    private InputStream bootstrap(Context mContext, String fileName) throws FatalException {
        InputStream bootstrapInputStream = null;
        AssetManager anAssetManager = mContext.getAssets();
        if (anAssetManager != null) {
            try {
                bootstrapInputStream = anAssetManager.open(fileName);
            } catch (Throwable ouch) {
                String error = (StringUtils.isBlank(ouch.getMessage()) == true ? ouch.getClass().getName() : ouch.getMessage());
                String errorCode = Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
                throw new FatalException(error + Constants.Common.PIPE_AS_DELIMITER + errorCode);
            }
        }
        return bootstrapInputStream;
    }

    /**
     * Each non-empty key becomes an Error with three parts. Its code is the key with the
     * error-code prefix replaced by an empty string, its text is the value's UTF-8 bytes, and its
     * locale is the device locale at load time. The Error is cached under the original, unstripped
     * key.
     */
    private void processErrorCodeProp(InputStream bootstrapInputStream) {
        DroidUtils droidUtils = new DroidUtils(aContext);
        try {
            if (droidUtils != null && bootstrapInputStream != null) {
                Properties properties = new Properties();
                properties.load(bootstrapInputStream);
                // An empty file leaves the cache as it was. Loaded entries are added on top of
                // earlier ones and overwrite any with the same key, since store only puts.
                if (properties != null && properties.isEmpty() == false) {
                    ErrorCache errorCache = ErrorCache.getInstance();
                    Enumeration<Object> keys = properties.keys();
                    if (keys != null) {
                        Object key = null;
                        com.obrelia.moneynetwork.vo.Error anError = null;
                        while (keys.hasMoreElements()) {
                            key = (String) keys.nextElement();
                            if (StringUtils.isNotEmpty((String) key)) {
                                anError = new com.obrelia.moneynetwork.vo.Error(StringUtils.replace((String) key, Constants.ErrorCode.ERROR_CODE_PREFIX, ""),
                                                    properties.getProperty((String) key).getBytes("UTF-8"),
                                                    DroidUtils.getDeviceLocale().toString());
                                errorCache.store((String) key, anError);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ouch) {
            String error = (StringUtils.isBlank(ouch.getMessage()) == true ? ouch.getClass().getName() : ouch.getMessage());
            String errorCode = Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
            throw new FatalException(error + Constants.Common.PIPE_AS_DELIMITER + errorCode);
        }
    }

    /**
     * Follows the same pattern as the error codes: a State gets the key without the state-code
     * prefix and the value's UTF-8 bytes, but no locale, and is cached under the full key.
     */
    private void processStateNamesProp(InputStream bootstrapInputStream) {
        try {
            if (bootstrapInputStream != null) {
                Properties properties = new Properties();
                properties.load(bootstrapInputStream);
                if (properties != null && properties.isEmpty() == false) {
                    StateCache stateCache = StateCache.getInstance();
                    Enumeration<Object> keys = properties.keys();
                    if (keys != null) {
                        Object key = null;
                        State aState = null;
                        while (keys.hasMoreElements()) {
                            key = (String) keys.nextElement();
                            if (StringUtils.isNotEmpty((String) key)) {
                                aState = new State(StringUtils.replace((String) key, Constants.LocateATMRequest.STATE_CODE_PREFIX, ""),
                                                   properties.getProperty((String) key).getBytes("UTF-8"));
                                stateCache.store((String) key, aState);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ouch) {
            String error = (StringUtils.isBlank(ouch.getMessage()) == true ? ouch.getClass().getName() : ouch.getMessage());
            String errorCode = Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
            throw new FatalException(error + Constants.Common.PIPE_AS_DELIMITER + errorCode);
        }
    }

}
