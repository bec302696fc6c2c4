/*
 * Stand-in for ActiveAndroid (no registry serves it), backed by Android's own SQLite.
 * Marks a Model field as a table column.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * name must be given here; ActiveAndroid's Column lets it be left out.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean notNull() default false;

    boolean unique() default false;
}
