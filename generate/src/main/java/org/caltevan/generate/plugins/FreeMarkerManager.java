/*
 * Keeps one static FreeMarker configuration shared by all callers. init sets its template folder
 * and must run before templates are checked or rendered. isExistTemplate and parseTemplate both
 * load templates as UTF-8.
 */
package org.caltevan.generate.plugins;

import freemarker.core.ParseException;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.caltevan.generate.utils.FileConst;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeMarkerManager {
    private static final Logger log = LoggerFactory.getLogger(FreeMarkerManager.class);

    /**
     * Created when the class loads, with 2.3.28 compatibility. init does not replace it, so
     * calling init again only changes the template folder.
     */
    static Configuration _tplConfig = new Configuration(Configuration.VERSION_2_3_28);


    public static void init() {
        //加载模板目录
        try {
            // An IOException here is only printed, so init gives the caller no sign of failure.
            _tplConfig.setDirectoryForTemplateLoading(new File(FileConst.TEMPLATE_FILE_PATH));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断模板文件是否存在
     *
     * @param tplName
     * @return
     * @throws Exception
     */
    public static boolean isExistTemplate(String tplName) throws Exception {
        // A missing template gives false rather than an exception. Only a template syntax error
        // (ParseException) is logged and rethrown, wrapped in a plain Exception.
        try {
            Template tpl = _tplConfig.getTemplate(tplName, "UTF-8");
            if (tpl != null)
                return true;
            return false;
        }
        catch (Exception e) {
            if (e instanceof ParseException) {
                log.error(e.getMessage(), e);
                throw new Exception(e);
            }
            return false;
        }
    }

    /**
     * 解析模板文件
     *
     * @param tplName 模板文件名
     * @param paras   传入的参数
     * @return
     */
    public static String parseTemplate(String tplName, Map<String, Object> paras) {
        // Any load or render failure is logged with its cause and then replaced by a
        // RuntimeException naming the template, so callers never receive null.
        try {
            StringWriter swriter = new StringWriter();
            Template mytpl = _tplConfig.getTemplate(tplName, "UTF-8");
            // The map entries become template variables; for example, the "columns" key set in
            // CodeGenManager is readable as columns inside the template.
            mytpl.process(paras, swriter);
            return swriter.toString();
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        throw new RuntimeException("解析" + tplName + "模板异常");
    }

}
