/*
 * Implements the template service by forwarding each call to the matching static TemplateCache
 * method and returning its result unchanged. It holds no state of its own, so behavior on
 * duplicate or missing names is decided by TemplateCache.
 */
package org.caltevan.generate.service.impl;

import java.util.List;

import org.caltevan.generate.cache.TemplateCache;
import org.caltevan.generate.models.TemplateInfo;
import org.caltevan.generate.service.TemplateService;
import org.springframework.stereotype.Service;

@Service("templateService")
public class TemplateServiceImpl implements TemplateService {

    @Override
    public List<TemplateInfo> getTemplateInfos() {
        return TemplateCache.getTemplates();
    }

    @Override
    public boolean addTemplateInfo(TemplateInfo t) {
        return TemplateCache.add(t);

    }

    @Override
    public boolean updateTemplateInfo(TemplateInfo t) {
        return TemplateCache.update(t);

    }

    @Override
    public boolean delTemplateInfo(String templateName) {
        return TemplateCache.del(templateName);

    }

}
