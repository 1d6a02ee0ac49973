package com.iflytek.util.a.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Seven texts carried in a Parcel, written a to g, the order its creator b reads them.
 */
final class a_2 implements Parcelable {
	public static final Parcelable.Creator CREATOR = new b();

	String a;
	String b;
	String c;
	String d;
	String e;
	String f;
	String g;

	a_2() {
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the order in which b reads the fields; changing one side alone
	 * misreads every field after it.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(a);
		dest.writeString(b);
		dest.writeString(c);
		dest.writeString(d);
		dest.writeString(e);
		dest.writeString(f);
		dest.writeString(g);
	}
}
