/*
 * Holds template entries in one static list that all callers share. add, update and del change the
 * list and then call CacheBase.store(); init fills it without storing. getTemplates returns the
 * live list, so changes made through it are seen by every caller.
 */
package org.caltevan.generate.cache;

import java.util.ArrayList;
import java.util.List;

import org.caltevan.generate.models.TemplateInfo;
import org.caltevan.generate.utils.StringUtil;

public class TemplateCache extends CacheBase{
	private static List<TemplateInfo> templates = new ArrayList<>();
	
	public static void init(List<TemplateInfo> ts){
		for(TemplateInfo t : ts){
			templates.add(t);
		}
	}
	
	public static boolean add(TemplateInfo template){
		templates.add(template);
		CacheBase.store();
		return true;
	}
	
	/**
	 * Matches by name and copies only comments and path onto the first cached entry with that
	 * name. It returns true and stores even when no entry matched.
	 */
	public static boolean update(TemplateInfo templateInfo){
		if(null == templateInfo || StringUtil.isEmpty(templateInfo.getName())){
			return false;
		}else{
			for(TemplateInfo t : templates){
				if(templateInfo.getName().equals(t.getName())){
					t.setComments(templateInfo.getComments());
					t.setPath(templateInfo.getPath());
					break;
				}
			}
			CacheBase.store();
			return true;
		}
	}
	
	/**
	 * Removes the last entry with the given name. It returns true for any non-empty name, whether
	 * or not an entry was removed.
	 */
	public static synchronized boolean del(String templateName){
		if(StringUtil.isEmpty(templateName)){
			return false;
		}else{
			TemplateInfo templateInfo = null;
			for(TemplateInfo t : templates){
				if(templateName.equals(t.getName())){
					templateInfo = t;
				}
			}
			if(null != templateInfo){
				templates.remove(templateInfo);
				CacheBase.store();
			}
			return true;
		}
	}
	
	public static List<TemplateInfo> getTemplates(){
		return templates;
	}
}
