/*
 * Describes one template and the file it produces; CodeGenManager reuses a stored entry whose name
 * equals a template file name, else builds one with a file name derived from that name.
 */
package org.caltevan.generate.models;

import java.io.Serializable;

public class TemplateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compared exactly against listed template names, e.g. "DemoServiceImpl.ftl", which yields the
     * file name "${fileName}ServiceImpl.java".
     */
    private String name;
    /**
     * 生成文件名称, "${fileName}" 由实体名替换
     */
    private String fileName;
    private String comments;
    private String path;
    /**
     * 0 代码文件, 1 页面文件
     */
    private int resourceType;
    /**
     * 系统模板, null 视为系统模板
     */
    private Boolean systemFile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A primitive int, so an entry never given a value reads as 0, a code file.
     */
    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public Boolean getSystemFile() {
        return systemFile;
    }

    public void setSystemFile(Boolean systemFile) {
        this.systemFile = systemFile;
    }
}
