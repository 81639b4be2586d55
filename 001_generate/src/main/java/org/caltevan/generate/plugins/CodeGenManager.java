package org.caltevan.generate.plugins;

import com.zaxxer.hikari.pool.HikariPool;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.caltevan.generate.cache.SourceCache;
import org.caltevan.generate.cache.StoreManager;
import org.caltevan.generate.cache.StoreSerializer;
import org.caltevan.generate.cache.TemplateCache;
import org.caltevan.generate.file.FileUtil;
import org.caltevan.generate.models.ColumnInfo;
import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.models.DefaultDataSourceProperties;
import org.caltevan.generate.models.TableInfo;
import org.caltevan.generate.models.TemplateInfo;
import org.caltevan.generate.service.DataSourceService;
import org.caltevan.generate.utils.FileBaseUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component that loads the saved store, merges in the default data source, caches table
 * metadata and templates, then starts FreeMarker.
 */
@Component
public class CodeGenManager {
    private static final Logger log = LoggerFactory.getLogger(CodeGenManager.class);

    @Autowired
    DataSourceService dataSourceService;

    @Autowired(required = false)
    DefaultDataSourceProperties defaultDataSourceProperties;


    public void templateInit() {
    }

    /**
     * An exception anywhere outside the per-source loop is printed and stops all later steps. A
     * failing data source only skips that source.
     */
    public void init() {
        try {
            String path = FileUtil.getAbsolutePath("/codegen");
            FileUtil.copy(Paths.get(path), Paths.get("codegen"), false);

            StoreSerializer storeInfo = readStoreInfo();
            //创建默认连接
            List<DataSourceProperties> ds = storeInfo.getProperties();
            boolean existingDefaultDataSource = false;
            if(null!=defaultDataSourceProperties){
                // Matched by name, so a stored source with the same name wins and the default is
                // never added twice.
                existingDefaultDataSource=ds.stream().filter(predicate -> predicate.getName().equals(defaultDataSourceProperties.getName())).count()>0;
                if(!existingDefaultDataSource){ ds.add(defaultDataSourceProperties); }
            }
            // Must run before the loop, because tables are cached through
            // SourceCache.of(uniqueName).
            SourceCache.init(ds);
            //初始化表信息
            for(DataSourceProperties d : ds){
                try {
                    List<TableInfo> configTables = d.getTables();
                    TableInfo configTableInfo = null;
                    // Lookups here use the unique name, while the default match above uses the
                    // plain name.
                    List<TableInfo> tableInfos = dataSourceService.getTables(d.getUniqueName());
                    for (TableInfo tableInfo : tableInfos) {
                        if (null != configTables) {
                            Optional<TableInfo> configTableOptional = configTables.stream().filter(predicate -> predicate.getName().equals(tableInfo.getName())).findFirst();
                            if (configTableOptional.isPresent()) {
                                configTableInfo = configTableOptional.get();
                            }
                        }
                        List<ColumnInfo> columns = dataSourceService.getColumns(d.getUniqueName(), tableInfo.getName());
                        tableInfo.setColumns(columns);
                    }
                    SourceCache.of(d.getUniqueName()).cacheTables(tableInfos);
                } catch (HikariPool.PoolInitializationException e) {
                    // A source whose pool cannot connect is left without cached tables, and the
                    // remaining sources still load.
                    log.error(d.getName()+":"+"数据库连接测试异常!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //初始化模板
            String[] ts = FileBaseUtil.lsTemplates();
            List<TemplateInfo> templateInfos = new ArrayList<>();
            List<TemplateInfo> cacheTemplates = storeInfo.getTemplates();
            for (String s : ts) {
                TemplateInfo templateInfo = null;
                // A stored entry keeps its saved settings. If several share a name, the last one
                // wins.
                for(TemplateInfo t : cacheTemplates){
                    if(s.equals(t.getName())){
                        templateInfo=t;
                    }
                }
                if (null == templateInfo){
                    templateInfo = new TemplateInfo();
                    templateInfo.setName(s);

                    //设置资源类型 以及生成的文件名称
                    String fileName = "${fileName}";
                    templateInfo.setResourceType(0);
                    // Order matters: "entitymeta" is tested before "entity" and "serviceimpl"
                    // before "service", since the shorter word also matches. For example,
                    // "UserServiceImpl.ftl" gets "${fileName}ServiceImpl.java". Because
                    // "controller" is tested first, "EntityController" gets Controller.java.
                    if (s.toLowerCase().indexOf("controller") > -1) {
                        fileName += "Controller.java";
                    } else if (s.toLowerCase().indexOf("entitymeta") > -1) {
                        fileName += ".meta";
                    } else if (s.toLowerCase().indexOf("entity") > -1) {
                        fileName += ".java";
                    } else if (s.toLowerCase().indexOf("html") > -1) {
                        fileName += ".html";
                        // Only html templates get resource type 1. All others stay 0.
                        templateInfo.setResourceType(1);
                    } else if (s.toLowerCase().indexOf("serviceimpl") > -1) {
                        fileName += "ServiceImpl.java";
                    } else if (s.toLowerCase().indexOf("service") > -1) {
                        fileName += "Service.java";
                    } else {
                        fileName += ".java";
                    }
                    templateInfo.setFileName(fileName);
                    // Only the exact prefixes "Demo" and "demo" count, so "DEMO" is not a system
                    // file.
                    if (templateInfo.getName().startsWith("Demo") || templateInfo.getName().startsWith("demo")) {
                        templateInfo.setSystemFile(true);
                    } else {
                        templateInfo.setSystemFile(false);
                    }
                }
                templateInfos.add(templateInfo);
            }
            TemplateCache.init(templateInfos);
            StoreManager.store = true;
            //开启 freemarker配置
            FreeMarkerManager.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns an empty store when no file exists. If reading throws, the file is deleted so the
	 * next start begins from scratch.
	 */
	private StoreSerializer readStoreInfo() {
		StoreSerializer storeInfo = new StoreSerializer();
		try {
		    boolean existFile = FileBaseUtil.hasStoreSerializer();
		    if (existFile) { storeInfo = FileBaseUtil.readStoreSerializer();  }
		} catch (Exception e) { log.error("配置文件读取错误,删除配置文件重新初始化。"); FileBaseUtil.deleteStoreSerializer();}
		return storeInfo;
	}
    
}
