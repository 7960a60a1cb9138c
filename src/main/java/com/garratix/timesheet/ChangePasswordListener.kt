/*
 * Holds the AlertDialog given at construction and closes it on any click, whichever view fired it.
 */
package com.garratix.timesheet

import android.support.v7.app.AlertDialog
import android.view.View

// Dismisses the dialog when clicked
internal class ChangePasswordListener(private var dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
