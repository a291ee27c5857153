package com.coloros.uxcenter.resource;

/**
 * One row of the ResourceInfo table: the settings the centre keeps for a package/module pair.
 * downloadConfig and autoCheckEntity are the saved texts of the download config and the polling
 * request; downloadDir, when set, is where the module's zips are downloaded.
 */
public final class ResourceInfo {
    private final String packageName;
    private final String module;
    private String resourceDirectory;
    private String downloadConfig;
    private String downloadDir;
    private String autoCheckEntity;

    public ResourceInfo(String packageName, String module) {
        this.packageName = packageName;
        this.module = module;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getModule() {
        return module;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setResourceDirectory(String resourceDirectory) {
        this.resourceDirectory = resourceDirectory;
    }

    public void setDownloadConfig(String downloadConfig) {
        this.downloadConfig = downloadConfig;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void setAutoCheckEntity(String autoCheckEntity) {
        this.autoCheckEntity = autoCheckEntity;
    }
}
