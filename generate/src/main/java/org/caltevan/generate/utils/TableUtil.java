/*
 * Flattens cached data source definitions into plain string maps: wrapTables keys each source's
 * table list by its unique name, and wrapTable turns each table into a map with name and comments
 * entries.
 */
package org.caltevan.generate.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.models.TableInfo;

public class TableUtil {

    public static Map<String, List<Map<String, String>>> wrapTables(List<DataSourceProperties> ds) {
        Map<String, List<Map<String, String>>> tableInfos = new HashMap<>();
        for(DataSourceProperties d : ds) {
            List<Map<String, String>> lMaps = wrapTable(d);
            // Sources sharing a unique name collapse to one entry, and the later one in the list
            // wins.
            tableInfos.put(d.getUniqueName(), lMaps);
        }
        return tableInfos;
    }

    public static List<Map<String, String>> wrapTable(DataSourceProperties properties) {
        List<TableInfo> ts = properties.getTables();
        List<Map<String, String>> lMaps = new ArrayList<>();
        // getTables must not be null because it is iterated directly; an empty list gives an empty
        // result.
        for(TableInfo t : ts) {
            Map<String, String> tMap =new HashMap<>();
            tMap.put("name", t.getName());
            tMap.put("comments", t.getComments());
            lMaps.add(tMap);
        }
        return lMaps;
    }
}
