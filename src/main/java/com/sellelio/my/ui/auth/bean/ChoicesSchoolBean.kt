/*
 * Carries a name, school and phone as nullable strings that Android can pass between components by
 * writing them into a Parcel and reading them back.
 */
package com.sellelio.my.ui.auth.bean

import android.os.Parcel
import android.os.Parcelable

data class ChoicesSchoolBean(var name:String?,var school:String?,val phone:String?):Parcelable{
    /**
     * Reads the three strings in the same order writeToParcel writes them, so changing either
     * order would swap the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(school)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChoicesSchoolBean> {
        override fun createFromParcel(parcel: Parcel): ChoicesSchoolBean {
            return ChoicesSchoolBean(parcel)
        }

        override fun newArray(size: Int): Array<ChoicesSchoolBean?> {
            return arrayOfNulls(size)
        }
    }
}
