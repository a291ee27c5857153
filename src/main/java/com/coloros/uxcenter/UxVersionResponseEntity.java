/*
 * Parcelable reply of the queryVersion transaction: a success flag and a data string, both fixed
 * at construction. The flag travels as a single byte and the string may be null. writeToParcel and
 * the Parcel constructor use the same order, and equals and hashCode cover both fields.
 */
package com.coloros.uxcenter;

import android.os.Parcel;
import android.os.Parcelable;

public final class UxVersionResponseEntity implements Parcelable {
    private final boolean success;
    private final String data;

    public static final UxVersionResponseEntityCreator CREATOR = new UxVersionResponseEntity.UxVersionResponseEntityCreator();
        public static final class UxVersionResponseEntityCreator implements Creator<UxVersionResponseEntity> {


            private UxVersionResponseEntityCreator() {
            }

            public UxVersionResponseEntity parseFromParcel(Parcel parcel) {
                return new UxVersionResponseEntity(parcel);
            }

            public UxVersionResponseEntity[] createArray(int size) {
                return new UxVersionResponseEntity[size];
            }

            @Override
            public UxVersionResponseEntity createFromParcel(Parcel source) {
                return UxVersionResponseEntityCreator.this.parseFromParcel(source);
            }

            @Override
            public UxVersionResponseEntity[] newArray(int size) {
                return UxVersionResponseEntityCreator.this.createArray(size);
            }
        }

    public final boolean isSuccess() {
        return success;
    }

    public final String getData() {
        return data;
    }

    public UxVersionResponseEntity(boolean success, String data) {
        super();
        this.success = success;
        this.data = data;
    }

    private UxVersionResponseEntity(Parcel parcel) {
        // Any nonzero byte reads as true, while writeToParcel only writes 1 or 0.
        this(parcel.readByte() != 0, parcel.readString());
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(data);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UxVersionResponseEntity) {
                UxVersionResponseEntity entity = (UxVersionResponseEntity) o;
                // Compares data null-safely in place of an areEqual helper, so two null data
                // strings count as equal.
                if (success == entity.success && (data == null ? entity.data == null : data.equals(entity.data))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // success true with null data hashes to 31, and success false with null data hashes to 0.
        int result = (success ? 1 : 0) * 31;
        return result + (data != null ? data.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UxVersionResponseEntity(success=" + success + ", data=" + data + ")";
    }
}
