/*
 * Supplies the IovationHelper interface with a device blackbox string from the shared
 * FraudForceManager, which it initializes and refreshes before each read, and throws instead of
 * returning a null or rejected value.
 */
package com.pridalia.moneynetwork.manager;

import android.content.Context;

import com.tordaria.ingosdk.android.manager.IovationHelper;
import com.iovation.mobile.android.FraudForceManager;

public final class IngoIovationHelper implements IovationHelper
{
    @Override
    public String generateIovationBlackbox(Context context)
    {
        FraudForceManager fraudForceManager = FraudForceManager.getInstance();
        fraudForceManager.initialize(context);
        fraudForceManager.refresh(context);
        String iovationBlackbox = fraudForceManager.getBlackbox(context);

        // Only a non-null value that differs from the fixed string "0500" is returned; either
        // failing case ends in the RuntimeException below.
        if (iovationBlackbox != null && !iovationBlackbox.equals("0500"))
        {
            return iovationBlackbox;
        }

        throw new RuntimeException("Protection offered by the system may have been compromised!");
    }
}
