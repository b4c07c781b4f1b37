/*
 * Stand-in for LitePal's @Column (LitePal is not served by Maven Central). On a column field the
 * annotation gives the column a DEFAULT of defaultValue; ignore = true keeps the field out of the
 * table.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String defaultValue() default "";

    boolean ignore() default false;
}
