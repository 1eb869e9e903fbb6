/*
 * Parcelable value describing how an UndoBar looks and how long it stays: button icon and title
 * resources, background resource and auto-hide delay in milliseconds. UndoBar reads the
 * package-private fields directly, and equality and hashing cover all four.
 */
package lib.undo.bar;

import android.os.Parcel;
import android.os.Parcelable;

public class UndoBarStyle implements Parcelable {

    /**
     * Required by Parcelable to rebuild styles from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<UndoBarStyle> CREATOR = new Parcelable.Creator<UndoBarStyle>() {
        @Override
        public UndoBarStyle createFromParcel(Parcel parcel) {
            return new UndoBarStyle(parcel);
        }

        @Override
        public UndoBarStyle[] newArray(int i) {
            return new UndoBarStyle[i];
        }
    };

    int iconRes;
    int titleRes;
    /**
     * Defaults apply unless a constructor sets them: the standard background and a 5000 ms delay;
     * a delay of zero or less keeps the bar shown until it is hidden.
     */
    int bgRes = Drawables.undobar;
    long duration = 5000L;

    public UndoBarStyle(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public UndoBarStyle(int iconRes, int titleRes, long duration) {
        this(iconRes, titleRes);

        this.duration = duration;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, three ints then the long; changing
     * one side alone would misread every later field.
     */
    public UndoBarStyle(Parcel parcel) {
        this.iconRes = parcel.readInt();
        this.titleRes = parcel.readInt();
        this.bgRes = parcel.readInt();
        this.duration = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || UndoBarStyle.class != o.getClass())
            return false;

        UndoBarStyle that = (UndoBarStyle) o;

        if (bgRes != that.bgRes)
            return false;
        if (duration != that.duration)
            return false;
        if (iconRes != that.iconRes)
            return false;
        if (titleRes != that.titleRes)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(iconRes, titleRes, bgRes, duration);
    }

    @Override
    public String toString() {
        return "UndoBarStyle{" +
                "iconRes=" + iconRes +
                ", titleRes=" + titleRes +
                ", bgRes=" + bgRes +
                ", duration=" + duration +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(iconRes);
        parcel.writeInt(titleRes);
        parcel.writeInt(bgRes);
        parcel.writeLong(duration);
    }
}
