package com.obrelia.moneynetwork.util.codec;

/**
 * Encodes an object into a serialized form.
 */
public interface BinaryEncoder extends Encoder
{

    /**
     * Byte-array form of encode; a failed encode is reported by throwing EncoderException.
     */
    byte[] encode( byte[] source ) throws EncoderException;

}
