/*
 * REST endpoints that manage data sources through DataSourceService: refresh a cached source, add
 * or update one, remove one, and test a connection. Refresh answers with the refreshed source as
 * JSON, or with an empty body and status 500 on any failure. addOrUpdate chooses between add and
 * update by whether the body carries a unique name. A connection test answers 200 and reports
 * success or failure inside the ApiResult body.
 */
package org.caltevan.generate.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.caltevan.generate.cache.SourceCache;
import org.caltevan.generate.common.ApiResult;
import org.caltevan.generate.common.Status;
import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.service.DataSourceService;
import org.caltevan.generate.utils.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(value = "/v1/codegen/source")
public class SourceController {
    @Autowired
    DataSourceService dataSourceService;

    ObjectMapper objectMapper = new ObjectMapper();


    @RequestMapping(value = "/refresh",method = RequestMethod.GET )
    public ResponseEntity<String> refresh(String uniqueName){
        String result = "";
        try {
        	DataSourceProperties ds = SourceCache.of(uniqueName).getDataSource();
            dataSourceService.refreshDataSource(ds);
            result =  objectMapper.writeValueAsString(ds);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
		}
        // An empty result string marks failure, because every catch leaves the result at its
        // initial empty value.
        return new ResponseEntity<>(result,"".equals(result) ? HttpStatus.INTERNAL_SERVER_ERROR : HttpStatus.OK);
    }


    @RequestMapping(value = "/addOrUpdate")
    public ResponseEntity<Map<String,Object>> addOrUpdate(HttpServletRequest servletRequest,@RequestBody DataSourceProperties source){
    	Map<String,Object> result = new HashMap<>();
    	// Driver class, name and username are required. If any is missing, an error code and
    	// message are returned with status 500 before anything is stored.
    	if(StringUtil.isEmpty(source.getDriverClassName()) || StringUtil.isEmpty(source.getName()) || StringUtil.isEmpty(source.getUsername()) ) {
    		 result.put("code", Status.ERROR);
    		 result.put("msg","请求信息不完整.");
    		 return new ResponseEntity<>(result, HttpStatus.INTERNAL_SERVER_ERROR);
    	}
    	DataSourceProperties ds;
    	// No unique name means a new source, and the object the service returns is sent back.
    	// Otherwise the posted object is updated and echoed.
    	if(StringUtil.isEmpty(source.getUniqueName())){
        	ds = dataSourceService.addDataSource(source);
        }else{
        	dataSourceService.updateDataSource(source);
        	ds = source;
        }
        result.put("source", ds);
        result.put("code", Status.SUCCESS);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    @RequestMapping(value = "/remove")
    public void remove(String id){
        dataSourceService.delDataSource(id);
    }

    @RequestMapping(value = "/testConnection")
    public ResponseEntity testConnection(HttpServletRequest servletRequest,@RequestBody DataSourceProperties source){
    	String result = "";
    	ApiResult apiResult ;
        try {
			dataSourceService.testDataSource(source);
			apiResult = ApiResult.success("test sucess");
		} catch (ClassNotFoundException | SQLException | NullPointerException e) {
			apiResult = ApiResult.error("test error");
		}
        try {
			result = objectMapper.writeValueAsString(apiResult);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
        // Status is 200 even when the test fails. If serialization fails, the body is empty.
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

}
