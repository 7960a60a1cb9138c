package com.garratix.timesheet

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Toast

import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.summary.SummaryResponse
import com.garratix.timesheet.model.summary.Timesheets
import com.garratix.timesheet.support.CustomAdapter
import com.garratix.timesheet.utils.Utils
import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the timesheets for the user id returned by Utils.get_act_id(), for a chosen period,
 * optionally narrowed by project and activity, together with the worked and billed hour totals.
 */
class MainActivity : AppCompatActivity(),SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the picked period label. projectFilter rewrites "Last Month" and "Last week" into
     * query tokens in this same field.
     */
    private var duration : String =""
    private var pickedFromDate: String = ""
    private var pickedToDate: String = ""
    /**
     * A value of 0 in dev_id or pr_id means no activity or project filter is applied.
     */
    private var dev_id: Int = 0
    private var pr_id: Int = 0
    private var txt_worked : AppCompatTextView? = null
    private var txt_billed : AppCompatTextView? = null
    var txt_notimesheet : AppCompatTextView? = null
    var recyclerView: RecyclerView? = null
    private var list:List<com.garratix.timesheet.model.projects.Result> = ArrayList()
    /**
     * Holds the list from the latest successful response and starts out empty.
     */
    private var timesheets:List<Timesheets>? = ArrayList()


    // Loads the timesheets for the picked period, project and activity and shows the worked and billed hours.
    private fun projectFilter() {
        // This try only covers building and enqueuing the calls. The callbacks run later, after
        // projectFilter has returned, so an exception thrown inside onResponse or onFailure is not
        // caught here.
        try {
            Log.d("listProject",pr_id.toString()+"----"+dev_id+"----"+duration)


            // Only these two exact labels are mapped, and equals is case-sensitive, so "Last week"
            // must keep its lower-case w. The field itself is overwritten, so after the first call
            // it already holds the token and a later call sends that token unchanged.
            if (duration.equals("Last Month")){
                // The space is written as %20 because the value goes into the query string as is.
                // For example, "Last Month" becomes duration=prev%20month.
                duration = "prev%20month"
            }else if (duration.equals("Last week")){
                duration = "prev%20week"
            }

            // "Between" sends the picked dates instead of a duration token. pickedFromDate and
            // pickedToDate are inserted unchanged, so they must already be in the form the server
            // accepts.
            if (duration.equals("Between")){
                try {
                    // The four id combinations are tested in this order so that the case with both
                    // ids set is matched before the single-id checks. Moving a single-id test
                    // above it would send a request without activity_id or without project_id. An
                    // id of 0 means that filter is left out of the query.
                    if(pr_id == 0 && dev_id==0){
                        Utils.showProgress(this, "Please Wait...")
                        Log.d("projectFilter","projectFilter....without")
                        val apiService = ApiUtils.getApiService()
                        // Only page_no=1 is requested, so the list holds the first page of results
                        // only.
                        apiService.filterProject("timesheets/?page_no=1&start_date=$pickedFromDate&end_date=$pickedToDate&user_id=${Utils.get_act_id()}").enqueue(object : Callback<SummaryResponse> {
                            // Retrofit on Android delivers this callback on the main thread, which
                            // lets it update the views directly.
                            override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                                // The loader is closed before anything else so it goes away even
                                // when a line below throws.
                                Utils.dismissLoader(this@MainActivity)
                                if (response?.isSuccessful!!) {
                                    timesheets!!.listIterator()

                                    // The new list replaces the previous one rather than being
                                    // appended to it. A response with no body or no result throws
                                    // at result!!.
                                    timesheets = response.body()?.result!!.timesheets
                                    // An empty list shows the no-timesheet text and zeros for both
                                    // totals instead of the server's hours.
                                    if (timesheets!!.isNotEmpty()){
                                        txt_notimesheet!!.visibility = View.GONE
                                        recyclerView!!.visibility = View.VISIBLE
                                        Log.d("getSummary",response.body()?.result!!.worked_hours.toString())
                                        txt_worked?.text = response.body()?.result!!.worked_hours.toString()
                                        txt_billed?.text = response.body()?.result!!.billed_hours.toString()


                                        // A fresh layout manager and adapter are set on each
                                        // response, so the view is rebuilt from the new list
                                        // rather than updated in place.
                                        recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                        val adapter = CustomAdapter(this@MainActivity,timesheets!!)
                                        recyclerView?.adapter = adapter
                                    }else{
                                        txt_notimesheet!!.visibility = View.VISIBLE
                                        recyclerView!!.visibility = View.GONE
                                        txt_worked?.text = "0"
                                        txt_billed?.text = "0"
                                    }

                                } else {
                                    Utils.dismissLoader(this@MainActivity)
                                    // For an unsuccessful HTTP status the response message is
                                    // shown as a toast, and the list and totals keep their
                                    // previous values.
                                    Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                }
                            }
                            // A network or parse failure only logs and closes the loader. The list
                            // and totals from the previous response stay on screen.
                            override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                Log.d("loginAuthendication", "failure--" + t)
                                Utils.dismissLoader(this@MainActivity)
                            }
                        })
                    }else if (pr_id != 0 && dev_id!=0){
                        Utils.showProgress(this, "Please Wait...")
                        Log.d("projectFilter","projectFilter....ddddddd")
                        val apiService = ApiUtils.getApiService()
                        // Both project_id and activity_id are sent, so only entries matching both
                        // are returned.
                        apiService.filterProject("timesheets/?page_no=1&start_date=$pickedFromDate&end_date=$pickedToDate&user_id=${Utils.get_act_id()}&project_id=$pr_id&activity_id=$dev_id").enqueue(object : Callback<SummaryResponse> {
                            override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                                Utils.dismissLoader(this@MainActivity)
                                if (response?.isSuccessful!!) {
                                    Log.d("project_id....","$pr_id--$dev_id---$pr_id---$dev_id")
                                    Log.d("filterResponse",response.body()?.result!!.toString())

                                    timesheets = response.body()?.result!!.timesheets
                                    if (timesheets!!.isNotEmpty()){
                                        txt_notimesheet!!.visibility = View.GONE
                                        recyclerView!!.visibility = View.VISIBLE
                                        Log.d("getSummary",response.body()?.result!!.worked_hours.toString())
                                        txt_worked?.text = response.body()?.result!!.worked_hours.toString()
                                        txt_billed?.text = response.body()?.result!!.billed_hours.toString()


                                        recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                        Log.d("getSummary",timesheets!!.size.toString()+"")
                                        val adapter = CustomAdapter(this@MainActivity,timesheets!!)
                                        recyclerView?.adapter = adapter
                                    }else{
                                        txt_notimesheet!!.visibility = View.VISIBLE
                                        recyclerView!!.visibility = View.GONE
                                        txt_worked?.text = "0"
                                        txt_billed?.text = "0"
                                    }

                                } else {
                                    Utils.dismissLoader(this@MainActivity)
                                    Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                }
                            }
                            override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                Log.d("loginAuthendication", "failure--" + t)
                                Utils.dismissLoader(this@MainActivity)
                            }
                        })
                    }else if (pr_id != 0){
                        Utils.showProgress(this, "Please Wait...")
                        Log.d("projectFilter","projectFilter....project_id")
                        val apiService = ApiUtils.getApiService()
                        apiService.filterProject("timesheets/?page_no=1&start_date=$pickedFromDate&end_date=$pickedToDate&user_id=${Utils.get_act_id()}&project_id=$pr_id").enqueue(object : Callback<SummaryResponse> {
                            override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                                Utils.dismissLoader(this@MainActivity)
                                if (response?.isSuccessful!!) {
                                    timesheets!!.listIterator()

                                    timesheets = response.body()?.result!!.timesheets
                                    if (timesheets!!.isNotEmpty()){
                                        txt_notimesheet!!.visibility = View.GONE
                                        recyclerView!!.visibility = View.VISIBLE
                                        Log.d("getSummary",response.body()?.result!!.worked_hours.toString())
                                        txt_worked?.text = response.body()?.result!!.worked_hours.toString()
                                        txt_billed?.text = response.body()?.result!!.billed_hours.toString()


                                        recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                        val adapter = CustomAdapter(this@MainActivity,timesheets!!)
                                        recyclerView?.adapter = adapter
                                    }else{
                                        txt_notimesheet!!.visibility = View.VISIBLE
                                        recyclerView!!.visibility = View.GONE
                                        txt_worked?.text = "0"
                                        txt_billed?.text = "0"
                                    }

                                } else {
                                    Utils.dismissLoader(this@MainActivity)
                                    Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                }
                            }
                            override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                Log.d("loginAuthendication", "failure--" + t)
                                Utils.dismissLoader(this@MainActivity)
                            }
                        })
                    }else if (dev_id != 0){
                        Log.d("projectFilter","projectFilter111")
                        ApiUtils.getApiService().filterProject("timesheets/?page_no=1&start_date=$pickedFromDate&end_date=$pickedToDate&user_id=${Utils.get_act_id()}&activity_id=$dev_id").enqueue(object : Callback<SummaryResponse> {
                            override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                                Utils.dismissLoader(this@MainActivity)
                                if (response?.isSuccessful!!) {
                                    timesheets!!.listIterator()
                                    Log.d("filterResponse",response.body()?.result!!.toString())
                                    timesheets = response.body()?.result!!.timesheets
                                    Log.d("project_id....","$pr_id--$dev_id")

                                    if (timesheets!!.isNotEmpty()){
                                        txt_notimesheet!!.visibility = View.GONE
                                        recyclerView!!.visibility = View.VISIBLE
                                        Log.d("getSummary",response.body()?.result!!.worked_hours.toString())
                                        txt_worked?.text = response.body()?.result!!.worked_hours.toString()
                                        txt_billed?.text = response.body()?.result!!.billed_hours.toString()


                                        recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                        Log.d("getSummary",timesheets!!.size.toString()+"")
                                        val adapter = CustomAdapter(this@MainActivity,timesheets!!)
                                        recyclerView?.adapter = adapter
                                    }else{
                                        txt_notimesheet!!.visibility = View.VISIBLE
                                        recyclerView!!.visibility = View.GONE
                                        txt_worked?.text = "0"
                                        txt_billed?.text = "0"
                                    }

                                } else {
                                    Utils.dismissLoader(this@MainActivity)
                                    Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                                }
                            }
                            override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                Log.d("loginAuthendication", "failure--" + t)
                                Utils.dismissLoader(this@MainActivity)
                            }
                        })
                    }
                }catch (ex:Exception){
                    Log.e("dddddddddd",ex.message)
                }
            }else if (!duration.equals("Between")){
                if(pr_id == 0 && dev_id==0){
                    Utils.showProgress(this, "Please Wait...")
                    Log.d("projectFilter","projectFilter....without")
                    val apiService = ApiUtils.getApiService()
                    // The duration is lower-cased before it is sent. The mapped tokens are already
                    // lower case, so they pass through unchanged, and any other label reaches the
                    // server in its lower-case form.
                    apiService.filterProject("timesheets/?page_no=1&duration=${duration.toLowerCase()}&user_id=${Utils.get_act_id()}").enqueue(object : Callback<SummaryResponse> {
                        override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                            Utils.dismissLoader(this@MainActivity)
                            if (response?.isSuccessful!!) {
                                timesheets!!.listIterator()

                                timesheets = response.body()?.result!!.timesheets
                                if (timesheets!!.isNotEmpty()){
                                    txt_notimesheet!!.visibility = View.GONE
                                    recyclerView!!.visibility = View.VISIBLE
                                    Log.d("getSummary",response.body()?.result!!.worked_hours.toString())
                                    txt_worked?.text = response.body()?.result!!.worked_hours.toString()
                                    txt_billed?.text = response.body()?.result!!.billed_hours.toString()


                                    recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                    val adapter = CustomAdapter(this@MainActivity,timesheets!!)
                                    recyclerView?.adapter = adapter
                                }else{
                                    txt_notimesheet!!.visibility = View.VISIBLE
                                    recyclerView!!.visibility = View.GONE
                                    txt_worked?.text = "0"
                                    txt_billed?.text = "0"
                                }

                            } else {
                                Utils.dismissLoader(this@MainActivity)
                                Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                            Log.d("loginAuthendication", "failure--" + t)
                            Utils.dismissLoader(this@MainActivity)
                        }
                    })
                }else if (pr_id != 0 && dev_id!=0){
                    Utils.showProgress(this, "Please Wait...")
                    Log.d("projectFilter","projectFilter....ddddddd")
                    val apiService = ApiUtils.getApiService()
                    apiService.filterProject("timesheets/?page_no=1&duration=${duration.toLowerCase()}&user_id=${Utils.get_act_id()}&project_id=$pr_id&activity_id=$dev_id").enqueue(object : Callback<SummaryResponse> {
                        override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                            Utils.dismissLoader(this@MainActivity)
                            if (response?.isSuccessful!!) {
                                Log.d("project_id....","$pr_id--$dev_id---$pr_id---$dev_id")
                                Log.d("filterResponse",response.body()?.result!!.toString())

                                timesheets = response.body()?.result!!.timesheets
                                if (timesheets!!.isNotEmpty()){
                                    txt_notimesheet!!.visibility = View.GONE
                                    recyclerView!!.visibility = View.VISIBLE
                                    Log.d("getSummary",response.body()?.result!!.worked_hours.toString())
                                    txt_worked?.text = response.body()?.result!!.worked_hours.toString()
                                    txt_billed?.text = response.body()?.result!!.billed_hours.toString()


                                    recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                    Log.d("getSummary",timesheets!!.size.toString()+"")
                                    val adapter = CustomAdapter(this@MainActivity,timesheets!!)
                                    recyclerView?.adapter = adapter
                                }else{
                                    txt_notimesheet!!.visibility = View.VISIBLE
                                    recyclerView!!.visibility = View.GONE
                                    txt_worked?.text = "0"
                                    txt_billed?.text = "0"
                                }

                            } else {
                                Utils.dismissLoader(this@MainActivity)
                                Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                            Log.d("loginAuthendication", "failure--" + t)
                            Utils.dismissLoader(this@MainActivity)
                        }
                    })
                }else if (pr_id != 0){
                    Log.d("projectFilter","projectFilterpr_id")
                    ApiUtils.getApiService().filterProject("timesheets/?page_no=1&duration=${duration.toLowerCase()}&user_id=${Utils.get_act_id()}&project_id=$pr_id").enqueue(object : Callback<SummaryResponse> {
                        override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                            Utils.dismissLoader(this@MainActivity)
                            if (response?.isSuccessful!!) {
                                timesheets!!.listIterator()
                                Log.d("filterResponse",response.body()?.result!!.toString())
                                timesheets = response.body()?.result!!.timesheets
                                Log.d("project_id....","$pr_id--$dev_id")

                                if (timesheets!!.isNotEmpty()){
                                    txt_notimesheet!!.visibility = View.GONE
                                    recyclerView!!.visibility = View.VISIBLE
                                    Log.d("getSummary",response.body()?.result!!.worked_hours)
                                    txt_worked?.text = response.body()?.result!!.worked_hours
                                    txt_billed?.text = response.body()?.result!!.billed_hours


                                    recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                    Log.d("getSummary",timesheets!!.size.toString()+"")
                                    val adapter = CustomAdapter(this@MainActivity,timesheets!!)
                                    recyclerView?.adapter = adapter
                                }else{
                                    txt_notimesheet!!.visibility = View.VISIBLE
                                    recyclerView!!.visibility = View.GONE
                                    txt_worked?.text = "0"
                                    txt_billed?.text = "0"
                                }

                            } else {
                                Utils.dismissLoader(this@MainActivity)
                                Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                            Log.d("loginAuthendication", "failure--" + t)
                            Utils.dismissLoader(this@MainActivity)
                        }
                    })
                }else if (dev_id != 0){
                    Log.d("projectFilter","projectFilterdev")
                    ApiUtils.getApiService().filterProject("timesheets/?page_no=1&duration=${duration.toLowerCase()}&user_id=${Utils.get_act_id()}&activity_id=$dev_id").enqueue(object : Callback<SummaryResponse> {
                        override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                            Utils.dismissLoader(this@MainActivity)
                            if (response?.isSuccessful!!) {
                                timesheets!!.listIterator()
                                Log.d("filterResponse",response.body()?.result!!.toString())
                                timesheets = response.body()?.result!!.timesheets
                                Log.d("project_id....","$pr_id--$dev_id")

                                if (timesheets!!.isNotEmpty()){
                                    txt_notimesheet!!.visibility = View.GONE
                                    recyclerView!!.visibility = View.VISIBLE
                                    Log.d("getSummary",response.body()?.result!!.worked_hours.toString())
                                    txt_worked?.text = response.body()?.result!!.worked_hours.toString()
                                    txt_billed?.text = response.body()?.result!!.billed_hours.toString()


                                    recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                    Log.d("getSummary",timesheets!!.size.toString()+"")
                                    val adapter = CustomAdapter(this@MainActivity,timesheets!!)
                                    recyclerView?.adapter = adapter
                                }else{
                                    txt_notimesheet!!.visibility = View.VISIBLE
                                    recyclerView!!.visibility = View.GONE
                                    txt_worked?.text = "0"
                                    txt_billed?.text = "0"
                                }

                            } else {
                                Utils.dismissLoader(this@MainActivity)
                                Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                            Log.d("loginAuthendication", "failure--" + t)
                            Utils.dismissLoader(this@MainActivity)
                        }
                    })
                }else{
                    Utils.showProgress(this, "Please Wait...")
                    Log.d("projectFilter","projectFilter....999....")
                    val apiService = ApiUtils.getApiService()
                    apiService.filterProject("timesheets/?page_no=1&duration=${duration.toLowerCase()}&user_id=${Utils.get_act_id()}").enqueue(object : Callback<SummaryResponse> {
                        override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                            Utils.dismissLoader(this@MainActivity)
                            if (response?.isSuccessful!!) {
                                timesheets!!.listIterator()
                                Log.d("filterResponse",response.body()?.result!!.toString())
                                timesheets = response.body()?.result!!.timesheets
                                Log.d("project_id....","$pr_id--$dev_id")

                                if (timesheets!!.isNotEmpty()){
                                    txt_notimesheet!!.visibility = View.GONE
                                    recyclerView!!.visibility = View.VISIBLE
                                    Log.d("getSummary",response.body()?.result!!.worked_hours.toString())
                                    txt_worked?.text = response.body()?.result!!.worked_hours.toString()
                                    txt_billed?.text = response.body()?.result!!.billed_hours.toString()


                                    recyclerView?.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                                    Log.d("getSummary",timesheets!!.size.toString()+"")
                                    val adapter = CustomAdapter(this@MainActivity,timesheets!!)
                                    recyclerView?.adapter = adapter
                                }else{
                                    txt_notimesheet!!.visibility = View.VISIBLE
                                    recyclerView!!.visibility = View.GONE
                                    txt_worked?.text = "0"
                                    txt_billed?.text = "0"
                                }

                            } else {
                                Utils.dismissLoader(this@MainActivity)
                                Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                            Log.d("loginAuthendication", "failure--" + t)
                            Utils.dismissLoader(this@MainActivity)
                        }
                    })
                }
            }
        } catch (ex:Exception){
            Log.e("listProject",ex.message)
        }
    }
}
