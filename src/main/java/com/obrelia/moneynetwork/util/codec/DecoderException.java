package com.obrelia.moneynetwork.util.codec;

/**
 * Thrown by a Decoder when the given source cannot be decoded.
 */
public class DecoderException extends Exception
{

    private static final long serialVersionUID = 4717866122931487311L;

    public DecoderException(String message)
    {
        super(message);
    }
}
