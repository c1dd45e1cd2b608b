package com.dorsatec.data.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation dictating what permissions are necessary to modify the object.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Requires {
    /**
     * @return the permissions required to modify the entity.
     */
    Permission[] value();

    /**
     * @return true if the Requires should be honoured on insert operations
     */
    boolean insert() default true;

    /**
     * @return true if the Requires should be honoured on update operations
     */
    boolean update() default true;

    /**
     * @return true if the Requires should be honoured on remove operations
     */
    boolean remove() default true;

    // A bare @Requires({...}) protects insert, update, remove and resolve alike; this flag alone
    // defaults to false.
    boolean all_required() default false;

    /**
     * @return true if the Requires should be honoured when resolving permission. True by default.
     */
    boolean resolve() default true;
}
