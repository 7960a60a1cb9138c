/*
 * Gives access to SharedPreferences instances and adds Kotlin extension properties that read and
 * write two string keys. Every write goes through editMe, which opens one editor, runs the given
 * change on it, and then commits it with apply, which writes to disk in the background.
 */
package com.garratix.timesheet.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PreferenceHelper {

    /** get the Default Shared preference**/
    fun defaultPreference(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**get Shared preference with file name**/
    fun customPreference(context: Context, name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    //preference keys
    val EMP_ID = "EMP_ID"

    val USER_PASSWORD = "PASSWORD"

    // Assigning any value clears all stored preferences
    var SharedPreferences.clearValues
        get() = { }
        set(value) {
            editMe {
                it.clear()
            }
        }

    /**
     * The caller's changes are only staged on the editor, and apply runs after them, so they are
     * saved together. If operation throws, apply is never reached and none of the changes are
     * saved.
     */
    inline fun SharedPreferences.editMe(operation: (SharedPreferences.Editor) -> Unit) {
        val editMe = this.edit()
        operation(editMe)
        editMe.apply()
    }

    /**
     * Reads return an empty string when the key is absent. This key is "EMP_ID", which is a
     * separate entry from the lowercase "emp_id" that Utils writes.
     */
    var SharedPreferences.emp_id
        get() = getString(EMP_ID, "")
        set(value) {
            editMe {
                it.putString(EMP_ID, value)
            }
        }

    var SharedPreferences.password
        get() = getString(USER_PASSWORD, "")
        set(value) {
            editMe {
                it.putString(USER_PASSWORD, value)
            }
        }
}
