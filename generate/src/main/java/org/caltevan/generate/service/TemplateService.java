package org.caltevan.generate.service;

import java.util.List;

import org.caltevan.generate.models.TemplateInfo;

/**
 * Templates are added and updated as whole TemplateInfo objects, but deleted by template name
 * alone.
 */
public interface TemplateService {
    /**
     * 获取模板.
     *
     *
     * @return List<TemplateInfo>
     *
     */
    List<TemplateInfo> getTemplateInfos();

    /**
     * 添加模板.
     *
     * @param templateInfo templateInfo
     * @return boolean
     *
     */
    boolean addTemplateInfo(TemplateInfo templateInfo);

    /**
     * 删除模板.
     *
     * @param templateName templateName
     * @return boolean
     *
     */
    boolean delTemplateInfo(String templateName);

    /**
     * 更新模板.
     *
     * @param templateInfo templateInfo
     * @return boolean
     *
     */
    boolean updateTemplateInfo(TemplateInfo templateInfo);
}
