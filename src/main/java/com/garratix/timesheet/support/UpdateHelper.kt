package com.garratix.timesheet.support

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Asks remote config whether this installed version must be updated. check() answers at once:
 * when an update is required for a version other than the installed versionName, the listener gets
 * the store URL.
 */
class UpdateHelper(private val context: Context) {

    private var listener: onUpdateCheckListener? = null

    interface onUpdateCheckListener {
        fun onUpdateCheckListener(appUrl: String?)
    }

    fun onUpdateCheck(listener: onUpdateCheckListener): UpdateHelper {
        this.listener = listener
        return this
    }

    fun check() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            val currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION)
            val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            if (currentVersion != appVersion) {
                listener?.onUpdateCheckListener(remoteConfig.getString(KEY_UPDATE_URL))
            }
        }
    }

    companion object {
        const val KEY_UPDATE_REQUIRED = "force_update_required"
        const val KEY_CURRENT_VERSION = "force_update_current_version"
        const val KEY_UPDATE_URL = "force_update_store_url"

        fun with(context: Context): UpdateHelper = UpdateHelper(context)
    }
}
