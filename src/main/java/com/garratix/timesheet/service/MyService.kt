/*
 * Posts a reminder when the server holds no timesheet entries for yesterday. onStartCommand copies
 * the stored session into Utils' static fields and, only when a network is available,
 * checkYesterday asks for the chart data of yesterday alone. The reply arrives later on Retrofit's
 * callback, and only a successful reply with an empty timesheets list goes further: that branch
 * sets Utils.yesterdaydate and Utils.notificationMode before notifyNotLogged posts the
 * notification. The tap intent carries no extras, so the date reaches the opened screen only
 * through that shared state.
 */
package com.garratix.timesheet.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.garratix.timesheet.LogtimeActivity
import com.garratix.timesheet.R
import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.summary.SummaryResponse
import com.garratix.timesheet.utils.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Background service started after sign-in and by the summary, stopped at log-out. When started it
 * asks the server for yesterday's entries; when there are none, it posts a reminder whose tap opens
 * LogtimeActivity in notification mode on yesterday's date.
 */
class MyService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The stored session is loaded into Utils as the screens do, for the request's headers.
        Utils.main(applicationContext)
        Utils.access_token = Utils.get_accesstoken()
        Utils.client = Utils.get_client()
        Utils.expiry = Utils.get_expiry()
        Utils.uid = Utils.get_uid()
        Utils.ac_id = Utils.get_act_id().toString()
        // When offline, nothing is requested and no reminder is posted for this start.
        if (Utils.isNet(applicationContext)) {
            checkYesterday()
        }
        // START_NOT_STICKY means the system does not restart the service by itself after killing
        // the process; the next explicit start runs the check again.
        return START_NOT_STICKY
    }

    private fun checkYesterday() {
        // Calendar.add carries into larger fields, so on the first day of a year one day back
        // lands on the last day of the previous year.
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DAY_OF_YEAR, -1)
        // The server takes yyyy-MM-dd; LogtimeActivity's date field writes dd/MM/yyyy.
        val serverDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.time)
        // The same date is passed as both range bounds, so the reply covers exactly yesterday.
        ApiUtils.getApiService().getChartdata(serverDate, serverDate).enqueue(object : Callback<SummaryResponse> {
            override fun onResponse(call: Call<SummaryResponse>, response: Response<SummaryResponse>) {
                // A failed status gives no reminder; a null body, result or timesheets list makes
                // the chain null, which == true also rejects, so only an empty list counts as an
                // unlogged day.
                if (response.isSuccessful && response.body()?.result?.timesheets?.isEmpty() == true) {
                    Utils.yesterdaydate = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(yesterday.time)
                    Utils.notificationMode = true
                    notifyNotLogged(Utils.yesterdaydate)
                }
            }

            override fun onFailure(call: Call<SummaryResponse>, t: Throwable) {
                // Failures are only logged; no retry is made and no reminder is posted.
                Log.d("MyService", "failure--$t")
            }
        })
    }

    private fun notifyNotLogged(date: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating one whose id already exists does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = PendingIntent.getActivity(this, 0, Intent(this, LogtimeActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.time_not_logged, date))
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // The fixed id makes a new reminder replace one still shown instead of stacking beside it.
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "reminder"
        private const val NOTIFICATION_ID = 1
    }
}
