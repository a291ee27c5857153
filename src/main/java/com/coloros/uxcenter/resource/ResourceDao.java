package com.coloros.uxcenter.resource;

/**
 * Access to the ResourceInfo table (one row per package/module).
 */
public interface ResourceDao {
    /** The row of the pair, or null when there is none. */
    ResourceInfo queryResource(String packageName, String module);

    void saveDownloadConfig(String packageName, String module, String downloadConfig, String downloadDir);

    void saveAutoCheckEntity(String packageName, String module, String autoCheckEntity);

    void clearAutoCheckEntity(String packageName, String module);
}
