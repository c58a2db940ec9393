/*
 * Gives list adapters a common base whose BaseAdapter methods describe an empty list, and a
 * factory that builds any subclass from its fully qualified class name. Subclasses override the
 * list methods they need and supply getAdapterName.
 */
package com.obrelia.moneynetwork.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrelia.moneynetwork.exception.FatalException;
import com.obrelia.moneynetwork.util.StringUtils;

public  abstract class AbstractApplicationAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public abstract String getAdapterName();
	
	/**
	 * Loads the named class with this class's loader, running its static initializers, then calls
	 * its no-argument constructor and casts the result. An empty name returns null. A missing
	 * class, an inaccessible constructor or a failed instantiation each becomes a FatalException
	 * carrying the cause's message.
	 */
	public static final AbstractApplicationAdapter getAnyAdapter(String className) throws FatalException {
		AbstractApplicationAdapter anAbstractApplicationAdapter = null;
		if (StringUtils.isNotEmpty(className)) {
			try {
				anAbstractApplicationAdapter = (AbstractApplicationAdapter)Class.forName(className, true, AbstractApplicationAdapter.class.getClassLoader()).newInstance();
			} catch (IllegalAccessException iae) {
				throw new FatalException("fatal exception occurred!\n exception message [" + iae.getMessage() + "]");
			} catch (InstantiationException ie) {
				throw new FatalException("fatal exception occurred!\n exception message [" + ie.getMessage() + "]");
			} catch (ClassNotFoundException cnfe) {
				throw new FatalException("fatal exception occurred!\n exception message [" + cnfe.getMessage() + "]");
			}
		}
		
		return anAbstractApplicationAdapter;
	}
}
