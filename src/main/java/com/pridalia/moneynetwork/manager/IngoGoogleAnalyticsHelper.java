package com.pridalia.moneynetwork.manager;

import com.tordaria.ingosdk.android.manager.AnalyticsHelper;

/**
 * The app's analytics helper for the check-deposit SDK, which reports nothing to it.
 */
public final class IngoGoogleAnalyticsHelper implements AnalyticsHelper
{
}
