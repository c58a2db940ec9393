package com.obrelia.moneynetwork.task;

/**
 * All callback actions who want to receive the execution result should implement
 * this interface.
 *
 */
public interface AsynchronousTaskCallback {

    /**
     * Invoked after task completion.
     *
     * @param aResult Response JSON string.
     * @param source  the submitted action.
     */
    void taskComplete(String aResult, String source);


    /**
     * Invoked after task completion to display the image.
     *
     * @param aResult Response bytes.
     * @param source  the submitted action.
     * @param URLName To display the image based on the URL
     */
    void taskComplete(byte[] aResult, String source, String URLName);
}
