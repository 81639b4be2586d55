/*
 * Reply model that gathers the base path, host, data sources and template list into one object.
 */
package org.caltevan.generate.models;

import java.util.List;

/**
 * GET /v1/codegen 的应答
 */
public class CodeGen {

    private String basePath;
    private String host;
    /**
     * Each entry also carries its own tables list.
     */
    private List<DataSourceProperties> sources;
    private List<TemplateInfo> templates;

    public String getBasePath() {
        return basePath;
    }

    /**
     * Returns this so calls chain, e.g. new CodeGen().basePath(p).host(h); sources and templates
     * use void setters instead and cannot be chained.
     */
    public CodeGen basePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public String getHost() {
        return host;
    }

    public CodeGen host(String host) {
        this.host = host;
        return this;
    }

    public List<DataSourceProperties> getSources() {
        return sources;
    }

    public void setSources(List<DataSourceProperties> sources) {
        this.sources = sources;
    }

    public List<TemplateInfo> getTemplates() {
        return templates;
    }

    public void setTemplates(List<TemplateInfo> templates) {
        this.templates = templates;
    }
}
