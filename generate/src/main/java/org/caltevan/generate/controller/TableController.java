/*
 * Endpoints for table metadata and file generation. columns reads a table's cached columns, while
 * add and refresh go through DataSourceService. exportConfig renders each requested template with
 * FreeMarker and writes the output under the configured base path. exportConfig returns one result
 * map per template, so a failing template does not stop the others.
 */
package org.caltevan.generate.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.caltevan.generate.cache.SourceCache;
import org.caltevan.generate.cache.TemplateCache;
import org.caltevan.generate.models.ColumnInfo;
import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.models.ExportConfig;
import org.caltevan.generate.models.TableInfo;
import org.caltevan.generate.models.TemplateInfo;
import org.caltevan.generate.plugins.FreeMarkerManager;
import org.caltevan.generate.service.DataSourceService;
import org.caltevan.generate.utils.FileBaseUtil;
import org.caltevan.generate.utils.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@CrossOrigin
@Controller
@RequestMapping(value = "/v1/codegen/table")
public class TableController {
	@Autowired
	DataSourceService dataSourceService;
	
	ObjectMapper objectMapper = new ObjectMapper();
	
	@RequestMapping(value = "/columns", method = RequestMethod.POST, produces = "application/json")
    public ResponseEntity<String> columns(HttpServletRequest servletRequest,@RequestBody Map<String,String> param){
		try {
			String sourceName = param.get("sourceName");
			String tableName = param.get("tableName");
			List<ColumnInfo> columns = SourceCache.of(sourceName).getColumns(tableName);
			return new ResponseEntity<>(objectMapper.writeValueAsString(columns), HttpStatus.OK);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			return new ResponseEntity<>("", HttpStatus.INTERNAL_SERVER_ERROR);
		}
    }
	
