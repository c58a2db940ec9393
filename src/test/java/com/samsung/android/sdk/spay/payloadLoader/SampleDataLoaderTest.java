/*
 * Checks under Robolectric that each of the five default payload getters of SampleDataLoader
 * returns text containing the marker for its card or pass type, reading through the application
 * context Robolectric supplies.
 */
package com.samsung.android.sdk.spay.payloadLoader;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SampleDataLoaderTest {

    @Test
    public void returnsEachBundledPayload() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SampleDataLoader.getDefaultVisaPayload(context).contains("VISA"));
        assertTrue(SampleDataLoader.getDefaultAMEXData(context).contains("AMEX"));
        assertTrue(SampleDataLoader.getDefaultMasterCardData(context).contains("MASTERCARD"));
        assertTrue(SampleDataLoader.getDefaultVaccinePassData(context).contains("VACCINE_PASS"));
        // The MST payload is matched on a lowercase marker, unlike the four uppercase ones, so
        // only this assertion depends on that case.
        assertTrue(SampleDataLoader.getDefaultMstData(context).contains("mst"));
    }
}
