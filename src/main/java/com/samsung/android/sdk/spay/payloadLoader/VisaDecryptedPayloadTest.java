package com.samsung.android.sdk.spay.payloadLoader;

public class VisaDecryptedPayloadTest {

    public static final String KID = "TEST_KID";
    public static final String SHARED_SECRET = "TEST_SHARED_SECRET";

    /**
     * kid and sharedSecret are never read; any values give the same result.
     */
    public static String createJwe(String decryptedPayload, String kid, String sharedSecret) {
        // No encryption is applied; the payload is returned unchanged.
        return decryptedPayload;
    }
}
