/*
 * Keeps app-wide state in one singleton: session header values, fields and flags for editing a
 * timesheet entry, one progress dialog, and the context passed to main. The save methods write to
 * the default shared preferences through the caller's context. The get methods and toast use the
 * context stored by main, so main must run before any of them. Each value is stored under its own
 * fixed key. Getters return an empty string, or 0 for act_id, when nothing has been saved.
 */
package com.garratix.timesheet.utils

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.widget.Toast

/**
 * This suppresses lint's warning about keeping a Context and a dialog in static fields of this
 * object.
 */
@SuppressLint("StaticFieldLeak")
object Utils {

    private var sharedPreferences: SharedPreferences? = null
    /**
     * This stays null until main runs, and toast and every getter read it.
     */
    private var _context: Context? = null
    /**
     * These are in-memory values only. The save methods do not update them, and they are not
     * restored after the process restarts.
     */
    var access_token: String = ""
    var client: String = ""
    var expiry: String = ""
    var uid: String = ""

    var ac_id: String = ""
    var edit_date: String = ""
    var comments: String = ""
    var projectName: String = ""
    var activityName: String = ""
    var workedHours: String = ""
    var billedHours: String = ""
    private var progressDialog: ProgressDialog? = null

    var timesheet_id: Int = 0
    /**
     * Reading either value before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var fromDate: String
    lateinit var endingDate: String
    var editMode: Boolean = false
    var editTime: Boolean = false
    var notificationMode: Boolean = false
    var yesterdaydate: String = ""
    var startDate:String = ""
    var endDate:String = ""

    /**
     * Calling this again replaces the stored context for all later getters and toasts.
     */
    fun main(context: Context) {
        _context = context
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context)
    }

    /**
     * activeNetworkInfo is null when there is no default network, so the result is true only when
     * a network exists and reports that it is connected.
     */
    fun isNet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Each call builds a new dialog and overwrites the stored reference, so dismissLoader and
     * dismiss act only on the most recent one. Because the dialog is not cancelable, the user
     * cannot close it with the back button.
     */
    fun showProgress(m_Context: Context, message: String) {
        progressDialog = ProgressDialog(m_Context)
        progressDialog?.setMessage(message)
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    /**
     * The reference is cleared only when the dialog was showing. A dialog that was already hidden
     * stays referenced.
     */
    fun dismissLoader(m_Context: Context) {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * This uses the context from main, not one supplied by the caller.
     */
    fun toast(msg: String) {
        Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The key "emp_id" must match get_emp_id exactly, because keys are case-sensitive and distinct
     * from PreferenceHelper's "EMP_ID".
     */
    fun save_emp_id(m_Context: Context, emp_id: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putString("emp_id", emp_id)
        editor.apply()
    }

    /**
     * This is stored as an int, so it must be read back with getInt, as get_act_id does.
     */
    fun save_act_id(m_Context: Context, act_id: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putInt("act_id", act_id)
        editor.apply()
    }

    /**
     * The hyphenated key "access-token" is the one get_accesstoken reads.
     */
    fun save_accesstoken(m_Context: Context, accesstoken: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putString("access-token", accesstoken)
        editor.apply()
    }

    fun save_client(m_Context: Context, client: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putString("client", client)
        editor.apply()
    }

    fun save_expiry(m_Context: Context, expiry: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putString("expiry", expiry)
        editor.apply()
    }

    fun save_uid(m_Context: Context, uid: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putString("uid", uid)
        editor.apply()
    }

    fun save_pass(m_Context: Context, password: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putString("password", password)
        editor.apply()
    }


    fun save_name(m_Context: Context, name: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putString("name", name)
        editor.apply()
    }

    fun save_email(m_Context: Context, email: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putString("email", email)
        editor.apply()
    }

    fun save_attachement(m_Context: Context, attachement: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(m_Context)
        val editor = pref.edit()
        editor.putString("attachement", attachement)
        editor.apply()
    }

    /**
     * Like the other string getters, this returns an empty string when nothing has been saved
     * under its key.
     */
    fun get_emp_attachement(): String {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("attachement", "")
    }


    fun get_emp_id(): String {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("emp_id", "")
    }

    fun get_emp_name(): String {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("name", "")
    }

    fun get_emp_email(): String {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("email", "")
    }

    /**
     * A missing value and a stored 0 both come back as 0, so callers cannot tell them apart.
     */
    fun get_act_id(): Int {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getInt("act_id", 0)
    }

    fun get_accesstoken(): String {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("access-token", "")
    }

    fun get_expiry(): String {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("expiry", "")
    }


    fun get_client(): String {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("client", "")
    }

    fun get_uid(): String {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("uid", "")
    }

    fun get_password(): String {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("password", "")
    }

    /**
     * Copying the field into a local lets the null check and the later calls use the same dialog.
     * Unlike dismissLoader, this keeps the reference after dismissing.
     */
    fun dismiss(m_Context: Context) {
        val progressDialog = this.progressDialog ?: return
        if (progressDialog.isShowing)
            progressDialog.dismiss()
    }
}
