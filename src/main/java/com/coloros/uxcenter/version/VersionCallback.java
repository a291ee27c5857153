package com.coloros.uxcenter.version;

/**
 * Reports the outcome of a version check with its type, package, module and either the response or
 * an error message.
 */
public interface VersionCallback {
    void onSuccess(int type, String pkgName, String module, String response);

    void onFailure(int type, String pkgName, String module, String message);
}
