/*
 * Declares an empty public class that has no fields or methods.
 */
package org.caltevan.generate.service;

public class DataSourceStoreService {
}
