/*
 * Serves one JSON document that describes the generator's state: the base path and host the client
 * should use, each cached data source with its tables, and the template list. The host comes from
 * the codegen.host property when it is set, and otherwise from the request URI. A serialization
 * failure returns an empty body with status 500.
 */
package org.caltevan.generate.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.caltevan.generate.cache.SourceCache;
import org.caltevan.generate.cache.TemplateCache;
import org.caltevan.generate.common.HostProvider;
import org.caltevan.generate.models.CodeGen;
import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.models.TemplateInfo;
import org.caltevan.generate.utils.TableUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.UriComponents;

@CrossOrigin
@Controller
public class CodeGenController {
	private ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * Holds codegen.host, or the literal DEFAULT, which means the host is worked out for each
	 * request.
	 */
	private String hostName;

	@Autowired
	public CodeGenController(Environment environment) {
		this.hostName = environment.getProperty("codegen.host", "DEFAULT");
	}

    @RequestMapping(value = "/v1/codegen", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ResponseEntity<String> data(HttpServletRequest servletRequest) {
		CodeGen codeGen = new CodeGen();
		UriComponents uriComponents = HostProvider.components(servletRequest,codeGen.getBasePath());
		final String path = uriComponents.getPath();
		// A null or empty path becomes "/"; any other path, such as "/app", is used as it stands.
		codeGen.basePath(null != path && !path.isEmpty() ? uriComponents.getPath() :"/");

    	codeGen.host(initHost(uriComponents));

    	List<DataSourceProperties> ds = SourceCache.getSources();
    	// getSources() returns a new list, but its elements are the cached source objects
    	// themselves, and wrapTables is applied to them before serialization.
    	TableUtil.wrapTables(ds);
    	codeGen.setSources(ds);
    	List<TemplateInfo> ts = TemplateCache.getTemplates();
    	codeGen.setTemplates(ts);

        try{
            return new ResponseEntity<>(objectMapper.writeValueAsString(codeGen), HttpStatus.OK);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return new ResponseEntity<>("", HttpStatus.INTERNAL_SERVER_ERROR);
		}
    }

    /**
     * A configured host takes precedence. Otherwise the port is appended only when the URI has
     * one, since getPort() returns -1 when none is set. For example, host localhost with port 8080
     * gives localhost:8080.
     */
    private String initHost(UriComponents uriComponents){
        if(!"DEFAULT".equals(hostName)){
            return hostName;
        }
        String host = uriComponents.getHost();
        int port = uriComponents.getPort();
        if(port>-1){
            host = String.format("%s:%d",host,port);
        }
        return host;
    }

}
