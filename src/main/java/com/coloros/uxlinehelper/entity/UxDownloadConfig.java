/*
 * An immutable set of three download conditions that can be passed through a Parcel: a data-flow
 * flag, a power value and a no-charge flag. writeToParcel writes them as a byte, an int and a
 * byte. The private parcel constructor, reached through CREATOR, reads them back in that same
 * order, so both must change together. Equality, hashing and toString use all three fields.
 */
package com.coloros.uxlinehelper.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class UxDownloadConfig implements Parcelable{

    /**
     * The Parcelable.Creator the platform uses to rebuild instances. createFromParcel and newArray
     * delegate to the typed fromParcel and createArray.
     */
    public static final class Creator implements Parcelable.Creator {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public UxDownloadConfig fromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new UxDownloadConfig(parcel, null);
        }

        public UxDownloadConfig[] createArray(int size) {
            return new UxDownloadConfig[size];
        }
    }

    public final boolean getDataFlow() {
        return dataFlow;
    }

    private final boolean dataFlow;

    public final int getPower() {
        return power;
    }

    private final int power;

    public final boolean getNoCharge() {
        return noCharge;
    }

    private final boolean noCharge;

    public UxDownloadConfig(Parcel parcel, DefaultConstructorMarker marker) {
        this(parcel);
    }

    public UxDownloadConfig(boolean dataFlow, int power, boolean noCharge) {
        this.dataFlow = dataFlow;
        this.power = power;
        this.noCharge = noCharge;
    }

    // Defaults power to 10 when bit 2 of the mask is set
    public UxDownloadConfig(boolean dataFlow, int power, boolean noCharge, int mask, DefaultConstructorMarker marker) {
        // Other mask bits leave power as given. For example, mask 2 with power 50 still yields
        // power 10.
        this(dataFlow, (mask & 2) != 0 ? 10 : power, noCharge);
    }

    private UxDownloadConfig(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads follow the byte, int, byte order
        // written by writeToParcel.
        this(parcel.readByte() != (byte) 0, parcel.readInt(), parcel.readByte() != (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Booleans are stored as 1 or 0, and the reader treats any non-zero byte as true.
        parcel.writeByte(this.dataFlow ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.power);
        parcel.writeByte(this.noCharge ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            return (o instanceof UxDownloadConfig) && this.dataFlow == ((UxDownloadConfig) o).dataFlow && this.power == ((UxDownloadConfig) o).power && this.noCharge == ((UxDownloadConfig) o).noCharge;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int dataFlowHash = this.dataFlow ? 1 : 0;
        // For example, dataFlow true, power 10 and noCharge false give (1*31+10)*31+0 = 1271.
        int hash = (dataFlowHash * 31 + this.power) * 31;
        int noChargeHash = this.noCharge ? 1 : 0;
        return hash + noChargeHash;
    }

    @Override
    public String toString() {
        return "UxDownloadConfig(dataFlow=" + this.dataFlow + ", power=" + this.power + ", noCharge=" + this.noCharge + ")";
    }

    /**
     * The Parcelable mechanism finds the creator through a public static field named CREATOR, so
     * the name must stay as it is.
     */
    public static final Creator CREATOR = new Creator(null);

}
