package com.obrelia.moneynetwork.util.codec;

/**
 * Thrown by an Encoder when the given source cannot be encoded.
 */
public class EncoderException extends Exception
{

    private static final long serialVersionUID = -1952624364391093962L;

    public EncoderException(String message)
    {
        super(message);
    }
}
