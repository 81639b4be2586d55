/*
 * A Runnable that writes the current data sources and templates from SourceCache and TemplateCache
 * to the store file through FileBaseUtil. Write failures are logged at info level and not
 * rethrown.
 */
package org.caltevan.generate.plugins;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.caltevan.generate.cache.SourceCache;
import org.caltevan.generate.cache.StoreSerializer;
import org.caltevan.generate.cache.TemplateCache;
import org.caltevan.generate.utils.FileBaseUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreHandler implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(StoreHandler.class);

    @Override
    public void run() {
        // The store is built from the caches as they are when run is called.
        StoreSerializer store = new StoreSerializer(SourceCache.getSources(), TemplateCache.getTemplates());
        try {
            log.info("开始持久化数据...");
            FileBaseUtil.writeStoreSerializer(store);
            log.info("持久化数据结束...");
        }
        catch (FileNotFoundException e) {
            log.info("持久化数据异常,文件不存在.", e);
        }
        catch (IOException e) {
            log.info("持久化数据异常,读取出错.", e);
        }
    }
}
