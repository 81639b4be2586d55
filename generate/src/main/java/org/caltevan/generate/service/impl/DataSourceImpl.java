/*
 * Answers data source requests by combining SourceCache, which holds the stored definitions, with
 * the ConnectionPool bean, which supplies pooled connections. Table and column lookups resolve a
 * source name to its properties, borrow a pool connection and read JDBC metadata, scoping Oracle
 * queries to the connecting user's schema. Connection tests skip the pool and open a direct
 * DriverManager connection. refreshDataSource chains the two metadata reads and writes the
 * filled-in table list back to SourceCache.
 */
package org.caltevan.generate.service.impl;

import com.zaxxer.hikari.pool.HikariPool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.caltevan.generate.cache.SourceCache;
import org.caltevan.generate.models.ColumnInfo;
import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.models.DataType;
import org.caltevan.generate.models.TableInfo;
import org.caltevan.generate.service.ConnectionPool;
import org.caltevan.generate.service.DataSourceService;
import org.caltevan.generate.utils.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dataSourceService")
public class DataSourceImpl implements DataSourceService {

	/**
	 * Used only by getDataSource, so every metadata read goes through a pool keyed by the source's
	 * unique name.
	 */
	@Autowired
	ConnectionPool connectionPool;

	@Override
	public DataSourceProperties addDataSource(DataSourceProperties properties) {
		return SourceCache.addSources(properties);
	}

	@Override
	public DataSource getDataSource(String sourceName) throws Exception {
		try {
			// Looks up the stored definition by name; the pool is then found or built under the
			// properties' unique name, and rebuilt if its driver, URL or credentials changed.
			SourceCache sourceCache = SourceCache.of(sourceName);
			return connectionPool.getOrCreateConnectionPool(sourceCache.getDataSource());
		}catch (HikariPool.PoolInitializationException e){
			e.printStackTrace();
			throw e;
		}catch (Exception e){
			e.printStackTrace();
			throw  e;
		}
	}

	//查询列表
	@Override
	public List<TableInfo> getTables(String sourceName) throws Exception {

		// Declared outside the try so the finally block can close them; the null checks there
		// cover a failure before they are assigned.
		Connection con = null;
		ResultSet rs = null;
		List<TableInfo> tables = new ArrayList<>();
		try{
			DataSource dataSource = getDataSource(sourceName);
			con = dataSource.getConnection();
			DatabaseMetaData metaData = con.getMetaData();
			// Upper-casing lets a product name such as Oracle match the ORACLE check.
			String dbType = metaData.getDatabaseProductName().toUpperCase();
			if ("ORACLE".equals(dbType)){
				// Oracle is limited to the connecting user's schema; other databases pass a null
				// catalog and a % schema pattern, so every visible schema is listed.
				rs= metaData.getTables(null, metaData.getUserName(), "%", new String[]{"TABLE", "VIEW"});
			}else {
				rs = metaData.getTables(null, "%", "%", new String[]{"TABLE","VIEW"});
			}
			// Only TABLE_NAME is copied; comments and columns stay unset here, and
			// refreshDataSource fills the columns later.
			while ( rs.next() ) {
				TableInfo tableInfo = new TableInfo();
				tableInfo.setName(rs.getString("TABLE_NAME"));
				tables.add(tableInfo);

			}
		}catch (HikariPool.PoolInitializationException e){
			throw e;
		} catch ( Exception e ) {
			throw e;
		}finally {
			if (null !=rs ){
				rs.close();
			}
			if (null !=con ){
				con.close();
			}
		}
		return tables;
	}

