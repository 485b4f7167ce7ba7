/*
 * Parcelable holding three strings, written as numbered fields inside one object in the parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import creators.IndexedCreator;

import io.IoUtils;

import parcelable.AbstractParcelable;

public final class IdentityParcel extends AbstractParcelable {
    public static final Parcelable.Creator<IdentityParcel> CREATOR = new IndexedCreator(7);
    public final String id;
    public final String label;
    public final String value;

    public IdentityParcel(String id, String label, String value) {
        this.id = id;
        this.label = label;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The value from beginObject must be passed to endObject to close this object.
        int start = IoUtils.beginObject(dest, 20293);
        // The field numbers 1, 2 and 3 are what the reading side matches on, so they must stay
        // fixed.
        IoUtils.writeString(dest, 1, this.id);
        IoUtils.writeString(dest, 2, this.label);
        IoUtils.writeString(dest, 3, this.value);
        IoUtils.endObject(dest, start);
    }
}
