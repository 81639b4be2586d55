/*
 * Serializable holder that pairs the data-source list with the template list, so both caches can
 * be saved or loaded as one object. The two-argument constructor keeps the references it is given.
 * The no-argument constructor leaves both fields as empty lists.
 */
package org.caltevan.generate.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.models.TemplateInfo;

public class StoreSerializer implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<DataSourceProperties> properties = new ArrayList<DataSourceProperties>();
	
	public List<TemplateInfo> templates = new ArrayList<TemplateInfo>();
	public StoreSerializer(List<DataSourceProperties> sources,List<TemplateInfo> templates) {
		this.properties = sources;
		this.templates = templates;
	}
	
	public StoreSerializer() {
		
	}

	public List<DataSourceProperties> getProperties() {
		return properties;
	}

	public void setProperties(List<DataSourceProperties> properties) {
		this.properties = properties;
	}

	public List<TemplateInfo> getTemplates() {
		return templates;
	}

	public void setTemplates(List<TemplateInfo> templates) {
		this.templates = templates;
	}
	
	
}
