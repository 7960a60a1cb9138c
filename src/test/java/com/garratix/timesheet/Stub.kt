package com.garratix.timesheet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.garratix.timesheet.api.RetrofitClient
import com.garratix.timesheet.stub.TimesheetServer
import com.garratix.timesheet.utils.Utils
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The one stub server of this test run. ApiUtils reads timesheet.api.url once, so it is set before
 * any test reaches ApiUtils; each test starts from the seed data, and with Utils' mode flags as a
 * new process has them.
 */
object Stub {
    const val EMAIL = "asha@garratix.test"
    const val PASSWORD = "asha-pass"

    val server: TimesheetServer by lazy {
        TimesheetServer.start(0).also { System.setProperty("timesheet.api.url", it.url) }
    }

    fun fresh(): TimesheetServer {
        Utils.editMode = false
        Utils.notificationMode = false
        return server.also { it.reset() }
    }
}

/** Takes the device offline; the function it gives back brings the network back. */
fun goOffline(): () -> Unit {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = manager.activeNetworkInfo
    shadowOf(manager).setActiveNetworkInfo(null)
    return { shadowOf(manager).setActiveNetworkInfo(network) }
}

/** LoginActivity with the credentials typed in and its login button pressed. */
fun signIn(email: String = Stub.EMAIL, password: String = Stub.PASSWORD): LoginActivity {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.log_email).setText(email)
    login.findViewById<EditText>(R.id.log_password).setText(password)
    login.findViewById<View>(R.id.go).performClick()
    return login
}

/** Signs in and opens the screen sign-in starts, MainActivity, once its first loads are answered. */
fun signedInMain(): MainActivity {
    val login = signIn()
    val next = waitFor { shadowOf(login).nextStartedActivity }
    return open(MainActivity::class.java, next)
}

/** Starts the activity from the intent that started it, once its loads are answered. */
fun <T : Activity> open(type: Class<T>, intent: Intent): T =
    Robolectric.buildActivity(type, intent).setup().get().also { settle() }

/** Idles the main looper until no request is in flight and every answer has been handled. */
fun settle() {
    val dispatcher = (RetrofitClient.retrofit!!.callFactory() as OkHttpClient).dispatcher()
    var quiet = 0
    waitFor {
        quiet = if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) quiet + 1 else 0
        if (quiet >= 3) true else null
    }
}

/** The texts of each summary row on screen. */
fun MainActivity.rows(): List<List<String>> {
    val list = findViewById<RecyclerView>(R.id.summaryList)
    if (list.visibility != View.VISIBLE) return emptyList()
    return (0 until list.childCount).map { i -> shownTexts(list.getChildAt(i)) }
}

/** The worked and billed totals on screen. */
fun MainActivity.totals() =
    findViewById<TextView>(R.id.txt_workedhours).text.toString() to findViewById<TextView>(R.id.txt_billedhours).text.toString()

/** Picks the row with that text in the list of the newest dialog. */
fun pickInDialog(listId: Int, text: String) {
    val list = ShadowDialog.getLatestDialog().findViewById<ListView>(listId)
    val position = list.positionOf(text)
    check(position >= 0) { "no \"$text\" in the dialog" }
    shadowOf(list).performItemClick(position)
    settle()
}

/** The position of the item with that text in the list's adapter, -1 when there is none. */
fun ListView.positionOf(text: String): Int = (0 until adapter.count).firstOrNull { adapter.getItem(it).toString() == text } ?: -1

/** Every text shown in the activity's window, snackbars included. */
fun shownTexts(activity: Activity): List<String> = shownTexts(activity.window.decorView)

/** Every text shown under that view. */
fun shownTexts(view: View): List<String> {
    val texts = ArrayList<String>()
    if (view.visibility != View.VISIBLE) return texts
    if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
    if (view is ViewGroup) for (i in 0 until view.childCount) texts.addAll(shownTexts(view.getChildAt(i)))
    return texts
}

/** Clicks the item with that text in the popup menu on screen. */
fun pickInPopup(text: String) {
    ShadowLooper.idleMainLooper()
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    @Suppress("UNCHECKED_CAST")
    val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    fun lists(view: View): List<ListView> = when (view) {
        is ListView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }
    val list = roots.flatMap { lists(it) }.last { it.positionOf(text) >= 0 }
    shadowOf(list).performItemClick(list.positionOf(text))
    ShadowLooper.idleMainLooper()
}
