/*
 * Marks local variables; with SOURCE retention the compiler drops the mark, so it never reaches
 * class files.
 */
package com.renvozo.mobile.meitulib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.LOCAL_VARIABLE)
public @interface AddField {

}
