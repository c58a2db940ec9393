/*
 * Callbacks for when a Context is set up and when it is torn down.
 */
package com.obrelia.moneynetwork.bootstrap;

import android.content.Context;

public interface IBootstrap {

    public void contextInitialised(Context someContext);

    public void contextDestroyed(Context aDestroyedContext);
}
