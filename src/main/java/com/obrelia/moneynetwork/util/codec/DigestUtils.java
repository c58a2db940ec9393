package com.obrelia.moneynetwork.util.codec;

/**
 * Message digest helpers, handed on to commons-codec.
 */
public final class DigestUtils
{

    private DigestUtils()
    {
        new AssertionError("never initialise!");
    }

    /**
     * MD5 of the UTF-8 bytes of data, as 32 lower-case hex digits.
     */
    public static String md5Hex(String data)
    {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