	@RequestMapping(value = "/add", method = RequestMethod.POST, produces = "application/json")
	public ResponseEntity<Boolean> add(HttpServletRequest servletRequest,String sourceName,@RequestBody TableInfo tableInfo){
		return new ResponseEntity<>(dataSourceService.updateTableConfig(sourceName, tableInfo),HttpStatus.OK);
	}
	
	
	@RequestMapping(value = "/refresh")
	public ResponseEntity<String> refresh(DataSourceProperties source,String tableName){
		List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
		try {
			dataSourceService.refreshDataSource(source);
			columnInfos = dataSourceService.getColumns(source.getUniqueName(), tableName);
			return new ResponseEntity<>(objectMapper.writeValueAsString(columnInfos),HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new ResponseEntity<>("",HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	
	@RequestMapping(value = "/exportConfig")
	public ResponseEntity<List> exportConfig(@RequestBody ExportConfig config){
		if(StringUtil.isEmpty(config.getAuthor())) {
			config.setAuthor("me");
		}
		if(StringUtil.isEmpty(config.getTableComments())) {
			config.setTableComments("");
		}
		List<TemplateInfo> ts = config.getTemplates();
		List<Map<String,String>> fileList = new ArrayList<>();
		for(TemplateInfo t : ts) {
			Map<String,String> map = new HashMap<>();
			try {
				String filePath = this.createFile(config,t);
				map.put("code", "0");
				map.put("path", filePath);
				map.put("message", filePath);
				fileList.add(map);
			}catch (Exception e) {
				map.put("code", "1");
				map.put("path", t.getName());
				map.put("message", e.getMessage());
				Writer result = new StringWriter();
				PrintWriter printWriter = new PrintWriter( result );
				e.printStackTrace( printWriter );
				printWriter.flush();
				map.put("message2",result.toString()); 
				fileList.add(map);
			}
		}
		return new ResponseEntity<>(fileList,HttpStatus.OK);
	}
	
	
	/**
	 * Returns the written path, or an empty string when the template name is not among the cached
	 * templates; in that case nothing is written. The config is changed in place: its cached
	 * templates and entity package are set, and later templates in the same export see those
	 * values.
	 */
	private String createFile(ExportConfig config,TemplateInfo t) throws Exception {
		String filePath = "";
		List<TemplateInfo> cacheTs = TemplateCache.getTemplates();
        config.setCacheTemplates(cacheTs);
        TemplateInfo templateInfo = null;
        try {
        	// This only checks that the name exists in the cache. templateInfo is then the
        	// request's own entry, so its path, resource type and file name are the ones used.
        	for(TemplateInfo tis : cacheTs){
        		if(t.getName().equals(tis.getName())){
        			templateInfo = t;
        		}
        	}
        	if(null != templateInfo){
        		String packagePath = config.getBasePackage();
        		String templatePath = t.getPath();
        		//检查路径类型
        		boolean isResources = false;
        		// Resource type 1 means the template path replaces the package path. Otherwise a
        		// non-empty template path is appended to the base package; for example, base
        		// package com.x and path service give com.x.service.
        		int resourceType = t.getResourceType();
        		if(1 == resourceType) {
        			isResources = true;
        		}
        		if(isResources) {
        			packagePath = templatePath;
        		}else if(StringUtil.isNotEmpty(t.getPath())) {
        			packagePath += "."+templatePath;
        		}
        		config.setEntityPackage(packagePath);
        		// Round-trips the config through JSON to get a plain map as the template model, so
        		// templates see its serialized property names.
        		String jsonString = objectMapper.writeValueAsString(config);
        		@SuppressWarnings("unchecked")
				Map<String,Object> map = objectMapper.readValue(jsonString, Map.class);
        		String context = FreeMarkerManager.parseTemplate(t.getName(), map);
        		String basepath = config.getPath();
        		StringBuffer path = new StringBuffer();
        		// The directory is built from the base path, then either the resources path for
        		// resource templates or the package path followed by the package as folders. Dots
        		// become the platform separator.
        		if(StringUtil.isNotEmpty(basepath)) {
        			path.append(basepath);
        		}
        		if(isResources) {
        			String resPath = config.getResourcesPath();
        			if(StringUtil.isNotEmpty(resPath)) {
        				path.append(resPath.replace(".", File.separator));
        			}
        		}else {
        			String resPath = config.getPackagePath();
        			if(StringUtil.isNotEmpty(resPath)) {
        				path.append(resPath.replace(".", File.separator));
        			} 
        	        if(StringUtil.isNotEmpty(packagePath)) {
        	        	// A separator is added only when the package path does not end with a dot,
        	        	// since a trailing dot has already become a separator.
        	        	if(StringUtil.isNotEmpty(resPath) && !resPath.endsWith(".")) {
        	        		path.append(File.separator);
        	        	}
        	        	path.append(packagePath.replace(".", File.separator));
        	        }
        		}
        		// The ${fileName} placeholder in the template's file name is replaced by the
        		// entity name. For example, ${fileName}Service.java with entity User gives
        		// UserService.java.
        		String fileName = templateInfo.getFileName().replace("${fileName}", config.getEntityName());
        		//检查路径末尾符号
        		String pts = path.length() > 0 ? path.substring(path.length()-1) : File.separator;
        		if("/".equals(pts)||"\\".equals(pts)||File.separator.equals(pts)){
        			filePath = path.toString() + fileName;
        		}else{
        			filePath = path.toString() + File.separator + fileName;
        		}
        		//文件须在基础路径之内
        		Path base = Paths.get(StringUtil.isNotEmpty(basepath) ? basepath : "").toAbsolutePath().normalize();
        		if(!Paths.get(filePath).toAbsolutePath().normalize().startsWith(base)) {
        			throw new IOException("File [" + filePath + "] is outside the base path");
        		}
        		FileBaseUtil.writeOut(filePath, context);
        	}
        }catch (JsonProcessingException e){
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
		return filePath;
	}
	
}
