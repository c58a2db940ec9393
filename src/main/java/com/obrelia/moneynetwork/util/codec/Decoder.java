package com.obrelia.moneynetwork.util.codec;

/**
 * Decodes given object into an object.
 * 
 */
public interface Decoder
{

    /**
     * General entry point; a failed decode is signalled by throwing DecoderException.
     */
    Object decode( Object source ) throws DecoderException;

}
