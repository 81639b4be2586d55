/*
 * Serves HTTP endpoints under /v1/codegen/template that keep the template records held by
 * TemplateService in step with the template files handled by FileBaseUtil, and ask
 * FreeMarkerManager whether it can find a template. Each handler first looks the name up in
 * templateService.getTemplateInfos() by exact match, then changes records and files in a fixed
 * order. Every rejection is returned as a plain-text message with status 500, and every success as
 * 200.
 */
package org.caltevan.generate.controller;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.caltevan.generate.common.ApiResult;
import org.caltevan.generate.models.TemplateInfo;
import org.caltevan.generate.service.TemplateService;
import org.caltevan.generate.plugins.FreeMarkerManager;
import org.caltevan.generate.utils.FileBaseUtil;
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
@RequestMapping("/v1/codegen/template")
public class TemplateController {
    @Autowired
    TemplateService templateService;

    /**
     * No HTTP method is given, so any method reaches this handler. The body's record replaces the
     * stored one only when a stored record has the same name; otherwise nothing is written and the
     * reply is still 200 with an empty body.
     */
    @RequestMapping("/update")
    public ResponseEntity<String> update(HttpServletRequest servletRequest, @RequestBody TemplateInfo templateInfo) {
        String result = "";
        // Both name and fileName must be non-empty; the message then put in result also serves as
        // the error flag tested next.
        if (StringUtil.isEmpty(templateInfo.getName())
                || StringUtil.isEmpty(templateInfo.getFileName())) {
            result = "请求信息不完整.";
        }
        if (!"".equals(result)) {
            return new ResponseEntity<>(result, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        TemplateInfo existInfo = null;
        List<TemplateInfo> ts = templateService.getTemplateInfos();
        for (TemplateInfo t : ts) {
            if (t.getName().equals(templateInfo.getName())) {
                existInfo = t;
                break;
            }
        }
        if (null != existInfo) {
            templateService.updateTemplateInfo(templateInfo);
        }
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * templateName comes from the query string and must match a stored record before any file is
     * read, so an unknown name gets a not-found message with status 500 instead of a read attempt.
     */
    @RequestMapping(value = "/content", method = RequestMethod.GET)
    public ResponseEntity<String> content(String templateName) {
        String result = "";
        TemplateInfo existInfo = null;
        List<TemplateInfo> ts = templateService.getTemplateInfos();
        if (!StringUtil.isEmpty(templateName)) {
            for (TemplateInfo t : ts) {
                if (t.getName().equals(templateName)) {
                    existInfo = t;
                    break;
                }
            }
            if (null == existInfo) {
                result = "模板不存在.";
            }
        } else {
            result = "请求信息不完整.";
        }
        if (!StringUtil.isEmpty(result)) {
            return new ResponseEntity<>(result, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        try {
            // The file is read by the requested name, not by the record's fileName field.
            result = FileBaseUtil.readIn(templateName);
        } catch (IOException e) {
            e.printStackTrace();
            return new ResponseEntity<>("模板读取失败.", HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Creates a user template: the record is stored with systemFile false, then its file is
     * created, and if creating the file throws, the record just added is deleted again so the list
     * and the files still match.
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseEntity<String> add(@RequestBody TemplateInfo templateInfo) {
        if (StringUtil.isEmpty(templateInfo.getName())) {
            return new ResponseEntity<>("请求信息不完整.", HttpStatus.INTERNAL_SERVER_ERROR);
        }
        // Names that normalize to an absolute path, a rooted path or one starting with ".." get
        // the same incomplete-request reply as an empty name.
        if (!staysInBase(templateInfo.getName())) {
            return new ResponseEntity<>("请求信息不完整.", HttpStatus.INTERNAL_SERVER_ERROR);
        }
        List<TemplateInfo> ts = templateService.getTemplateInfos();
        for (TemplateInfo t : ts) {
            if (t.getName().equals(templateInfo.getName())) {
                return new ResponseEntity<>("模板已存在.", HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }
        try {
            // Set to false so remove, which refuses system templates, can later delete this one.
            templateInfo.setSystemFile(false);
            templateService.addTemplateInfo(templateInfo);
            FileBaseUtil.touchFile(templateInfo.getName());
        } catch (IOException e) {
            e.printStackTrace();
            templateService.delTemplateInfo(templateInfo.getName());
            return new ResponseEntity<>("保存失败.", HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return new ResponseEntity<>("保存成功", HttpStatus.OK);
    }

    /**
     * Expects a JSON object with a "name" key, and other keys are ignored. Only a name matching a
     * system template is refused; any other name, stored or not, goes on to the record and file
     * deletions.
     */
    @RequestMapping(value = "/remove", method = RequestMethod.POST)
    public ResponseEntity<String> remove(@RequestBody Map<String, String> map) {
        String name = map.get("name");
        ApiResult apiResult = null;
        if (StringUtil.isEmpty(name)) {
            return new ResponseEntity<>("请求信息不完整.", HttpStatus.INTERNAL_SERVER_ERROR);
        }
        List<TemplateInfo> ts = templateService.getTemplateInfos();
        for (TemplateInfo t : ts) {
            // templates without a systemFile flag count as system templates
            if ((null == t.getSystemFile() || t.getSystemFile()) && t.getName().equals(name)) {
                return new ResponseEntity<>("系统模板,不允许删除.", HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }
        templateService.delTemplateInfo(name);
        FileBaseUtil.deleteTemplate(name);
        return new ResponseEntity<>("删除成功.", HttpStatus.OK);
    }

    /**
     * Asks FreeMarkerManager whether the template named in the body can be found. An exception is
     * answered with the message of its cause, and success is a 200 with no body.
     */
    @RequestMapping("/validation")
    public ResponseEntity<String> validation(HttpServletRequest servletRequest, @RequestBody TemplateInfo source) {
        try {
            if (!FreeMarkerManager.isExistTemplate(source.getName())) {
                return new ResponseEntity<>("模板不存在.", HttpStatus.INTERNAL_SERVER_ERROR);
            }
        } catch (Exception e) {
            return new ResponseEntity<>(e.getCause().getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Accepts a name only if, after normalize() folds "." and ".." segments, it is relative, has
     * no root and does not begin with "..". For example, "a/../b" becomes "b" and passes,
     * "a/../../x" becomes "../x" and fails, and "/x" fails because it has a root. On Windows "C:x"
     * is not absolute but has root "C:", which the getRoot check catches. A string the default
     * file system rejects raises InvalidPathException and also fails.
     */
    private static boolean staysInBase(String name) {
        try {
            Path path = Paths.get(name).normalize();
            return !path.isAbsolute() && null == path.getRoot() && !path.startsWith("..");
        } catch (InvalidPathException e) {
            return false;
        }
    }
}
