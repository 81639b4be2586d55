/*
 * Marker annotation, kept at runtime, for a configuration type. Through @Import it brings
 * CodeGenConfiguration into the Spring context, which then scans and registers the code-generation
 * beans.
 */
package org.caltevan.generate.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.caltevan.generate.config.CodeGenConfiguration;
import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import(CodeGenConfiguration.class)
@Documented
public @interface EnableCodeGenerate {
}
