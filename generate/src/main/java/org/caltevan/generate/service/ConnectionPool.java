package org.caltevan.generate.service;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.caltevan.generate.models.DataSourceProperties;
import org.springframework.stereotype.Component;

/**
 * Holds one data source per pool name for the life of the bean; a pool whose settings changed is
 * closed and replaced.
 */
@Component
public class ConnectionPool {

	private ConcurrentHashMap<String, DataSource> pool = new ConcurrentHashMap<>();


	/**
	 * Uses the properties' unique name as the pool name.
	 */
	public synchronized DataSource getOrCreateConnectionPool(DataSourceProperties properties) throws Exception {
		return getOrCreateConnectionPool(properties.getUniqueName(), properties);
	}
	
    /**
     * Synchronized so two callers cannot both build a pool for the same new name. An existing name
     * returns its cached pool while the driver, URL and credentials are the same; otherwise that
     * pool is closed and a new one is built.
     */
    public synchronized DataSource getOrCreateConnectionPool(String poolName /*唯一名称*/, DataSourceProperties properties) throws Exception {
    	//如果已经存在该连接池
		if (pool.containsKey(poolName)) {
			HikariDataSource cached = (HikariDataSource) pool.get(poolName);
			if (Objects.equals(cached.getDriverClassName(), properties.getDriverClassName()) && Objects.equals(cached.getJdbcUrl(), properties.getUrl())
					&& Objects.equals(cached.getUsername(), properties.getUsername()) && Objects.equals(cached.getPassword(), properties.getPassword())) {
				return getConnectionPool(poolName);
			}
			pool.remove(poolName);
			cached.close();
		}

    	//获取连接池
        //连接池基础配置
        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setPoolName(poolName);               //连接池中设置连接池的名称 
        hikariConfig.setDriverClassName(properties.getDriverClassName());      //连接池中设置连接数据库的驱动 
        hikariConfig.setJdbcUrl(properties.getUrl());                   //设置连接数据库的URL
        hikariConfig.setUsername(properties.getUsername());               //设置连接数据库的用户名 
        hikariConfig.setPassword(properties.getPassword());               //设置连接数据库的密码 
        // Building a HikariDataSource from a config starts the pool at once, so a bad URL or bad
        // credentials fail here and nothing is stored.
        HikariDataSource dataSource = new HikariDataSource(hikariConfig);   //获取连接池的数据源接口

        pool.put(poolName, dataSource);
        return dataSource;
    }

    //获取连接池
    public DataSource getConnectionPool(String poolName) throws Exception{
		// An unknown name throws instead of returning null.
		if (!pool.containsKey(poolName)) {
			throw new Exception("连接池没有创建 .");
		}
    	return pool.get(poolName);
    };
}
