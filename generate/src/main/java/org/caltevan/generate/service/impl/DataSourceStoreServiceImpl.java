/*
 * Declares a class whose single method, addDataSource, has an empty body.
 */
package org.caltevan.generate.service.impl;

public class DataSourceStoreServiceImpl {

	public void addDataSource() {

	}
	}
