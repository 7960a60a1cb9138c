package com.garratix.timesheet

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Toast
import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.projects.Result
import com.garratix.timesheet.model.summary.SummaryResponse
import com.garratix.timesheet.model.summary.Timesheets
import com.garratix.timesheet.support.CustomAdapter
import com.garratix.timesheet.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Pull-to-refresh re-runs the current filter. Each request's callback is what turns the swipe
 * indicator off, on success, HTTP error and failure alike.
 */
class MainActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * The views are nullable but every response handler dereferences them with !!. They must be
     * assigned before any request can complete, or the callback throws.
     */
    var recyclerView: RecyclerView? = null
    var swipe: SwipeRefreshLayout? = null
    private var list: MutableList<Result> = ArrayList()
    /**
     * This always holds the list from the most recent successful, non-null response, since each
     * handler swaps it in before checking for emptiness.
     */
    private var timesheets: MutableList<Timesheets>? = ArrayList()
    var txt_notimesheet: AppCompatTextView? = null
    private var txt_worked: AppCompatTextView? = null
    private var txt_billed: AppCompatTextView? = null
    /**
     * This holds either a display label, the value "Between", or an already mapped API value such
     * as "prev%20week", depending on how many times the filter has run.
     */
    private var duration = ""
    /**
     * This is used only when duration is "Between". It is inserted into the URL as-is, so its
     * format must be whatever the timesheets endpoint accepts for start_date.
     */
    private var pickedFromDate = ""
    /**
     * This is the end_date counterpart of pickedFromDate, with the same formatting rule and only
     * read for "Between".
     */
    private var pickedToDate = ""
    /**
     * A value of 0 means no project filter, so a real project with id 0 could not be selected.
     */
    private var pr_id: Int = 0
    /**
     * A value of 0 means no activity filter; a non-zero value is sent as activity_id.
     */
    private var dev_id: Int = 0

    // Reloads the timesheet summary and list for the selected project, activity and duration.
    private fun swipeprojectFilter() {
        // This try only covers building and enqueueing the requests. The callbacks run later,
        // outside it, so a null body or unset view inside onResponse is not caught here.
        try {
            Log.d("listProject", "" + pr_id + "----" + dev_id + "----" + duration)
            // Map the displayed labels to the encoded duration values the API expects.
            if (duration == "Last Month".toString()) {
                duration = "prev%20month"
            } else if (duration == "Last week".toString()) {
                duration = "prev%20week"
            }
            // "Between" sends an explicit start and end date taken from pickedFromDate and
            // pickedToDate. Every other value is sent as a duration parameter, and the picked
            // dates are ignored.
            if (duration == "Between") {
                try {
                    // An id of 0 means "no filter" for that field. The four branches cover both
                    // filters, project only, activity only, and neither, adding project_id and
                    // activity_id only when they are non-zero.
                    if (pr_id == 0 && dev_id == 0) {
                        // Query values are concatenated without encoding, so the dates, ids and
                        // duration must already be URL-safe. Only page_no=1 is ever requested, so
                        // any further pages are never loaded by this method.
                        ApiUtils.getApiService().filterProject("timesheets/?page_no=1&start_date=" + pickedFromDate + "&end_date=" + pickedToDate + "&user_id=" + Utils.get_act_id())
                                .enqueue(object : Callback<SummaryResponse> {
                                    // Retrofit on Android delivers this callback on the main
                                    // thread, which is why views are updated directly here.
                                    override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                        // The spinner is stopped before anything else in the
                                        // response. A later !! failing in this callback therefore
                                        // cannot leave the swipe indicator spinning.
                                        swipe!!.isRefreshing = false
                                        if (response!!.isSuccessful) {
                                            // A successful status with an empty body or a missing
                                            // result throws here. The field is only replaced once
                                            // both are present.
                                            val result = response.body()!!.result!!
                                            timesheets!!.listIterator()
                                            // The field is replaced with the response's own list
                                            // rather than filled in place. The adapter below
                                            // receives that same list object.
                                            timesheets = result.timesheets
                                            if (timesheets!!.isNotEmpty()) {
                                                txt_notimesheet!!.visibility = View.GONE
                                                recyclerView!!.visibility = View.VISIBLE
                                                // The totals are read from the same result as the
                                                // list, so they always describe the same response.
                                                Log.d("getSummary", response.body()!!.result!!.worked_hours.toString())
                                                val worked_hours = response.body()!!.result!!.worked_hours.toString()
                                                val billed_hours = response.body()!!.result!!.billed_hours.toString()
                                                // The totals are set with ?. while the visibility
                                                // calls use !!, so a missing total view is skipped
                                                // silently but a missing list view throws.
                                                txt_worked?.text = worked_hours
                                                txt_billed?.text = billed_hours
                                                // A new layout manager and adapter are attached on
                                                // every non-empty response, so each refresh rebuilds
                                                // the list from scratch rather than diffing it.
                                                recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                                val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                                                recyclerView?.adapter = adapter
                                            } else {
                                                // An empty page shows the placeholder text and
                                                // forces both totals to "0". The server's worked and
                                                // billed hours are ignored in this case, even if it
                                                // sent them.
                                                txt_notimesheet!!.visibility = View.VISIBLE
                                                recyclerView!!.visibility = View.GONE
                                                txt_worked?.text = "0"
                                                txt_billed?.text = "0"
                                            }

                                        } else {
                                            // On a non-2xx response only a toast is shown. The
                                            // previous list, totals and visibility stay on screen
                                            // unchanged.
                                            Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                    // A network or parse failure only stops the spinner. The
                                    // screen keeps whatever the last successful load put there.
                                    override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                        Log.d("loginAuthendication", "" + "failure--" + t)
                                        swipe!!.isRefreshing = false
                                    }
                                })
                    } else {
                        // Both ids are non-zero here, so the request carries both project_id and
                        // activity_id and the server must match both.
                        if (pr_id != 0 && dev_id != 0) {
                            ApiUtils.getApiService().filterProject("timesheets/?page_no=1&start_date=" + pickedFromDate + "&end_date=" + pickedToDate + "&user_id=" + Utils.get_act_id() + "&project_id=" + pr_id + "&activity_id=" + dev_id)
                                    .enqueue(object : Callback<SummaryResponse> {
                                        override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                            swipe!!.isRefreshing = false
                                            if (response!!.isSuccessful) {
                                                timesheets = response.body()!!.result!!.timesheets
                                                if (timesheets!!.isNotEmpty()) {
                                                    txt_notimesheet!!.visibility = View.GONE
                                                    recyclerView!!.visibility = View.VISIBLE
                                                    val worked_hours = response.body()!!.result!!.worked_hours.toString()
                                                    val billed_hours = response.body()!!.result!!.billed_hours.toString()
                                                    txt_worked?.text = worked_hours
                                                    txt_billed?.text = billed_hours
                                                    recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                                    val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                                                    recyclerView?.adapter = adapter
                                                } else {
                                                    txt_notimesheet!!.visibility = View.VISIBLE
                                                    recyclerView!!.visibility = View.GONE
                                                    txt_worked?.text = "0"
                                                    txt_billed?.text = "0"
                                                }


                                            } else {
                                                Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                            }
                                        }

                                        override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                            Log.d("loginAuthendication", "" + "failure--" + t)
                                            swipe!!.isRefreshing = false
                                        }
                                    })
                        } else if (pr_id != 0) {
                            // Only the project filter is set; activity_id is left out of the query
                            // entirely rather than sent as 0.
                            ApiUtils.getApiService().filterProject(
                                    "timesheets/?page_no=1&start_date=" + pickedFromDate + "&end_date=" + pickedToDate + "&user_id=" + Utils.get_act_id() + "&project_id=" + pr_id).enqueue(object : Callback<SummaryResponse> {
                                override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                    swipe!!.isRefreshing = false
                                    if (response!!.isSuccessful) {
                                        val result = response.body()!!.result!!
                                        timesheets!!.listIterator()
                                        timesheets = result.timesheets
                                        if (timesheets!!.isNotEmpty()) {
                                            txt_notimesheet!!.visibility = View.GONE
                                            recyclerView!!.visibility = View.VISIBLE
                                            val worked_hours = response.body()!!.result!!.worked_hours.toString()
                                            val billed_hours = response.body()!!.result!!.billed_hours.toString()
                                            txt_worked?.text = worked_hours
                                            txt_billed?.text = billed_hours
                                            recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                            val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                                            recyclerView?.adapter = adapter
                                        } else {
                                            txt_notimesheet!!.visibility = View.VISIBLE
                                            recyclerView!!.visibility = View.GONE
                                            txt_worked?.text = "0"
                                            txt_billed?.text = "0"
                                        }
                                    } else {
                                        Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                    swipe!!.isRefreshing = false
                                }
                            })

                        } else if (dev_id != 0) {
                            // Only the activity filter is set; project_id is left out of the query
                            // entirely rather than sent as 0.
                            ApiUtils.getApiService().filterProject("timesheets/?page_no=1&start_date=" + pickedFromDate + "&end_date=" + pickedToDate + "&user_id=" + Utils.get_act_id() + "&activity_id=" + dev_id).enqueue(object : Callback<SummaryResponse> {
                                override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                    swipe!!.isRefreshing = false
                                    if (response!!.isSuccessful) {
                                        timesheets!!.listIterator()
                                        timesheets = response.body()!!.result!!.timesheets
                                        if (timesheets!!.isNotEmpty()) {
                                            txt_notimesheet!!.visibility = View.GONE
                                            recyclerView!!.visibility = View.VISIBLE
                                            val worked_hours = response.body()!!.result!!.worked_hours.toString()
                                            val billed_hours = response.body()!!.result!!.billed_hours.toString()
                                            txt_worked?.text = worked_hours
                                            txt_billed?.text = billed_hours
                                            recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                            val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                                            recyclerView?.adapter = adapter
                                        } else {
                                            txt_notimesheet!!.visibility = View.VISIBLE
                                            recyclerView!!.visibility = View.GONE
                                            txt_worked?.text = "0"
                                            txt_billed?.text = "0"
                                        }

                                    } else {
                                        Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                    swipe!!.isRefreshing = false
                                }

                            })
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // An exception while building one of the "Between" requests is logged and
                    // swallowed, and no request is sent. The swipe indicator is not reset on this
                    // path.
                    Log.e("dddddddddd", e.message)
                }
            } else {
                if (duration != "Between") {
                    if (pr_id == 0 && dev_id == 0) {
                        // The duration is lower-cased before sending, so a display label reaches
                        // the server in lower case. The mapped "prev%20..." values are unaffected.
                        ApiUtils.getApiService().filterProject("timesheets/?page_no=1&duration=" + duration.toLowerCase() + "&user_id=" + Utils.get_act_id()).enqueue(object : Callback<SummaryResponse> {
                            override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                swipe!!.isRefreshing = false
                                if (response!!.isSuccessful) {
                                    val result = response.body()!!.result!!
                                    timesheets!!.listIterator()
                                    timesheets = result.timesheets
                                    if (timesheets!!.isNotEmpty()) {
                                        txt_notimesheet!!.visibility = View.GONE
                                        recyclerView!!.visibility = View.VISIBLE
                                        val worked_hours = response.body()!!.result!!.worked_hours.toString()
                                        val billed_hours = response.body()!!.result!!.billed_hours.toString()
                                        txt_worked?.text = worked_hours
                                        txt_billed?.text = billed_hours
                                        recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                        val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                                        recyclerView?.adapter = adapter
                                    } else {
                                        txt_notimesheet!!.visibility = View.VISIBLE
                                        recyclerView!!.visibility = View.GONE
                                        txt_worked?.text = "0"
                                        txt_billed?.text = "0"
                                    }

                                } else {
                                    Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                swipe!!.isRefreshing = false
                            }

                        })

                    } else {
                        if (pr_id != 0 && dev_id != 0) {
                            // This branch is the duration-based equivalent of the dual filter
                            // above, with the same rule that 0 ids are omitted.
                            ApiUtils.getApiService().filterProject("timesheets/?page_no=1&duration=" + duration.toLowerCase() + "&user_id=" + Utils.get_act_id() + "&project_id=" + pr_id + "&activity_id=" + dev_id).enqueue(object : Callback<SummaryResponse> {
                                override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                    swipe!!.isRefreshing = false
                                    if (response!!.isSuccessful) {
                                        timesheets = response.body()!!.result!!.timesheets
                                        if (timesheets!!.isNotEmpty()) {
                                            txt_notimesheet!!.visibility = View.GONE
                                            recyclerView!!.visibility = View.VISIBLE
                                            val worked_hours = response.body()!!.result!!.worked_hours.toString()
                                            val billed_hours = response.body()!!.result!!.billed_hours.toString()
                                            txt_worked?.text = worked_hours
                                            txt_billed?.text = billed_hours
                                            recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                            val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                                            recyclerView?.adapter = adapter
                                        } else {
                                            txt_notimesheet!!.visibility = View.VISIBLE
                                            recyclerView!!.visibility = View.GONE
                                            txt_worked?.text = "0"
                                            txt_billed?.text = "0"
                                        }

                                    } else {
                                        Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                    swipe!!.isRefreshing = false
                                }

                            })
                        } else if (pr_id != 0) {
                            ApiUtils.getApiService().filterProject("timesheets/?page_no=1&duration=" + duration.toLowerCase() + "&user_id=" + Utils.get_act_id() + "&project_id=" + pr_id).enqueue(object : Callback<SummaryResponse> {
                                override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                    swipe!!.isRefreshing = false
                                    if (response!!.isSuccessful) {
                                        val result = response.body()!!.result!!
                                        timesheets!!.listIterator()
                                        timesheets = result.timesheets
                                        if (timesheets!!.isNotEmpty()) {
                                            txt_notimesheet!!.visibility = View.GONE
                                            recyclerView!!.visibility = View.VISIBLE
                                            val worked_hours = response.body()!!.result!!.worked_hours.toString()
                                            val billed_hours = response.body()!!.result!!.billed_hours.toString()
                                            txt_worked?.text = worked_hours
                                            txt_billed?.text = billed_hours
                                            recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                            val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                                            recyclerView?.adapter = adapter
                                        } else {
                                            txt_notimesheet!!.visibility = View.VISIBLE
                                            recyclerView!!.visibility = View.GONE
                                            txt_worked?.text = "0"
                                            txt_billed?.text = "0"
                                        }

                                    } else {
                                        Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                    swipe!!.isRefreshing = false
                                    Log.d("loginAuthendication", "" + "failure--" + t)
                                }

                            })

                        } else if (dev_id != 0) {
                            ApiUtils.getApiService().filterProject("timesheets/?page_no=1&duration=" + duration.toLowerCase() + "&user_id=" + Utils.get_act_id() + "&activity_id=" + dev_id).enqueue(object : Callback<SummaryResponse> {
                                override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                    swipe!!.isRefreshing = false
                                    if (response!!.isSuccessful) {
                                        timesheets!!.listIterator()
                                        val result = response.body()!!.result!!
                                        Log.d("filterResponse", result.toString())
                                        timesheets = result.timesheets
                                        Log.d("project_id....", "" + pr_id + "--" + dev_id)
                                        if (timesheets!!.isNotEmpty()) {
                                            txt_notimesheet!!.visibility = View.GONE
                                            recyclerView!!.visibility = View.VISIBLE
                                            Log.d("getSummary", response.body()!!.result!!.worked_hours.toString())
                                            val worked_hours = response.body()!!.result!!.worked_hours.toString()
                                            val billed_hours = response.body()!!.result!!.billed_hours.toString()
                                            txt_worked?.text = worked_hours
                                            txt_billed?.text = billed_hours
                                            recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                            Log.d("getSummary", "" + timesheets!!.size)
                                            val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                                            recyclerView?.adapter = adapter
                                        } else {

                                            txt_notimesheet!!.visibility = View.VISIBLE
                                            recyclerView!!.visibility = View.GONE
                                            txt_worked?.text = "0"
                                            txt_billed?.text = "0"

                                        }

                                    } else {
                                        // In this branch a non-2xx response also dismisses the
                                        // loader before the toast. The other branches only show
                                        // the toast.
                                        Utils.dismissLoader(this@MainActivity)
                                        Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                    swipe!!.isRefreshing = false
                                }

                            })

                        } else {
                            ApiUtils.getApiService().filterProject("timesheets/?page_no=1&duration=" + duration.toLowerCase() + "&user_id=" + Utils.get_act_id()).enqueue(object : Callback<SummaryResponse> {
                                override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                    swipe!!.isRefreshing = false
                                    if (response!!.isSuccessful) {
                                        val result = response.body()!!.result!!
                                        timesheets!!.listIterator()
                                        timesheets = result.timesheets
                                        if (timesheets!!.isNotEmpty()) {
                                            txt_notimesheet!!.visibility = View.GONE
                                            recyclerView!!.visibility = View.VISIBLE
                                            val worked_hours = response.body()!!.result!!.worked_hours.toString()
                                            val billed_hours = response.body()!!.result!!.billed_hours.toString()
                                            txt_worked?.text = worked_hours
                                            txt_billed?.text = billed_hours
                                            recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                            val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                                            recyclerView?.adapter = adapter
                                        } else {
                                            txt_notimesheet!!.visibility = View.VISIBLE
                                            recyclerView!!.visibility = View.GONE
                                            txt_worked?.text = "0"
                                            txt_billed?.text = "0"
                                        }

                                    } else {
                                        Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                    swipe!!.isRefreshing = false
                                }

                            })
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // The same applies here: a setup failure is only logged, and the indicator stays on
            // because no callback will run to turn it off.
            Log.e("listProject", e.message)

        }

    }

}
