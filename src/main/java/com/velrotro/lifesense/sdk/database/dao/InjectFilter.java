/*
 * Runtime-retained field annotation whose type value, Insert or All, tags entity fields so
 * reflective code can read the tag.
 */
package com.velrotro.lifesense.sdk.database.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * entity class in the associated annotations
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectFilter {

    enum FilterType {
        Insert, All
    }

    FilterType type();
}
