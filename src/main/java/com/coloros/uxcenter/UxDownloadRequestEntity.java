/*
 * Parcelable description of one download. It holds a resource name, a url, a float version, a byte
 * count, an md5 string, an unzip directory and a free-form extra string, plus a downloadId that
 * starts at -1. It is the argument of the single and batch enqueue transactions and is rebuilt by
 * CREATOR through the private Parcel constructor, which requires the first two strings to be
 * non-null. Only unzipDir and downloadId can change after construction, and downloadId is never
 * written to the parcel.
 */
package com.coloros.uxcenter;

import android.os.Parcel;
import android.os.Parcelable;

public final  class UxDownloadRequestEntity implements Parcelable {

    private  String resource;
    private  String url;
    private  float version;
    private  long totalByte;
    private  String md5;
    private  String unzipDir;
    private  String otherParam;

    /**
     * Kept out of writeToParcel, equals and hashCode; -1 marks an entity whose id has not been
     * set.
     */
    private  long downloadId;

    public static final UxDownloadRequestEntity.UxDownloadRequestEntityCreator CREATOR = new UxDownloadRequestEntityCreator();



    public static final class UxDownloadRequestEntityCreator implements Creator<UxDownloadRequestEntity> {


        private UxDownloadRequestEntityCreator() {
        }

        public UxDownloadRequestEntity parseFromParcel(Parcel parcel) {
            return new UxDownloadRequestEntity(parcel);
        }

        public UxDownloadRequestEntity[] createArray(int size) {
            return new UxDownloadRequestEntity[size];
        }

        @Override
        public UxDownloadRequestEntity createFromParcel(Parcel source) {
            return UxDownloadRequestEntityCreator.this.parseFromParcel(source);
        }

        @Override
        public UxDownloadRequestEntity[] newArray(int size) {
            return UxDownloadRequestEntityCreator.this.createArray(size);
        }
    }

    public UxDownloadRequestEntity(String resource, String url, float version, long totalByte,
                                   String md5, String unzipDir, String otherParam) {
        super();
        this.resource = resource;
        this.url = url;
        this.version = version;
        this.totalByte = totalByte;
        this.md5 = md5;
        this.unzipDir = unzipDir;
        this.otherParam = otherParam;
        // Every instance starts with -1 here, including those rebuilt from a parcel, because the
        // Parcel constructor delegates to this one.
        downloadId = -1L;
    }

    public final String getResource() {
        return resource;
    }
    public final String getUrl() {
        return url;
    }

    public final float getVersion() {
        return version;
    }

    public final long getTotalByte() {
        return totalByte;
    }

    public final String getMd5() {
        return md5;
    }

    /**
     * unzipDir is the only content field that can change after construction, and it takes part in
     * equals and hashCode, so changing it while the entity sits in a hash-based collection leaves
     * it under its old hash.
     */
    public final void setUnzipDir(String unzipDir) {
        this.unzipDir = unzipDir;
    }

    public final String getUnzipDir() {
        return unzipDir;
    }

    public final String getOtherParam() {
        return otherParam;
    }



    public final long getDownloadId() {
        return downloadId;
    }

    public final void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    private UxDownloadRequestEntity(Parcel parcel) {
        // The read order must match writeToParcel exactly: two strings, a float, a long, then
        // three strings.
        this(readNonNullString(parcel),readNonNullString(parcel),parcel.readFloat(),parcel.readLong(),
                parcel.readString(),parcel.readString(),parcel.readString());
    }

    /**
     * Resource and url must be present: a null string read here throws NullPointerException and
     * stops unmarshalling, while md5, unzipDir and otherParam may be null.
     */
    private static String readNonNullString(Parcel parcel){
        String result = parcel.readString();
        if(result == null){
            throw new NullPointerException();
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resource);
        dest.writeString(url);
        dest.writeFloat(version);
        dest.writeLong(totalByte);
        dest.writeString(md5);
        dest.writeString(unzipDir);
        dest.writeString(otherParam);
    }

    private static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    // downloadId is not part of equality
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UxDownloadRequestEntity) {
                UxDownloadRequestEntity entity = (UxDownloadRequestEntity) o;
                // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f,
                // which agrees with the floatToIntBits value used in hashCode.
                if (areEqual(resource, entity.resource) && areEqual(url, entity.url)
                        && Float.compare(version, entity.version) == 0 && totalByte == entity.totalByte
                        && areEqual(md5, entity.md5) && areEqual(unzipDir, entity.unzipDir)
                        && areEqual(otherParam, entity.otherParam)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = (resource != null ? resource.hashCode() : 0) * 31;
        // Fields are chained with a multiply by 31 between each, so the same values in different
        // fields give different hashes.
        result = ((result + (url != null ? url.hashCode() : 0)) * 31 + Float.floatToIntBits(version)) * 31;
        // The long is folded to an int by xoring its high and low halves: for totalByte =
        // 4294967297 (2^32 + 1), the xor is 2^32 and the int cast gives 0.
        result = ((result + (int) (totalByte ^ totalByte >>> 32)) * 31 + (md5 != null ? md5.hashCode() : 0)) * 31;
        result = (result + (unzipDir != null ? unzipDir.hashCode() : 0)) * 31;
        return result + (otherParam != null ? otherParam.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UxDownloadRequestEntity(resource=" + resource + ", url=" + url + ", version=" + version
                + ", totalByte=" + totalByte + ", md5=" + md5 + ", unzipDir=" + unzipDir
                + ", otherParam=" + otherParam + ")";
    }
}
