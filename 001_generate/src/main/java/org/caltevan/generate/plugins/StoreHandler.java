package org.caltevan.generate.plugins;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.caltevan.generate.cache.SourceCache;
import org.caltevan.generate.cache.StoreSerializer;
import org.caltevan.generate.cache.TemplateCache;
import org.caltevan.generate.utils.FileBaseUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Snapshots the source and template caches into the data file. Write errors are logged, not
 * rethrown, so the running thread continues.
 */
public class StoreHandler implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(StoreHandler.class);

	/**
	 * 持久化处理类
	 */
	@Override
	public void run(){
		StoreSerializer store = new StoreSerializer(SourceCache.getSources(), TemplateCache.getTemplates());
		try {      
			log.info("开始持久化数据...");
			FileBaseUtil.writeStoreSerializer(store); 
			log.info("持久化数据结束...");  
		} catch (FileNotFoundException e) { log.info("持久化数据异常,文件不存在.",e);} catch (IOException e) {log.info("持久化数据异常,读取出错.",e);}    
	}

}
