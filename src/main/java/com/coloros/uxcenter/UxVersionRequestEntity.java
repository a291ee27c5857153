/*
 * Parcelable version request made of a url, a header map and a body string, used as the argument
 * of the requestVersion, reportUpdate and queryVersion transactions. All three fields are final
 * and set once. When unmarshalling, the url must be non-null, the header is always rebuilt as a
 * map, and the body may be null. Equality and hashing cover all three fields.
 */
package com.coloros.uxcenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UxVersionRequestEntity implements Parcelable{

    private final String url;
    /**
     * Stored as given, not copied, and the getter hands out this same map, so changes made through
     * it show up in equals and hashCode.
     */
    private final Map<String,String> header;
    private final String body;

    public static final UxVersionRequestEntityCreator CREATOR = new UxVersionRequestEntityCreator();
        public static final class UxVersionRequestEntityCreator implements Creator<UxVersionRequestEntity> {


            private UxVersionRequestEntityCreator() {
            }

            public UxVersionRequestEntity parseFromParcel(Parcel parcel) {
                return new UxVersionRequestEntity(parcel);
            }

            public UxVersionRequestEntity[] createArray(int size) {
                return new UxVersionRequestEntity[size];
            }

            @Override
            public UxVersionRequestEntity createFromParcel(Parcel source) {
                return UxVersionRequestEntityCreator.this.parseFromParcel(source);
            }

            @Override
            public UxVersionRequestEntity[] newArray(int size) {
                return UxVersionRequestEntityCreator.this.createArray(size);
            }
        }

    public final String getUrl() {
        return url;
    }

    public final Map<String, String> getHeader() {
        return header;
    }

    public final String getBody() {
        return body;
    }

    public UxVersionRequestEntity(String url, Map<String,String> header, String body) {
        super();
        this.url = url;
        this.header = header;
        this.body = body;
    }

    private UxVersionRequestEntity(Parcel parcel) {
        // Reads url, header and body in the order writeToParcel writes them.
        this(readNonNullString(parcel),readHeader(parcel),parcel.readString());
    }

    /**
     * A null url read here throws NullPointerException and stops unmarshalling.
     */
    private static String readNonNullString(Parcel parcel){
        String result  = parcel.readString();
        if(result == null){
            throw new NullPointerException();
        }
        return result;
    }

    /**
     * Always returns a new LinkedHashMap, so a received entity's header is never null and keeps
     * the order in which its entries were read.
     */
    private static Map<String,String> readHeader(Parcel parcel){
        Map<String,String> header = new LinkedHashMap<>();
        // readMap fills the given map in place rather than returning a new one.
        parcel.readMap(header,header.getClass().getClassLoader());
        return header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // writeMap writes the entry count followed by each key and value.
        dest.writeMap(header);
        dest.writeString(body);
    }

    private static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UxVersionRequestEntity) {
                UxVersionRequestEntity entity = (UxVersionRequestEntity) o;
                if (areEqual(url, entity.url) && areEqual(header, entity.header) && areEqual(body, entity.body)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = (url != null ? url.hashCode() : 0) * 31;
        // The header contributes its Map hashCode, which is the sum of its entry hashes, so entry
        // order changes neither the hash nor map equality.
        result = (result + (header != null ? header.hashCode() : 0)) * 31;
        return result + (body != null ? body.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UxVersionRequestEntity(url=" + url + ", header=" + header + ", body=" + body + ")";
    }
}
