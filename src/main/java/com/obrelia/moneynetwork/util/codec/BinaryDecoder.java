package com.obrelia.moneynetwork.util.codec;

/**
 * Deserializes a binary object into an object.
 * 
 */
public interface BinaryDecoder extends Decoder
{

    /**
     * Byte-array form of decode; a failed decode is reported by throwing DecoderException.
     */
    byte[] decode( byte[] source ) throws DecoderException;

}
