/*
 * Field annotation kept at runtime so reflection can read a view id; -1 means none was given.
 */
package com.brivivex.academy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewId {
	int value() default -1;
}
