package com.renvozo.mobile.meitulib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that the annotated element should be an int or long defined
 * with the given constants.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntDef {
	/** Defines the allowed constants for this element */
	long[] value() default {};
	
	/** Defines whether the constants can be used as a flag, or just as an enum (the default) */
	boolean flag() default false;
}
