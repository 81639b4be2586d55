/*
 * Keeps data-source settings in a static map keyed by unique name and lets each thread pick one of
 * them. of(name) puts the chosen source into a ThreadLocal and returns the single shared instance.
 * The instance methods then read or replace that source's table list, so they must follow an of()
 * call made on the same thread. Each change to the map or to a table list is followed by a
 * CacheBase.store() call.
 */
package org.caltevan.generate.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.caltevan.generate.models.ColumnInfo;
import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.models.TableInfo;

public class SourceCache extends CacheBase {
		
	
	/**
	 * Current source for each thread, set by of(). Instance methods read it, so getTables() throws
	 * NullPointerException when no of() call has set it on this thread.
	 */
	private final static ThreadLocal<DataSourceProperties> DATASOURCE = new ThreadLocal<DataSourceProperties>();
	private static SourceCache sourceCache = new SourceCache();
	private static Map<String,DataSourceProperties> sources = new ConcurrentHashMap<>();
	
	/**
	 * An unknown name throws NullPointerException rather than returning null. The value set here
	 * is never cleared and stays until the next successful of() on the same thread.
	 */
	public static SourceCache of(String uniqueName) throws NullPointerException{
		if(sources.containsKey(uniqueName)){
			DataSourceProperties source = sources.get(uniqueName);
			DATASOURCE.set(source);
		}else{
			throw new NullPointerException("no get source.");
		}
		return sourceCache;
	}
	
	
	public List<TableInfo> getTables(){
		DataSourceProperties ds = DATASOURCE.get();
		return ds.getTables();
	}
	
	/**
	 * Linear scan by exact, case-sensitive name; returns null when no table matches.
	 */
	public TableInfo getTable(String tableName){
		List<TableInfo> ts = this.getTables();
		for(TableInfo info : ts){
			if(info.getName().equals(tableName)){
				return info;
			} 
		}
		return null;
	}
	

	/**
	 * Never returns null: an unknown table gives a new empty list.
	 */
	public List<ColumnInfo> getColumns(String tableName){
		TableInfo tableInfo = this.getTable(tableName);
		if(null != tableInfo){
			return tableInfo.getColumns();
		}
		return new ArrayList<ColumnInfo>();
	}
	
	/**
	 * Loads without calling store(). If two entries share a unique name, the later one overwrites
	 * the earlier.
	 */
	public static void init(List<DataSourceProperties> dataSourceProperties){
		for(DataSourceProperties ds : dataSourceProperties){
			sources.put(ds.getUniqueName(), ds);
		}
	}
	
	
	/**
	 * setUniqueName() must run before the put, because the map key is read from the object
	 * afterwards.
	 */
	public static DataSourceProperties addSources(DataSourceProperties dataSourceProperties){
		 dataSourceProperties.setUniqueName();
		 sources.put(dataSourceProperties.getUniqueName(), dataSourceProperties);
		 CacheBase.store();
		 return dataSourceProperties;
	}

	/**
	 * Replaces any table with the same name in its place, or else appends it. With
	 * retainColConfig, the incoming columns first take the page setting of cached columns that
	 * have matching names.
	 */
	public void cacheTable(TableInfo tableInfo,boolean retainColConfig){
		TableInfo ttInfo = tableInfo;
		if(retainColConfig){
			 ttInfo = setColConfig(tableInfo);
		}
		List<TableInfo> tables = this.getTables();
		for(TableInfo table : tables){
			if(table.getName().equals(tableInfo.getName())){
				tables.set(tables.indexOf(table), ttInfo);
			}
		}
		// After a replacement the list already holds ttInfo, so only a table with a new name is
		// appended.
		if(!tables.contains(ttInfo)){
			tables.add(ttInfo);
		}
		CacheBase.store();
	}


	/**
	 * Changes the given columns in place: each column whose name matches a cached column of the
	 * same table copies that column's page value, and columns with no match keep theirs. It reads
	 * the cache, so it must run before the table is replaced.
	 */
	private TableInfo setColConfig(TableInfo tableInfo) {
		List<ColumnInfo> oldCol = getColumns(tableInfo.getName());
		for(ColumnInfo c : tableInfo.getColumns()){
			Optional<ColumnInfo> oldColOpt = oldCol.stream().filter(predicate->{
				return c.getName().equals(predicate.getName());
			}).findFirst();
			if(oldColOpt.isPresent()) {
				c.setPage(oldColOpt.get().getPage());
			}
		}
		return tableInfo;
	}
	
	/**
	 * Replaces the whole table list of the current source with a new list. Page settings carry
	 * over from old entries that match by table and column name.
	 */
	public  void cacheTables(List<TableInfo> tableInfos){
		DataSourceProperties ds = DATASOURCE.get();
		List<TableInfo> tables = new ArrayList<TableInfo>();
		for(TableInfo tableInfo : tableInfos){
			 TableInfo ttInfo = setColConfig(tableInfo);
			 tables.add(ttInfo);
		}
		ds.setTables(tables);
		CacheBase.store();
	}
	

	public DataSourceProperties getDataSource(){
		return DATASOURCE.get();
	}
	
	/**
	 * Returns a new list of the map values. Their order follows ConcurrentHashMap iteration, not
	 * insertion.
	 */
	public static List<DataSourceProperties> getSources(){
		 List<DataSourceProperties> ds = new ArrayList<DataSourceProperties>();
		for (Map.Entry<String, DataSourceProperties> e : sources.entrySet()) {
			ds.add(e.getValue());
		}
		return ds;
	}
	
	public static boolean removeSource(String uniqueName){
		if(sources.containsKey(uniqueName)) {
			sources.remove(uniqueName);
			CacheBase.store();
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Only replaces an existing entry. An unknown unique name returns false and nothing is stored.
	 */
	public static boolean updateSource(DataSourceProperties source){
		if(sources.containsKey(source.getUniqueName())) {
			sources.put(source.getUniqueName(), source);
			CacheBase.store();
			return true;
		}else {
			return false;
		}
	}
	
	
	
}
