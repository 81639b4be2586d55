/*
 * Prepares the code generator in one init call. It copies the template resources into a local
 * "codegen" folder and loads the saved store. It then merges in the Spring-configured default data
 * source, reads each source's tables and columns into SourceCache, and builds the template list
 * into TemplateCache. Finally it turns on persistence, starts FreeMarker and renders
 * DemoEntity.ftl with sample data. Errors are printed rather than rethrown, so a failed init
 * leaves the caches partly filled.
 */
package org.caltevan.generate.plugins;

import com.zaxxer.hikari.pool.HikariPool;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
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

public class CodeGenManager {
    private static final Logger log = LoggerFactory.getLogger(CodeGenManager.class);


    @Autowired
    DataSourceService dataSourceService;

    /**
     * Injection is optional; when no such bean exists the field stays null and only the stored
     * data sources are used.
     */
    @Autowired(required = false)
    DefaultDataSourceProperties defaultDataSourceProperties;


    public void init() {
        try {
            // 拷贝模板资源文件
            String path = FileUtil.getAbsolutePath("/codegen");
            FileUtil.copy(Paths.get(path), Paths.get("codegen"), false);
            //读取缓存数据
            StoreSerializer storeInfo = readStoreInfo();
            //加载多数据源,初始化缓存
            List<DataSourceProperties> ds = storeInfo.getProperties();
            boolean existingDefaultDataSource = false;
            if (null != defaultDataSourceProperties) {
                defaultDataSourceProperties.initProperties();
                // The default source is matched by name only. If a stored source already has that
                // name, the stored entry is kept and the default is not added.
                existingDefaultDataSource = ds.stream().filter(predicate -> predicate.getName().equals(defaultDataSourceProperties.getName())).count() > 0;
                if (!existingDefaultDataSource) {
                    ds.add(defaultDataSourceProperties);
                }
            }

            // SourceCache is initialised with the merged list before any tables are read, because
            // the tables are cached afterwards through SourceCache.of(uniqueName).
            SourceCache.init(ds);
            //读取数据库,提取表信息

            for (DataSourceProperties d : ds) {
                // Each source has its own try, so a failure on one source, such as a pool that
                // cannot start, is reported and the loop moves on. That source then has no tables
                // cached.
                try {
                    List<TableInfo> configTables = d.getTables();
                    TableInfo configTableInfo = null;

                    // Lookups use the unique name, not the display name, and make one getColumns
                    // call per table, so a source with N tables costs N+1 queries.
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
                }
                catch (HikariPool.PoolInitializationException e) {
                    e.printStackTrace();
                    log.error(d.getName() + ":" + "数据库连接测试异常!");
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            String[] ts = FileBaseUtil.lsTemplates();
            List<TemplateInfo> templateInfos = new ArrayList<>();
            List<TemplateInfo> cacheTemplates = storeInfo.getTemplates();
            // A cached entry with the same name is kept; with duplicates, the last match wins.
            // Otherwise a new template is created with a derived file name.
            for (String s : ts) {
                TemplateInfo templateInfo = null;
                for (TemplateInfo t : cacheTemplates) {
                    if (s.equals(t.getName())) {
                        templateInfo = t;

                    }
                }
                if (null == templateInfo) {
                    templateInfo = new TemplateInfo();
                    templateInfo.setName(s);
                    //根据模板名称解析生成文件名称
                    String fileName = "${fileName}";
                    //0 代码文件
                    templateInfo.setResourceType(0);
                    // The checks run in order on the lower-cased name, so the more specific word
                    // is tested first. "entitymeta" comes before "entity" and "serviceimpl" before
                    // "service". For example, "UserServiceImpl.ftl" gives
                    // "${fileName}ServiceImpl.java" and "DemoEntity.ftl" gives "${fileName}.java".
                    // A name containing both "html" and "service" yields ".html".
                    if (s.toLowerCase().indexOf("controller") > -1) {
                        fileName = fileName + "Controller.java";
                    }
                    else if (s.toLowerCase().indexOf("entitymeta") > -1) {
                        fileName = fileName + ".meta";
                    }
                    else if (s.toLowerCase().indexOf("entity") > -1) {
                        fileName = fileName + ".java";
                    }
                    else if (s.toLowerCase().indexOf("html") > -1) {
                        fileName = fileName + ".html";
                        //1  页面文件
                        templateInfo.setResourceType(1);
                    }
                    else if (s.toLowerCase().indexOf("serviceimpl") > -1) {
                        fileName = fileName + "ServiceImpl.java";
                    }
                    else if (s.toLowerCase().indexOf("service") > -1) {
                        fileName = fileName + "Service.java";
                    }
                    else {
                        fileName = fileName + ".java";
                    }
                    templateInfo.setFileName(fileName);
                    //系统模板: only the exact prefixes "Demo" and "demo" count
                    templateInfo.setSystemFile(s.startsWith("Demo") || s.startsWith("demo"));
                }

                templateInfos.add(templateInfo);
            }


            TemplateCache.init(templateInfos);

            //设置持久化模式
            StoreManager.store = true;
            //启动模板管理器
            FreeMarkerManager.init();

            // Builds a one-column sample table and renders DemoEntity.ftl with it, printing the
            // result to standard output. Only the column list is passed to the template, not the
            // TableInfo.
            HashMap<String, Object> paras = new HashMap<>();
            TableInfo tableInfo = new TableInfo();
            List<ColumnInfo> columns = new ArrayList<>();
            ColumnInfo columnInfo = new ColumnInfo();
            columnInfo.setComments("sss");
            columnInfo.setPk(true);
            columnInfo.setFieldName("sss");
            columnInfo.setFieldType("string");
            columnInfo.setName("sname");
            columns.add(columnInfo);
            tableInfo.setColumns(columns);

            paras.put("tableName", "sss_sse");
            paras.put("basePackage", "com.aaaa");
            paras.put("entityPackage", "entity.aaa");
            paras.put("entityName", "");
            paras.put("tableComments", "eeeee");
            paras.put("columns", columns);
            // parseTemplate throws RuntimeException on failure, and the outer catch prints it.
            String string = FreeMarkerManager.parseTemplate("DemoEntity.ftl", paras);
            System.out.println(string);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void templateInit() {

    }

    /**
     * If the file exists and reads correctly, its contents are returned. On a read error the file
     * is deleted and an empty StoreSerializer is returned, so startup continues without the saved
     * sources and templates.
     */
    private StoreSerializer readStoreInfo() {
        StoreSerializer storeInfo = new StoreSerializer();
        try {
            if (FileBaseUtil.hasStoreSerializer()) {
                storeInfo = FileBaseUtil.readStoreSerializer();
            }
        } catch (Exception e) {
            log.error("配置文件读取错误,删除配置文件重新初始化。");
            FileBaseUtil.deleteStoreSerializer();
        }
        return storeInfo;
    }

}
