/*
 * Shows a bar chart of worked against billed hours for each weekday, Monday to Friday, of the
 * current week. onCreate copies stored session values into Utils, then currentWeek fills the date
 * keys and axis labels, and getStartDate records the week bounds and calls chartData if a network
 * is available. chartData fetches this week's timesheets asynchronously and collects one row per
 * entry into chartItem. It then hands off to calculateHours, which totals the hours per weekday
 * and binds two bar series to the chart. currentWeek must run before the request starts, because
 * the response handler matches rows against the lists it fills.
 */
package com.garratix.timesheet

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.summary.Result
import com.garratix.timesheet.model.summary.SummaryResponse
import com.garratix.timesheet.model.summary.Timesheets
import com.garratix.timesheet.model.support.ChartResponse
import com.garratix.timesheet.utils.Utils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Charts : AppCompatActivity() {
    private var barChart: BarChart? = null
    private var log_linear: LinearLayout? = null
    private var toolbar: Toolbar? = null
    private var util: Utils? = null
    private var timesheets: List<Timesheets>? = ArrayList()
    /**
     * Holds the MMM-dd x-axis labels, kept at the same positions as the yyyy-MM-dd keys in
     * verifyDate.
     */
    private var currentDate: ArrayList<String>? = ArrayList()
    private var verifyDate: ArrayList<String>? = ArrayList()
    /**
     * Each list gets one entry per weekday, with x index 0 to 4, matching the label positions in
     * currentDate.
     */
    val worked_Hours = ArrayList<BarEntry>()
    val billed_Hours = ArrayList<BarEntry>()
    var chartItem = ArrayList<ChartResponse>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charts)
        setSupportActionBar(toolbar)
        util = Utils
        // Utils.main receives the application context before the getters read the stored session
        // values into Utils' shared fields.
        util!!.main(applicationContext)
        Utils.access_token = util!!.get_accesstoken()
        Utils.client = util!!.get_client()
        Utils.expiry = util!!.get_expiry()
        Utils.uid = util!!.get_uid()
        Utils.ac_id = util!!.get_act_id().toString()
        barChart = findViewById(R.id.chart)
        toolbar = findViewById(R.id.charttoolbar)
        if (toolbar != null) {
            toolbar!!.setTitle(R.string.title_activity_charts)
        }
        if (toolbar != null) {
            toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        }
        log_linear = findViewById(R.id.logchart_linear)
        if (toolbar != null) {
            toolbar!!.setNavigationOnClickListener { onBackPressed() }
        }
        // currentWeek runs first because getStartDate may start the request whose handler reads
        // verifyDate and currentDate.
        currentWeek()
        getStartDate()
    }

    fun chartData() {
        try {
            Utils.showProgress(this, "Please wait...")
            val call = ApiUtils.getApiService().getweekSummary("timesheets/?page_no=1&duration=this week&user_id=" + Utils.ac_id)
            call.enqueue(object : Callback<SummaryResponse> {
                override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                    Utils.dismissLoader(this@Charts)
                    var result: Result? = null
                    if (response?.isSuccessful!!) {
                        val body = response!!.body()
                        if (body != null) {
                            result = body.result
                        }
                        timesheets = result!!.timesheets
                        // An empty list shows the placeholder layout instead of the chart, and
                        // calculateHours still runs.
                        if (timesheets!!.size >= 1) {
                            log_linear!!.visibility = View.GONE
                            barChart!!.visibility = View.VISIBLE
                            for (summary in timesheets!!) {
                                // A missing billed value is stored as "0.0", so toFloat in
                                // calculateHours can parse every row.
                                if (summary.billed_hours != null) {
                                    chartItem.add(ChartResponse(summary.date, summary.worked_hours.toString(), summary.billed_hours))
                                } else {
                                    chartItem.add(ChartResponse(summary.date, summary.worked_hours.toString(), "0.0"))
                                }
                            }
                        } else {
                            log_linear!!.visibility = View.VISIBLE
                            barChart!!.visibility = View.GONE
                        }
                        calculateHours()
                    } else {
                        Utils.toast("Please try again")
                    }
                }

                // On failure the loader is dismissed and the error logged, and nothing is shown to
                // the user.
                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                    Log.d("loginAuthendication", "failure--$t")
                    Utils.dismissLoader(this@Charts)
                }
            })
        } catch (ex: Exception) {
            Utils.dismissLoader(this)
            Log.d("loginAuthendication", ex.toString())
            Utils.dismissLoader(this)
        }

    }

    /**
     * Sums hours per weekday by scanning every chartItem row for each key in verifyDate and
     * matching date strings exactly; for example, two Tuesday rows worked "2.5" and "3" give a
     * worked bar of 5.5 at index 1. If chartItem is empty, the inner loop never runs and no bars
     * are added.
     */
    fun calculateHours() {
        try {
            var index = -1
            for (j in verifyDate!!.indices) {
                var worked = 0f
                var billed = 0f
                for (i in chartItem.indices) {
                    if (verifyDate!![j] == chartItem[i].date) {
                        worked += chartItem[i].workedHours.toFloat()
                        billed += chartItem[i].billedHours.toFloat()
                    }
                    // Bars are emitted only after the last row has been checked, so index rises
                    // once per weekday and always equals j.
                    if (i == chartItem.size - 1) {
                        index++
                        worked_Hours.add(BarEntry(worked, index))
                        billed_Hours.add(BarEntry(billed, index))
                        worked = 0f
                        billed = 0f
                    }
                }
            }
            Log.d("chartItem", "" + worked_Hours.size.toString() + "---" + billed_Hours.size)
            val set1 = BarDataSet(worked_Hours, "Worked")
            set1.color = resources.getColor(R.color.workedcolor)
            val set2 = BarDataSet(billed_Hours, "Billed")
            set2.color = resources.getColor(R.color.billedcolor)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            dataSets.add(set2)

            // The BarData constructor pairs the currentDate labels with the entries by x index.
            val data = BarData(currentDate, dataSets)
            barChart?.data = data
            barChart?.animateY(3000)
        } catch (e: Exception) {
            Log.e("chartItem", e.message)
        }

    }

    @SuppressLint("NewApi", "SimpleDateFormat")
    fun currentWeek() {
        // Running i from 1 to 5 sets DAY_OF_WEEK from 2 to 6, which are Calendar.MONDAY to
        // Calendar.FRIDAY, within the Monday-started week containing today.
        for (i in 1..5) {
            val calendar = Calendar.getInstance()
            calendar.firstDayOfWeek = Calendar.MONDAY
            calendar.set(Calendar.DAY_OF_WEEK, i + 1)
            // The string is built without padding, so the parse and format round trip adds leading
            // zeros to single-digit months and days before the keys are compared with timesheet
            // dates.
            val finalDate = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)
            val format = SimpleDateFormat("yyyy-MM-dd")
            val date = format.parse(finalDate)
            val finalDate1 = format.format(date)
            if (verifyDate != null) {
                verifyDate!!.add(finalDate1)
            }

            // Locale.US keeps the month abbreviations in English whatever the device locale is.
            val f = SimpleDateFormat("MMM-dd", Locale.US)
            val d = f.format(format.parse(finalDate))
            if (this.currentDate != null) {
                this.currentDate!!.add(d)
            }
            Log.d("SimpleDateFormat", verifyDate.toString())
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun getStartDate() {
        // Stores the Monday and Friday of the current week in Utils as yyyy-MM-dd, then starts the
        // fetch.
        val calendar = Calendar.getInstance()

        val format = SimpleDateFormat("yyyy-MM-dd")

        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

        var finalDate = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)

        var date = format.parse(finalDate)
        Utils.startDate = format.format(date)

        // The same calendar, already on Monday, is moved to Friday of that week, so endDate falls
        // four days after startDate.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY)
        finalDate = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)

        date = format.parse(finalDate)
        Utils.endDate = format.format(date)
        Log.d("getStartDate", Utils.startDate + "----" + Utils.endDate)
        // With no connection, only a toast is shown and the chart is never requested.
        if (Utils.isNet(applicationContext)) {
            chartData()
        } else {
            Toast.makeText(this, R.string.nointernet, Toast.LENGTH_SHORT).show()
        }
    }
}
