package com.garratix.timesheet

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Toast

import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.summary.SummaryResponse
import com.garratix.timesheet.service.MyService
import com.garratix.timesheet.support.CustomAdapter
import com.garratix.timesheet.utils.Utils
import retrofit2.Call
import retrofit2.Response

// Loads the weekly summary, the project list and the activity list from the API
// and fills the screen with them.
class MainActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {


    var recyclerView: RecyclerView? = null
    var swipe: SwipeRefreshLayout? = null
    private var projectsList: ArrayList<String> = ArrayList()
    private var developmentList: ArrayList<String> = ArrayList()
    private var dev_list: List<com.garratix.timesheet.model.activities.Result> = ArrayList()
    private var list: List<com.garratix.timesheet.model.projects.Result> = ArrayList()
    private var timesheets: List<com.garratix.timesheet.model.summary.Timesheets>? = ArrayList()

    private var txt_billed: AppCompatTextView? = null
    private var txt_worked: AppCompatTextView? = null
    var txt_notimesheet: AppCompatTextView? = null
    private var duration = ""


    /**
     * Requests the summary for the current duration, then shows either the timesheet list with its
     * totals or the no-timesheet message.
     */
    fun getSummary() {
        // The try covers only building and enqueuing the call; the callbacks run later, so
        // exceptions thrown inside them are not caught here.
        try {
            Utils.showProgress(this, "Please Wait...")
            val apiService = ApiUtils.getApiService()
            // The duration is lowercased before it goes into the query, and only page 1 of the
            // current user's timesheets is requested.
            apiService.getweekSummary("timesheets/?page_no=1&duration=" + duration.toLowerCase() + "&user_id=" + Utils.ac_id).enqueue(object :
                retrofit2.Callback<SummaryResponse> {
                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                    Log.d("loginAuthendication", "failure--" + t)
                    Utils.dismissLoader(this@MainActivity)
                }

                override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {

                    Utils.dismissLoader(this@MainActivity)
                    // Stops the pull-to-refresh spinner for any response, successful or not.
                    swipe!!.isRefreshing = false
                    if (response!!.isSuccessful) {
                        swipe!!.visibility = View.VISIBLE
                        // A missing body or result throws here because of the non-null assertions.
                        timesheets = response.body()?.result!!.timesheets

                        // An empty list hides the recycler, shows the no-timesheet text and resets
                        // both totals to "0".
                        if (timesheets!!.size >= 1) {
                            txt_notimesheet!!.visibility = View.GONE
                            recyclerView!!.visibility = View.VISIBLE

                            val s = response.body()?.result!!.worked_hours.toString()
                            val s1 = response.body()?.result!!.billed_hours.toString()

                            txt_worked?.text = s
                            txt_billed?.text = s1

                            recyclerView?.layoutManager = linearLayoutManager
                            recyclerView?.itemAnimator = DefaultItemAnimator()
                            // A new adapter is built on every successful load with at least one
                            // timesheet.
                            val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                            recyclerView?.adapter = adapter


                            val context = applicationContext
                            val intent = Intent(context, MyService::class.java)

                            val serviceClass: Class<*> =
                                MyService::class.java

                            // MyService is started only when isServiceRunning reports it is not
                            // already running, so refreshing does not start it again.
                            if (isServiceRunning(serviceClass)) {
                                Log.d("serviceClass","serviceClass111111")
                            }
                            else {
                                Log.d("serviceClass","serviceClass")
                                startService(intent)
                            }

                        } else {
                            recyclerView!!.visibility = View.GONE
                            txt_notimesheet!!.visibility = View.VISIBLE
                            txt_worked?.text = "0"
                            txt_billed?.text = "0"
                        }
                    } else {
                        Utils.dismissLoader(this@MainActivity)
                        Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                        Log.d("loginAuthendication", response.message())
                    }
                }
            })
        } catch (e: Exception) {
            Utils.dismissLoader(this)
            Log.d("loginAuthendication", e.toString())
        }
    }

    /**
     * Loads the project names and, on success, goes on to load the activities.
     */
    private fun getProjects() {


            try {
                val apiService = ApiUtils.getApiService()
                apiService.getProjectList(true).enqueue(object : retrofit2.Callback<com.garratix.timesheet.model.projects.ProjectsList> {
                    override fun onFailure(call: Call<com.garratix.timesheet.model.projects.ProjectsList>?, t: Throwable?) {
                        Log.d("loginAuthendication", "failure--" + t)
                        Utils.dismissLoader(this@MainActivity)
                    }

                    override fun onResponse(
                        call: Call<com.garratix.timesheet.model.projects.ProjectsList>?,
                        response: Response<com.garratix.timesheet.model.projects.ProjectsList>?
                    ) {

                        if (response!!.isSuccessful) {
                            list = response.body()?.result!!
                            // "All Project" is added just before the first name, so ["A", "B"]
                            // gives ["All Project", "A", "B"]. An empty result adds nothing, not
                            // even "All Project".
                            for (i in 0..list.size - 1) {
                                if (i == 0) {
                                    projectsList.add("All Project")
                                    projectsList.add(list[i].name)
                                } else {
                                    projectsList.add(list[i].name)
                                }
                            }

                            Log.d("p_Name", "" + projectsList.size)
                            // Activities are requested only after projects succeed and only when
                            // the network is available.
                            if (Utils.isNet(applicationContext)) {
                                // Cleared before reloading so that activity names do not pile up
                                // over repeated loads.
                                developmentList.clear()
                                getActivities()
                            } else {
                                Toast.makeText(this@MainActivity, R.string.nointernet, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Utils.dismissLoader(this@MainActivity)
                            Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                        }

                    }

                })
            } catch (e: Exception) {
                Utils.dismissLoader(this)
                Log.d("loginAuthendication", e.toString())
            }



    }

    /**
     * Loads the activity names into developmentList, with "All Activity" first when the result is
     * not empty.
     */
    private fun getActivities() {
            try {
                val apiService = ApiUtils.getApiService()
                apiService.getActivityList().enqueue(object : retrofit2.Callback<com.garratix.timesheet.model.activities.ActivitesResponse> {
                    override fun onFailure(call: Call<com.garratix.timesheet.model.activities.ActivitesResponse>?, t: Throwable?) {
                        // A failure is only logged, so developmentList stays empty after the clear
                        // in getProjects.
                        Log.d("loginAuthendication", "failure--" + t)
                    }

                    override fun onResponse(
                        call: Call<com.garratix.timesheet.model.activities.ActivitesResponse>?,
                        response: Response<com.garratix.timesheet.model.activities.ActivitesResponse>?
                    ) {

                        if (response!!.isSuccessful) {
                            dev_list = response.body()?.result!!
                            for (i in 0..dev_list.size - 1) {
                                if (i == 0) {
                                    developmentList.add("All Activity")
                                    developmentList.add(dev_list[i].name)
                                } else {
                                    developmentList.add(dev_list[i].name)
                                }
                            }
                            Log.d("p_NamedevelopmentList", "" + developmentList.size)
                        } else {
                            Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                        }

                    }

                })
            } catch (e: Exception) {
                Utils.dismissLoader(this)
                Log.d("loginAuthendication", e.toString())
            }



    }
}
