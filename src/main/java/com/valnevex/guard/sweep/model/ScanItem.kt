/*
 * A parcelable scan result that may hold child items; writeToParcel and the Parcel constructor
 * copy every field except category and icon, so an unparcelled item has a null icon and an
 * uninitialized category.
 */
package com.valnevex.guard.sweep.model

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

class ScanItem() : Parcelable {
    lateinit var category: ScanCategory
    var icon: Drawable? = null
    var label: String? = null
    var path: String = ""
    var description: String? = null
    var selected: Boolean = true
    var size: Long = 0
    var children: ArrayList<ScanItem>? = null
    var lastModified: Long = 0

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        label = parcel.readString()
        path = parcel.readString() ?: ""
        description = parcel.readString()
        // A zero byte means false and any other value means true.
        selected = parcel.readByte() != 0.toByte()
        size = parcel.readLong()
        // A null children list written during serialization comes back as null.
        @Suppress("UNCHECKED_CAST")
        children = parcel.readArrayList(ScanItem::class.java.classLoader) as ArrayList<ScanItem>?
        lastModified = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(path)
        parcel.writeString(description)
        parcel.writeByte(if (selected) 1 else 0)
        parcel.writeLong(size)
        parcel.writeList(children)
        parcel.writeLong(lastModified)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ScanItem> {
        override fun createFromParcel(parcel: Parcel): ScanItem = ScanItem(parcel)
        override fun newArray(size: Int): Array<ScanItem?> = arrayOfNulls(size)
    }
}
