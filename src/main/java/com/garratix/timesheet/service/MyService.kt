package com.garratix.timesheet.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Background service started after sign-in and by the summary, stopped at log-out.
 */
class MyService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null
}
