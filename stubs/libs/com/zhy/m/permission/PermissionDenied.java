/**
 * Stand-in for MPermissions' @PermissionDenied: marks the method to run when a permission asked
 * with the given request code is denied (the committed $$PermissionProxy classes do the mapping).
 */
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionDenied {
    int value();
}
