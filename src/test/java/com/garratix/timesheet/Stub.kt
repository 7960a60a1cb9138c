package com.garratix.timesheet

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garratix.timesheet.stub.TimesheetServer

/**
 * The one stub server of this test run. ApiUtils reads timesheet.api.url once, so it is set before
 * any test reaches ApiUtils; each test starts from the seed data.
 */
object Stub {
    const val EMAIL = "asha@garratix.test"
    const val PASSWORD = "asha-pass"

    val server: TimesheetServer by lazy {
        TimesheetServer.start(0).also { System.setProperty("timesheet.api.url", it.url) }
    }

    fun fresh(): TimesheetServer = server.also { it.reset() }
}

/** Every text shown in the activity's window, snackbars included. */
fun shownTexts(activity: Activity): List<String> {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return texts
}
