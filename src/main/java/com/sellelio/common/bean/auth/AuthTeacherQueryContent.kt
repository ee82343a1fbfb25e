package com.sellelio.common.bean.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * One teacher record of a school; id is a String that callers turn into an Int, and authenticate
 * tells whether the record is already authenticated.
 */
data class AuthTeacherQueryContent(
    var id: String,
    var authenticate: Boolean?,
    var phone: String,
    var schoolName: String,
    var teacherName: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(authenticate)
        parcel.writeString(phone)
        parcel.writeString(schoolName)
        parcel.writeString(teacherName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthTeacherQueryContent> {
        override fun createFromParcel(parcel: Parcel): AuthTeacherQueryContent {
            return AuthTeacherQueryContent(parcel)
        }

        override fun newArray(size: Int): Array<AuthTeacherQueryContent?> {
            return arrayOfNulls(size)
        }
    }
}
