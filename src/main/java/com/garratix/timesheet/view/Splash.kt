package com.garratix.timesheet.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Window
import android.widget.TextView

import com.garratix.timesheet.LoginActivity
import com.garratix.timesheet.MainActivity
import com.garratix.timesheet.R
import com.garratix.timesheet.support.UpdateHelper
import com.garratix.timesheet.utils.Utils

/**
 * Splash screen that loads the stored session into Utils, runs the update check through
 * UpdateHelper with itself as the listener, and then routes to MainActivity or LoginActivity.
 */
class Splash : AppCompatActivity(), UpdateHelper.onUpdateCheckListener {
    private var myPreferences = "myPrefs"
    private var util: Utils? = null

    var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Set only by onUpdateCheckListener; read in onCreate and in the retry action to decide
     * whether to navigate.
     */
    private var updateAvailable: Boolean = false

    /**
     * Marks an update as pending and shows a dialog whose only button opens appUrl with
     * ACTION_VIEW.
     */
    override fun onUpdateCheckListener(appUrl: String?) {
       updateAvailable = true
        val builder = AlertDialog.Builder(this)
                .setTitle("New Version Available")
                .setMessage("Update the new version to continue")
                .setPositiveButton("Update") { _, _ ->
                    val uri = Uri.parse(appUrl)
                    val intent = Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent)
                }
        // The dialog cannot be dismissed by back or an outside touch, so the Update button is its
        // only action.
        builder.setCancelable(false)
        builder.show()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)
        coordinatorLayout = findViewById(R.id.coordinatorLayout)
        // Utils is initialised with the application context before any of its stored values are
        // read.
        util = Utils
        util!!.main(applicationContext)
        val emp_id = util!!.get_emp_id()
        Log.d("emp_id",emp_id)
        // Copies the saved session values into Utils' shared fields so later screens can read
        // them.
        Utils.access_token = util!!.get_accesstoken()
        Utils.client = util!!.get_client()
        Utils.expiry = util!!.get_expiry()
        Utils.uid = util!!.get_uid()
        Utils.ac_id = util!!.get_act_id().toString()
        // The update check only runs with a network connection; offline, the retry snackbar is
        // shown instead.
        if (Utils.isNet(applicationContext)) {
            UpdateHelper.with(this).onUpdateCheck(this).check()

        } else {
            noInternet()
        }

        Log.d("emp_id",emp_id+"--"+updateAvailable+"--"+Utils.client+"--"+Utils.expiry+"--"+Utils.uid)
        // Navigation starts only when online and no update has been flagged by the time this line
        // runs.
        if (Utils.isNet(applicationContext) && !updateAvailable) {

            // After a short delay, go to the main screen if an employee id is stored, otherwise to login
            object : Thread() {
                override fun run() {
                    try {
                        // Runs on a background thread, so the two-second wait does not block the
                        // UI thread.
                        Thread.sleep(2000)
                        // A stored id such as "12" opens MainActivity; an empty id opens
                        // LoginActivity.
                        if (emp_id.length != 0) {
                            val intent = Intent(baseContext, MainActivity::class.java)
                            startActivity(intent)
                        } else {
                            val intent = Intent(baseContext, LoginActivity::class.java)
                            startActivity(intent)
                        }
                        // Finishing the splash keeps it out of the back stack.
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }.start()
        }

    }


    /**
     * Shows a short snackbar with a RETRY action whose colours are set before it is shown.
     */
    fun noInternet() {
        val snackbar = if (coordinatorLayout != null)
            Snackbar
                    .make(coordinatorLayout!!, R.string.nointernet, Snackbar.LENGTH_SHORT)
                    .setAction("RETRY") {
                        if (Utils.isNet(applicationContext)) {
                            UpdateHelper.with(applicationContext).onUpdateCheck(this).check()
                            // With no update to prompt, onCreate runs again and starts navigation.
                            if (!updateAvailable) recreate()
                        } else {
                            // Still offline, so a fresh snackbar is shown to allow another retry.
                            noInternet()
                        }
                    }
        else null
        snackbar!!.setActionTextColor(Color.YELLOW)
        val sbView = snackbar.view
        val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        snackbar.show()
    }


}
