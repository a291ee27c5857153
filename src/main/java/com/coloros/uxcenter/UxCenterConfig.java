/*
 * Parcelable value holding a download directory string and an optional UxDownloadConfig, sent as
 * the argument of the setConfig transaction. Both constructors are private, so instances come only
 * from a parcel through CREATOR or from createDefault, which fills in a download config and leaves
 * the directory null. writeToParcel and the Parcel constructor use the same field order, and
 * equals and hashCode compare both fields, treating null as equal to null.
 */
package com.coloros.uxcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.coloros.uxlinehelper.entity.UxDownloadConfig;

public final class UxCenterConfig implements Parcelable {

    private String downloadDir;
    private UxDownloadConfig downloadConfig;

    /**
     * Typed as the concrete creator so callers such as onTransact can reach parseFromParcel and
     * createDefault directly.
     */
    public static final UxCenterConfig.UxCenterConfigCreator CREATOR = new UxCenterConfigCreator();


    public static final class UxCenterConfigCreator implements Creator<UxCenterConfig> {


        private UxCenterConfigCreator() {
        }

        public UxCenterConfig parseFromParcel(Parcel parcel) {
            return new UxCenterConfig(parcel);
        }

        public UxCenterConfig[] createArray(int size) {
            return new UxCenterConfig[size];
        }

        @Override
        public UxCenterConfig createFromParcel(Parcel source) {
            return UxCenterConfigCreator.this.parseFromParcel(source);
        }

        @Override
        public UxCenterConfig[] newArray(int size) {
            return UxCenterConfigCreator.this.createArray(size);
        }

        public final UxCenterConfig createDefault() {
            UxCenterConfig config = new UxCenterConfig(null, null);
            config.ensureDownloadConfig();
            return config;
        }
    }

    private UxCenterConfig(String downloadDir, UxDownloadConfig downloadConfig) {
        this.downloadDir = downloadDir;
        this.downloadConfig = downloadConfig;
    }

    public final String getDownloadDir() {
        return downloadDir;
    }

    public final UxDownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    private UxCenterConfig(Parcel parcel) {
        // Reads the directory and then the nested parcelable, the order writeToParcel writes them,
        // and resolves the nested type with the class loader of the creator class.
        this(parcel.readString(),(UxDownloadConfig) parcel.readParcelable(CREATOR.getClass().getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(downloadDir);
        // writeParcelable records the class name before the fields, which readParcelable needs to
        // find the right creator; a null config round-trips as null.
        parcel.writeParcelable(downloadConfig, flags);
    }

    /**
     * Fills in a config only when none is set, so calling it again, or on a config received with
     * one, keeps the existing value.
     */
    public final void ensureDownloadConfig() {
        if (downloadConfig == null) {
            // Mask 2 leaves the second argument at its default value
            downloadConfig = new UxDownloadConfig(false, 0, true, 2, null);
        }
    }

    private static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UxCenterConfig) {
                UxCenterConfig config = (UxCenterConfig) o;
                if (areEqual(downloadDir, config.downloadDir) && areEqual(downloadConfig, config.downloadConfig)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With both fields null the hash is 0; with only a directory it is the directory's hash
        // times 31.
        int result = (downloadDir != null ? downloadDir.hashCode() : 0) * 31;
        return result + (downloadConfig != null ? downloadConfig.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UxCenterConfig(downloadDir=" + downloadDir + ", downloadConfig=" + downloadConfig + ")";
    }
}
