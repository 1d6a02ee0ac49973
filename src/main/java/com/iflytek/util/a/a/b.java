/*
 * Parcelable creator that rebuilds an a_2 by reading seven strings from the parcel into fields a
 * through g, and makes arrays of a_2. The generic interface methods delegate to the typed
 * overloads.
 */
package com.iflytek.util.a.a;

import android.os.Parcel;
import android.os.Parcelable;

final class b implements Parcelable.Creator {

	public final a_2 a(Parcel source) {
		a_2 info = new a_2();
		// The read order must mirror the order in which these strings were written to the parcel,
		// or values land in the wrong fields.
		info.a = source.readString();
		info.b = source.readString();
		info.c = source.readString();
		info.d = source.readString();
		info.e = source.readString();
		info.f = source.readString();
		info.g = source.readString();
		return info;
	}

	public final a_2[] a(int size) {
		return new a_2[size];
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return a(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return a(size);
	}
	
}
