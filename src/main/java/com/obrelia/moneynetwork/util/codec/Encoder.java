package com.obrelia.moneynetwork.util.codec;

/**
 * Encodes a given object into an object.
 * 
 */
public interface Encoder
{

    /**
     * General entry point; a failed encode is signalled by throwing EncoderException.
     */
    Object encode( Object source ) throws EncoderException;

}
