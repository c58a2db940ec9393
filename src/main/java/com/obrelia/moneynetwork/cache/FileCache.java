/*
 * Maps URLs to files in a private app directory named "MNCache" and can delete every file in it.
 */
package com.obrelia.moneynetwork.cache;

import android.content.Context;

import java.io.File;

public class FileCache {
 
        private Context context;

	public FileCache(Context context) {
            this.context = context;
	}
	
	public File getDirectory(Context cx) {
	    File cacheDir = cx.getDir("MNCache", cx.MODE_PRIVATE);
	    if(!cacheDir.exists()) {
	    	cacheDir.mkdir();
	    }
	    return cacheDir;
	}
	
	/**
	 * The filename is the decimal form of url.hashCode(), so "a" maps to the file "97". The file
	 * itself is not created here.
	 */
	public File getFile(String url) {
            final File cacheDir = this.getDirectory(this.context);
            final String filename = String.valueOf(url.hashCode());
            final File f = new File(cacheDir, filename);
            return f;
	}
	
	public void clear() {
            final File cacheDir = this.getDirectory(this.context);
            final File[] files = cacheDir.listFiles();
            for (final File f : files) {
                f.delete();
            }
	}
}
