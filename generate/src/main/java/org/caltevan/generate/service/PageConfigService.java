/*
 * Declares an empty service class with no fields or methods.
 */
package org.caltevan.generate.service;

public class PageConfigService {

}
