/*
 * Gives every cache subclass one store() call, which hands a new StoreHandler to StoreManager.
 */
package org.caltevan.generate.cache;

import org.caltevan.generate.plugins.StoreHandler;

public abstract class CacheBase {
	public synchronized static void store(){
		StoreManager.execute(new StoreHandler());
	}
}