	//获取列信息
	@Override
	public List<ColumnInfo> getColumns(String sourceName, String tableName) throws Exception {

		Connection con = null;
		ResultSet result = null;
		ResultSet pkresult = null;
		List<ColumnInfo> columnInfos = new ArrayList<>();
		try {
			DataSource dataSource = getDataSource(sourceName);
			con = dataSource.getConnection();

			DatabaseMetaData metaData = con.getMetaData();

			String dbType = metaData.getDatabaseProductName().toUpperCase();
 			List<String >pkCol = new ArrayList<>();
			if ("ORACLE".equals(dbType)){
                // Keys and columns follow the same schema rule as getTables; tableName is passed
                // as a metadata pattern, and a null column pattern returns every column.
                pkresult = metaData.getPrimaryKeys(null, metaData.getUserName(), tableName);
                result = metaData.getColumns(null, metaData.getUserName(), tableName, null);
			}else {
				pkresult = metaData.getPrimaryKeys(null, null, tableName);
				result = metaData.getColumns(null, "%", tableName, null);
			}
			List<String> idList = new ArrayList<>();

			// Primary key names are gathered first so each column row can be checked against them.
			while ( pkresult.next() ) {
				idList.add(pkresult.getString("COLUMN_NAME"));
			}

			Set<ColumnInfo> allCols = new HashSet<ColumnInfo>();
			while (result.next()) {
				String colName = result.getString("COLUMN_NAME");
				String columnComment = result.getString("REMARKS");
				ColumnInfo columnInfo = new ColumnInfo();
				columnInfo.setName(colName);
				columnInfo.setComments(columnComment);

				String typeName = result.getString("TYPE_NAME");
				columnInfo.setType(typeName);
				// JDBC getLong yields 0 for a SQL NULL, so a column without decimal digits gets
				// precision 0, not null.
				Long dds = result.getLong("DECIMAL_DIGITS");
				columnInfo.setPrecision(dds);
				// DataType.of maps the type name and decimal digits to a DataType whose class type
				// becomes the Java field type.
				DataType classType = DataType.of(typeName,dds);
				columnInfo.setFieldName(StringUtil.camelCase(colName));//属性名,列名转驼峰

				columnInfo.setFieldType(classType.getClassType());

				// Nullability follows the key set, not the database's NULLABLE column: key columns
				// are non-null and all others nullable.
				if(idList.contains(colName)) {
					columnInfo.setPk(true);
					columnInfo.setNullable(false);
				}else {
                    columnInfo.setPk(false);
                    columnInfo.setNullable(true);
                }

				// Sizes above 4000 are clamped to 9999; for example 65535 becomes 9999, while 4000
				// is kept.
				columnInfo.setLength(result.getLong("COLUMN_SIZE"));
				if(columnInfo.getLength() > 4000L){
					columnInfo.setLength(9999L);
				}

				columnInfos.add(columnInfo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}finally {

			if (null != result){
				result.close();
			}
			if (null != pkresult ){
				pkresult.close();
			}
			if (null != con){
				con.close();
			}

		}

		return columnInfos;
	}

	@Override
	public void testDataSource(DataSourceProperties properties) throws ClassNotFoundException, SQLException {
			testSource(properties);
	}

	@Override
	public void testDataSource(String sourceName) throws SQLException, ClassNotFoundException{
		SourceCache sourceCache = SourceCache.of(sourceName);
		DataSourceProperties properties = sourceCache.getDataSource();
		testSource(properties);
	}

	/**
	 * Picks a probe query and driver class from substrings of the URL, then runs the query once on
	 * a direct connection.
	 */
	private void testSource(DataSourceProperties properties) throws ClassNotFoundException, SQLException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String url = properties.getUrl();
		String user = properties.getUsername();
		String password = properties.getPassword();
		String sql = "";
		// The checks are case-sensitive and independent; a URL containing both words ends with the
		// Oracle query and both drivers loaded.
		if (url.contains("mysql")) {
			sql = "select 1";
			// Class.forName throws ClassNotFoundException when the driver is not on the classpath,
			// and the caller receives it.
			Class.forName("com.mysql.jdbc.Driver");
		}
		if (url.contains("oracle")) {
			sql = "select 1 from dual";
			Class.forName("oracle.jdbc.driver.OracleDriver");
		}
		// A failure of the connection or the query reaches the caller as SQLException.
		try {
			// Connecting through DriverManager tests the given settings without creating or
			// replacing a pool in ConnectionPool.
			conn = DriverManager.getConnection(url, user, password);
			pstmt = conn.prepareStatement(sql);
			// The rows are not read; the test passes as long as the query executes.
			rs = pstmt.executeQuery();

		}finally {
		    if (null != conn) {
		        conn.close();
		    }
		    if (null != pstmt) {
		        pstmt.close();
		    }
		    if (null != rs) {
		        rs.close();
		    }
		}
	}

	@Override
	public void delDataSource(String uniqueName) {
		SourceCache.removeSource(uniqueName);
	}

	@Override
	public boolean refreshDataSource(DataSourceProperties properties) throws Exception {

		// Borrows one connection for the table list and one more per table for its columns, so N
		// tables cost N+1 connections.
		List<TableInfo> tableInfos = getTables(properties.getUniqueName());
		for (TableInfo tableInfo : tableInfos) {
			List<ColumnInfo> columns = getColumns(properties.getUniqueName(), tableInfo.getName());
			tableInfo.setColumns(columns);
		}
		// Status becomes 200 only when at least one table was found; with none, the old status
		// stays but the table list is still replaced.
		if (tableInfos.size() > 0){
			properties.setStatus(200);
		}
		properties.setTables(tableInfos);
		// The properties object, now carrying tables and their columns, is written back to
		// SourceCache.
		SourceCache.updateSource(properties);
		return false;
	}


	@Override
	public boolean updateDataSource(DataSourceProperties source) {

		SourceCache.updateSource(source);
		return true;
	}

	@Override
	public boolean updateTableConfig(String sourceName, TableInfo tableInfo) {
		SourceCache.of(sourceName).cacheTable(tableInfo, false);
		return true;
	}


}
