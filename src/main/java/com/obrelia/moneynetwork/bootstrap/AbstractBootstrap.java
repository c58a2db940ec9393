/*
 * Base for lifecycle hooks. Each context callback records the context and then runs the matching
 * subclass task: startupTask on initialisation and endTask on destruction.
 */
package com.obrelia.moneynetwork.bootstrap;

import android.content.Context;

import com.obrelia.moneynetwork.exception.BootstrapException;

public abstract class AbstractBootstrap implements IBootstrap {

    private Context anInitialisedContext = null;

    private Context aDestroyedContext = null;

    /**
     * Starts TRUE, and nothing in this class changes it, so it only differs if a subclass assigns
     * it.
     */
    protected boolean startupTaskInComplete = Boolean.TRUE;

    @Override
    public void contextInitialised(Context someContext) {
        // The context is stored before the task runs so startupTask can read it through
        // getInitialisedContext. A BootstrapException from the task is caught here and not passed
        // on to the caller.
        this.anInitialisedContext = someContext;
        try {
            startupTask();
        } catch (BootstrapException bentE) {
        }
    }

    @Override
    public void contextDestroyed(Context aDestroyedContext) {
        this.aDestroyedContext = aDestroyedContext;
        try {
            endTask();
        } catch (BootstrapException bentE) {
        }
    }

    public abstract void startupTask() throws BootstrapException;

    public abstract void endTask() throws BootstrapException;

    protected Context getInitialisedContext() {
        return this.anInitialisedContext;
    }

    protected Context getDestroyedContext() {
        return this.aDestroyedContext;
    }

    protected boolean isStartupTaskInComplete() {
        return this.startupTaskInComplete;
    }

}
