/*
 * Runs save tasks one at a time, in submission order, on a single background thread. While the
 * public store flag is false, tasks are dropped silently.
 */
package org.caltevan.generate.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StoreManager {
	public static boolean store= false;
	
	private static ExecutorService execService = Executors.newSingleThreadExecutor();
	
	public static void execute(Runnable runnable){
		if(store){
			execService.execute(runnable);
		}
	}
}
