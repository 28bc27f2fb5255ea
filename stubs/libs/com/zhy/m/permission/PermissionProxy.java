/**
 * Stand-in for MPermissions' PermissionProxy: per-target dispatcher (class "<Target>$$PermissionProxy")
 * from a request code to the target's grant / denied handlers.
 */
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
