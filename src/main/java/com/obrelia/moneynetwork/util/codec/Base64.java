package com.obrelia.moneynetwork.util.codec;

/**
 * Base64 encoding and decoding (RFC 2045). The work is handed on to commons-codec.
 */
public class Base64 implements BinaryEncoder, BinaryDecoder
{

    /**
     * Encodes without line breaks, using the standard alphabet.
     */
    public static byte[] encodeBase64(byte[] binaryData)
    {
        return org.apache.commons.codec.binary.Base64.encodeBase64(binaryData);
    }

    /**
     * A chunked result breaks lines every 76 characters with CRLF; a URL-safe result uses '-' and
     * '_' in place of '+' and '/' and has no padding.
     */
    public static byte[] encodeBase64(byte[] binaryData, boolean isChunked, boolean urlSafe)
    {
        return org.apache.commons.codec.binary.Base64.encodeBase64(binaryData, isChunked, urlSafe);
    }

    /**
     * Decodes both the standard and the URL-safe alphabet; characters outside the alphabet are
     * skipped.
     */
    public static byte[] decodeBase64(byte[] base64Data)
    {
        return org.apache.commons.codec.binary.Base64.decodeBase64(base64Data);
    }

    @Override
    public byte[] encode(byte[] source)
    {
        return encodeBase64(source);
    }

    @Override
    public Object encode(Object source) throws EncoderException
    {
        if (!(source instanceof byte[]))
        {
            throw new EncoderException("Parameter supplied to Base64 encode is not a byte[]");
        }
        return encode((byte[]) source);
    }

    @Override
    public byte[] decode(byte[] source)
    {
        return decodeBase64(source);
    }

    @Override
    public Object decode(Object source) throws DecoderException
    {
        if (source instanceof byte[])
        {
            return decode((byte[]) source);
        }
        if (source instanceof String)
        {
            return decode(((String) source).getBytes());
        }
        throw new DecoderException("Parameter supplied to Base64 decode is not a byte[] or a String");
    }
}
