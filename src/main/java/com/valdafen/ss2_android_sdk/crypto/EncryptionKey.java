package com.valdafen.ss2_android_sdk.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.EllipticCurve;

/**
 * P-256 key that signs with SHA256withECDSA. It lives either in the AndroidKeyStore under the
 * alias "radKey" or is derived from a seed string, the same seed always giving the same key.
 * The address is the public point, uncompressed, in hex.
 */
public class EncryptionKey {

    private static final String KEY_ALIAS = "radKey";

    // The NIST P-256 (secp256r1) domain parameters.
    private static final BigInteger P = new BigInteger("ffffffff00000001000000000000000000000000ffffffffffffffffffffffff", 16);
    private static final BigInteger A = new BigInteger("ffffffff00000001000000000000000000000000fffffffffffffffffffffffc", 16);
    private static final BigInteger B = new BigInteger("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b", 16);
    private static final BigInteger N = new BigInteger("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551", 16);
    private static final ECPoint G = new ECPoint(
            new BigInteger("6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296", 16),
            new BigInteger("4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5", 16));
    private static final ECParameterSpec P256 = new ECParameterSpec(new EllipticCurve(new ECFieldFp(P), A, B), G, N, 1);

    private final PrivateKey privateKey;
    private final ECPoint publicPoint;

    /**
     * Creates a new key in the AndroidKeyStore under "radKey". Needs API 23; throws
     * IllegalStateException when the keystore is unavailable.
     */
    public EncryptionKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build());
            KeyPair keyPair = generator.generateKeyPair();
            privateKey = keyPair.getPrivate();
            publicPoint = ((ECPublicKey) keyPair.getPublic()).getW();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("key generation failed", e);
        }
    }

    /**
     * Uses the "radKey" entry of a loaded keystore; throws IllegalStateException when it is
     * missing or unreadable.
     */
    public EncryptionKey(KeyStore keyStore) {
        try {
            KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                throw new IllegalStateException("no key entry " + KEY_ALIAS);
            }
            KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) entry;
            privateKey = keyEntry.getPrivateKey();
            publicPoint = ((ECPublicKey) keyEntry.getCertificate().getPublicKey()).getW();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("key entry unreadable", e);
        }
    }

    /**
     * Derives the key from the seed: the private value is SHA-256 of the seed's UTF-8 bytes,
     * brought into [1, n-1].
     */
    public EncryptionKey(String seed) {
        try {
            BigInteger hash = new BigInteger(1, BytesUtils.sha256(seed.getBytes(StandardCharsets.UTF_8)));
            BigInteger d = hash.mod(N.subtract(BigInteger.ONE)).add(BigInteger.ONE);
            privateKey = KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(d, P256));
            publicPoint = multiply(G, d);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("key derivation failed", e);
        }
    }

    /**
     * "04", then X and Y as 32 bytes each, in hex.
     */
    public String getAddress() {
        return "04" + toHex32(publicPoint.getAffineX()) + toHex32(publicPoint.getAffineY());
    }

    /**
     * SHA256withECDSA signature of the UTF-8 message, DER encoded, in hex.
     */
    public String sign(String msg) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);
        signature.update(msg.getBytes(StandardCharsets.UTF_8));
        return BytesUtils.bytesToHexString(signature.sign());
    }

    private static String toHex32(BigInteger value) {
        String hex = value.toString(16);
        StringBuilder padded = new StringBuilder();
        for (int i = hex.length(); i < 64; i++) {
            padded.append('0');
        }
        return padded.append(hex).toString();
    }

    /**
     * k times point on P-256, by double-and-add in affine coordinates.
     */
    private static ECPoint multiply(ECPoint point, BigInteger k) {
        ECPoint result = ECPoint.POINT_INFINITY;
        for (int i = k.bitLength() - 1; i >= 0; i--) {
            result = add(result, result);
            if (k.testBit(i)) {
                result = add(result, point);
            }
        }
        return result;
    }

    private static ECPoint add(ECPoint p, ECPoint q) {
        if (p == ECPoint.POINT_INFINITY) {
            return q;
        }
        if (q == ECPoint.POINT_INFINITY) {
            return p;
        }
        BigInteger px = p.getAffineX(), py = p.getAffineY(), qx = q.getAffineX(), qy = q.getAffineY();
        BigInteger lambda;
        if (px.equals(qx)) {
            if (!py.equals(qy) || py.signum() == 0) {
                return ECPoint.POINT_INFINITY;
            }
            lambda = px.pow(2).multiply(BigInteger.valueOf(3)).add(A)
                    .multiply(py.shiftLeft(1).modInverse(P)).mod(P);
        } else {
            lambda = qy.subtract(py).multiply(qx.subtract(px).modInverse(P)).mod(P);
        }
        BigInteger x = lambda.pow(2).subtract(px).subtract(qx).mod(P);
        BigInteger y = lambda.multiply(px.subtract(x)).subtract(py).mod(P);
        return new ECPoint(x, y);
    }
}
