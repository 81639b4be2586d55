/*
 * Declares the data source operations: registering, updating, refreshing, testing and deleting
 * source definitions, resolving a name to a JDBC DataSource, listing tables and columns by source
 * name, and updating one table's configuration. testDataSource is overloaded to take either a
 * stored source identifier or a full set of properties.
 */
package org.caltevan.generate.service;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.caltevan.generate.models.ColumnInfo;
import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.models.TableInfo;

public interface DataSourceService {
	DataSourceProperties addDataSource(DataSourceProperties source);
	boolean refreshDataSource(DataSourceProperties source) throws SQLException, Exception;
	

	public List<TableInfo> getTables(String sourceName) throws SQLException, Exception;
	
	void testDataSource(String sourceId) throws SQLException, ClassNotFoundException;
	
	void delDataSource(String id);
	DataSource getDataSource(String name) throws Exception;
	public List<ColumnInfo> getColumns(String sourceName, String tableName) throws SQLException, Exception;
	boolean updateDataSource(DataSourceProperties source);
	boolean updateTableConfig(String sourceName, TableInfo tableInfo);
	
	void testDataSource(DataSourceProperties ds) throws ClassNotFoundException, SQLException;
}
