/**
 * Stand-in for MPermissions' @PermissionGrant: marks the method to run when the permissions asked
 * with the given request code are granted (the committed $$PermissionProxy classes do the mapping).
 */
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionGrant {
    int value();
}
