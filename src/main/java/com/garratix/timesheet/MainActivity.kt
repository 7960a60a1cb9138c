/*
 * Drives the main timesheet screen. It loads the logged-in user's timesheets, lists them through
 * CustomAdapter, and shows worked and billed hour totals. onCreate copies stored session values
 * into Utils, works out the current week in getStartDate and then calls loadSummary. loadSummary
 * fetches the project list, which in turn fetches the activity list, alongside the summary. The
 * duration, project and activity dialogs write the shared fields duration, pr_id and dev_id and
 * then call projectFilter, which builds one of several request URLs from those fields;
 * pull-to-refresh runs swipeprojectFilter, which builds its URLs the same way. Menu items lead to
 * logout, password change and charts.
 */
package com.garratix.timesheet

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.activities.Result
import com.garratix.timesheet.model.changepassword.ChangePassword
import com.garratix.timesheet.model.logout.LogoutResponse
import com.garratix.timesheet.model.projects.Result as ProjectResult
import com.garratix.timesheet.model.summary.SummaryResponse
import com.garratix.timesheet.model.summary.Timesheets
import com.garratix.timesheet.service.MyService
import com.garratix.timesheet.support.CalendarHelper
import com.garratix.timesheet.support.CustomAdapter
import com.garratix.timesheet.utils.Utils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture lands in onRefresh; onCreate
 * registers this with swipe!!.setOnRefreshListener(this). The view fields are nullable and only
 * filled in onCreate, so the click handlers and network callbacks reach them with !! or ?. and
 * rely on onCreate having finished before any of them runs.
 */
class MainActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the Utils object itself. Calls such as util!!.access_token and Utils.access_token
     * therefore read and write the same state, and values copied through util in onCreate are what
     * the Utils.ac_id reads later see.
     */
    private var util: Utils? = null
    /**
     * A value of 0 in dev_id or pr_id means no activity or project filter is applied.
     *
     * A value of 0 means no activity filter; a non-zero value is sent as activity_id.
     */
    private var dev_id: Int = 0
    /**
     * A value of 0 means no project filter, so a real project with id 0 could not be selected.
     *
     * 0 means "All" for both ids, set when the "All Project" or "All Activity" row is picked.
     */
    private var pr_id: Int = 0
    /**
     * Start of the "Between" range, as yyyy/MM/dd text written by showDatePicker. The search
     * button reads both range fields back from the text boxes before filtering, so the text in
     * those boxes decides the range that is sent.
     */
    private var pickedFromDate = ""
    /**
     * End of the "Between" range, written by showDatePicker1 in the same yyyy/MM/dd form. It only
     * reaches a request URL, as end_date, when duration is exactly "Between".
     */
    private var pickedToDate = ""
    /**
     * Wraps the summary list and fires onRefresh when pulled. loadSummary hides it when there is
     * no network, and getSummary shows it again on a successful response.
     */
    var swipe: SwipeRefreshLayout? = null
    /**
     * Names for the activity dialog. When the server returns at least one activity, index 0 is
     * "All Activity" and index n holds dev_list[n - 1]. getActivities only appends, so it is
     * emptied before each reload; otherwise every reload would add a second header row and
     * duplicate names.
     */
    private var developmentList = ArrayList<String>()
    /**
     * Holds the picked period label. projectFilter rewrites "Last Month" and "Last week" into
     * query tokens in this same field.
     *
     * This holds either a display label, the value "Between", or an already mapped API value such
     * as "prev%20week", depending on how many times the filter has run.
     */
    private var duration = ""
    /**
     * Names for the project dialog, built by getProjects with "All Project" at index 0 when the
     * server returns any project. It is only appended to, so loadSummary and onRefresh clear it
     * before calling getProjects again.
     */
    private var projectsList = ArrayList<String>()
    var txt_duration: AppCompatTextView? = null
    var txt_project: AppCompatTextView? = null
    var txt_activities: AppCompatTextView? = null
    private var txt_billed: AppCompatTextView? = null
    private var txt_worked: AppCompatTextView? = null
    /**
     * Activity results from the last successful activity response. activitesDialog turns a tapped
     * row n (n ≥ 1) into dev_id through dev_list[n - 1], so this list and developmentList must
     * come from the same response.
     */
    private var dev_list: List<Result> = ArrayList()
    /**
     * Project results from the last successful project response. Row n (n ≥ 1) of projectsList
     * maps to list[n - 1], which is how projectDialog finds pr_id.
     */
    private var list: List<ProjectResult> = ArrayList()
    /**
     * Holds the list from the latest successful response and starts out empty.
     *
     * This always holds the list from the most recent successful, non-null response, since each
     * handler swaps it in before checking for emptiness.
     */
    private var timesheets: List<Timesheets>? = ArrayList()
    var recyclerView: RecyclerView? = null
    var txt_notimesheet: AppCompatTextView? = null
    /**
     * Offline panel holding the retry button. loadSummary shows it and hides swipe when
     * Utils.isNet is false, and hides it again on the next attempt made while online.
     */
    var networkLinearlayout: LinearLayout? = null
    private var btRefresh: AppCompatButton? = null
    var txt_search: AppCompatTextView? = null
    /**
     * Date fields of the "Between" range inside bLinear. A click on either field closes the soft
     * keyboard and opens a date picker, which then writes the chosen date into the field.
     */
    private var fromBewteen: AppCompatEditText? = null
    private var toBewteen: AppCompatEditText? = null
    /**
     * Container for the two range fields. durationDialog shows it only when "Between" is chosen
     * and hides it for any other duration. projectDialog and activitesDialog also hide it when
     * duration is not "Between".
     */
    private var bLinear: LinearLayout? = null
    /**
     * Labels for durationDialog, which reads the entry at the tapped position. projectFilter and
     * swipeprojectFilter compare duration against the exact strings "Between", "Last Month" and
     * "Last week", lower-case w included, so renaming an entry here changes which request is
     * built. "This week" and "This Month" are not mapped and go out lower-cased, for example as
     * duration=this month.
     */
    var list_of_duration = arrayOf("This week", "Between", "Last Month", "This Month", "Last week")
    /**
     * Reused by getSummary, which assigns it to the list on every non-empty response. The filter
     * methods build a fresh vertical LinearLayoutManager each time instead.
     */
    val linearLayoutManager = LinearLayoutManager(this)

    /**
     * Re-runs the current filter through swipeprojectFilter, then rebuilds both pick lists.
     * projectsList and developmentList are cleared first because getProjects and getActivities
     * append to them. Without the clears, each pull would add a second "All Project" row and
     * repeat every name. When offline, only a toast is shown and no request is made.
     */
    override fun onRefresh(){
        if (Utils.isNet(applicationContext)){
            swipeprojectFilter()
            projectsList.clear()
            developmentList.clear()
            getProjects()
        }else{
            Toast.makeText(this, R.string.nointernet, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Binds the views, wires the listeners, copies stored session values into Utils, sets duration
     * to "This week" and ends with getStartDate, which calls loadSummary. The first network
     * requests therefore start only after every field they read has been set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.main_toolbar))
        txt_worked = findViewById(R.id.txt_workedhours)
        txt_billed = findViewById(R.id.txt_billedhours)
        swipe = findViewById(R.id.swipeRefreshLayout)
        networkLinearlayout = findViewById(R.id.network_linear)
        btRefresh = findViewById(R.id.btn_refresh)
        recyclerView = findViewById(R.id.summaryList)
        txt_notimesheet = findViewById(R.id.txt_notimesheet)
        bLinear = findViewById(R.id.betweenLinear)
        fromBewteen = findViewById(R.id.betweenfrom)
        toBewteen = findViewById(R.id.betweento)
        txt_search = findViewById(R.id.txt_search)
        txt_project = findViewById(R.id.txt_project)
        txt_duration = findViewById(R.id.txt_duration)
        txt_activities = findViewById(R.id.txt_activities)

        util = Utils
        // Gives Utils the application context ahead of the get_ readers further down, which the
        // copy block after the listeners relies on.
        util!!.main(applicationContext)
        // Registers this activity as the refresh listener, so pulling the list runs onRefresh.
        swipe!!.setOnRefreshListener(this)
        var fab = findViewById<FloatingActionButton>(R.id.main_fab)
        fab.setOnClickListener(object : View.OnClickListener{
            // Clears Utils.editMode and Utils.notificationMode before opening LogtimeActivity, so
            // flags left set by an earlier flow are not carried into it. When offline, only a
            // Snackbar is shown and no screen is opened.
            override fun onClick(view:View){
                Utils.editMode = false
                Utils.notificationMode = false
                if(Utils.isNet(this@MainActivity)){
                    val intent =  Intent(this@MainActivity, LogtimeActivity::class.java)
                    startActivity(intent)
                }else{
                   Snackbar.make(view, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
                }

                 }
        })
     // Opens the start-date picker. The keyboard is hidden first because the field would otherwise
     // take focus and raise the soft keyboard behind the dialog.
     fromBewteen!!.setOnClickListener{
            hideKeyboard(fromBewteen!!)
            showDatePicker()
        }
        // Opens the end-date picker after hiding the keyboard, in the same way as the start field.
        toBewteen!!.setOnClickListener{
            hideKeyboard(toBewteen!!)
            showDatePicker1()
        }
      // Retry button on the offline panel. loadSummary checks the network again and, if online,
      // hides the panel and reloads.
      btRefresh?.setOnClickListener{
          loadSummary()

        }
       txt_search?.setOnClickListener(object: View.OnClickListener {
            // Applies the "Between" range. Both text boxes are read into pickedFromDate and
            // pickedToDate, and both must be non-empty, or a Snackbar asks for them. projectFilter
            // then runs with whatever duration currently holds; the range only enters the URL when
            // duration equals "Between". Offline, a toast is shown and the fields are not read.
            override fun onClick(view: View) {
                val net = Utils.isNet(applicationContext)
                if (net) {
                    pickedFromDate = fromBewteen?.text.toString()
                    pickedToDate = toBewteen?.text.toString()
                    if (pickedFromDate.length != 0 && pickedToDate.length != 0 ) {

                        projectFilter()
                    } else {

                        Snackbar.make(view, "Please choose from and to date", Snackbar.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@MainActivity, R.string.nointernet, Toast.LENGTH_SHORT).show()
                }
            }


        })
        // Copies each stored value from Utils' get_ readers into the field of the same name, after
        // main(applicationContext) has run. ac_id is kept as a String, so get_act_id() is converted
        // here.
        util!!.access_token = util!!.get_accesstoken()
        util!!.client = util!!.get_client()
        util!!.expiry = util!!.get_expiry()
        util!!.uid = util!!.get_uid()
        util!!.ac_id = util!!.get_act_id().toString()
        // Starting label for the first load. getSummary lower-cases it, so the first request
        // carries duration=this week for the user in Utils.ac_id.
        duration = "This week"
        getStartDate()
    }

    @SuppressLint("ServiceCast")
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    @SuppressLint("RestrictedApi")
    fun loadSummary(){
        val net = Utils.isNet(applicationContext)
        if (net) {
            networkLinearlayout!!.visibility = View.GONE
            projectsList.clear()
            getProjects()
            getSummary()
        } else {
            swipe!!.visibility = View.GONE
            networkLinearlayout!!.visibility = View.VISIBLE
        }
    }


    // Loads the weekly summary, the project list and the activity list from the API
    // and fills the screen with them.
    fun getSummary() {
        try {
            // Opens the progress dialog that each branch of the callback below closes again
            // through Utils.dismissLoader.
            Utils.showProgress(this, "Please Wait...")
            val apiService = ApiUtils.getApiService()
            // The relative URL is built by hand. duration is lower-cased, and the user id comes
            // from Utils.ac_id, the String copy made in onCreate, while projectFilter reads
            // Utils.get_act_id() instead. Example: duration "This week" with ac_id 12 gives
            // timesheets/?page_no=1&duration=this week&user_id=12.
            apiService.getweekSummary("timesheets/?page_no=1&duration=" + duration.toLowerCase() + "&user_id=" + Utils.ac_id).enqueue(object :
                retrofit2.Callback<SummaryResponse> {
                // A transport failure only logs and closes the progress dialog. The list, the
                // totals and the swipe spinner keep whatever state they had before.
                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                    Log.d("loginAuthendication", "failure--" + t)
                    Utils.dismissLoader(this@MainActivity)
                }

                override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {

                    Utils.dismissLoader(this@MainActivity)
                    // Stops the pull-to-refresh spinner on any HTTP response, whether or not it
                    // was a pull that led here.
                    swipe!!.isRefreshing = false
                    if (response!!.isSuccessful) {
                        swipe!!.visibility = View.VISIBLE
                        // Replaces the stored list with the new one. body() and result are forced,
                        // so a successful response without a result throws inside this callback,
                        // which the try around enqueue does not cover because the callback runs
                        // later.
                        timesheets = response.body()?.result!!.timesheets

                        // Same test as non-empty. With at least one entry, the totals come from
                        // the response. With none, both totals become "0" and the empty message
                        // takes the list's place.
                        if (timesheets!!.size >= 1) {
                            txt_notimesheet!!.visibility = View.GONE
                            recyclerView!!.visibility = View.VISIBLE

                            val worked_hours = response.body()?.result!!.worked_hours.toString()
                            val billed_hours = response.body()?.result!!.billed_hours.toString()

                            txt_worked?.text = worked_hours
                            txt_billed?.text = billed_hours

                            recyclerView?.layoutManager = linearLayoutManager
                            recyclerView?.itemAnimator = DefaultItemAnimator()
                            // A new CustomAdapter is built over the new list on each response
                            // rather than updating the old one, so the rows match the latest
                            // response exactly.
                            val adapter = CustomAdapter(this@MainActivity, timesheets!!)
                            recyclerView?.adapter = adapter


                            val context = applicationContext
                            val intent = Intent(context, MyService::class.java)

                            // MyService is started from here only when the summary has at least
                            // one timesheet and isServiceRunning does not already find it. An
                            // empty summary or an HTTP error never starts it.
                            val serviceClass: Class<*> =
                                MyService::class.java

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
                        // An HTTP error shows the status message as a toast; the previous list and
                        // totals stay on screen.
                        Toast.makeText(this@MainActivity, response.message(), Toast.LENGTH_SHORT).show()
                        Log.d("loginAuthendication", response.message())
                    }
                }
            })
        } catch (e: Exception) {
            // Catches errors raised while building or enqueueing the request, not errors inside
            // the callbacks.
            Utils.dismissLoader(this)
            Log.d("loginAuthendication", e.toString())
        }
    }

    /**
     * Fetches projects with getProjectList(true) and appends their names to projectsList. On
     * success, if still online, it clears developmentList and calls getActivities, so activities
     * are only loaded after projects succeed. It does not clear projectsList itself; its callers
     * do that before calling it.
     */
    private fun getProjects() {


            try {
                val apiService = ApiUtils.getApiService()
                // The request is asynchronous, so projectsList stays empty, and projectDialog does
                // nothing, until this response has been handled.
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
                            // Example: a result of [A (id 4), B (id 9)] gives projectsList ["All
                            // Project", "A", "B"]. An empty result adds nothing, not even "All
                            // Project", so the dialog stays closed. 0..list.size - 1 is an empty
                            // range when size is 0, so no index is read.
                            for (i in 0..list.size - 1) {
                                if (i == 0) {
                                    projectsList.add("All Project")
                                    projectsList.add(list[i].name)
                                } else {
                                    projectsList.add(list[i].name)
                                }
                            }

                            Log.d("p_Name", "" + projectsList.size)
                            // Activities are only requested while the network is up. Otherwise a
                            // toast is shown, developmentList keeps its old contents and dev_list
                            // is left unchanged.
                            if (Utils.isNet(applicationContext)) {
                                developmentList.clear()
                                getActivities()
                            } else {
                                Toast.makeText(this@MainActivity, R.string.nointernet, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // On an HTTP error, the activity request is skipped as well and the
                            // status message is shown.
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
     * Fetches activities and appends their names to developmentList in the same way getProjects
     * does for projects. Its only caller, getProjects, clears developmentList beforehand.
     */
    private fun getActivities() {
            try {
                val apiService = ApiUtils.getApiService()
                apiService.getActivityList().enqueue(object : retrofit2.Callback<com.garratix.timesheet.model.activities.ActivitesResponse> {
                    override fun onFailure(call: Call<com.garratix.timesheet.model.activities.ActivitesResponse>?, t: Throwable?) {
                        // A failure only logs. Neither list is touched, so the activity dialog
                        // keeps showing the names from the last successful load.
                        Log.d("loginAuthendication", "failure--" + t)
                    }

                    override fun onResponse(
                        call: Call<com.garratix.timesheet.model.activities.ActivitesResponse>?,
                        response: Response<com.garratix.timesheet.model.activities.ActivitesResponse>?
                    ) {

                        if (response!!.isSuccessful) {
                            dev_list = response.body()?.result!!
                            // Example: a result of [Design (id 3)] gives developmentList ["All
                            // Activity", "Design"], so tapping row 1 sets dev_id to 3. An empty
                            // result leaves the list empty.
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

    /**
     * Shows the timesheets for the user id returned by Utils.get_act_id(), for a chosen period,
     * optionally narrowed by project and activity, together with the worked and billed hour totals.
     */
    // Loads the timesheets for the picked period, project and activity and shows the worked and billed hours.
    private fun projectFilter() {
        try {
            // Logs the three inputs that decide which request is sent: pr_id, dev_id and duration.
            Log.d("listProject",pr_id.toString()+"----"+dev_id+"----"+duration)


            // Rewrites the two "Last" labels in place into the encoded tokens sent to the server.
            // After one run, duration holds "prev%20month" or "prev%20week", no longer equals
            // either label, and is sent unchanged by later calls until durationDialog sets a new
            // label. txt_duration keeps showing the label throughout.
            if (duration.equals("Last Month")){
                duration = "prev%20month"
            }else if (duration.equals("Last week")){
                duration = "prev%20week"
            }

            // The range branch sends start_date and end_date from pickedFromDate and pickedToDate
            // instead of a duration parameter. The four checks below cover every pairing of zero
            // and non-zero pr_id and dev_id, and each one appends only the ids that are non-zero.
            if (duration.equals("Between")){
                try {
                    // Example: with pr_id 0 and dev_id 0, the URL is
                    // timesheets/?page_no=1&start_date=<from>&end_date=<to>&user_id=<id>. With
                    // pr_id 7 and dev_id 0, the pr_id-only branch below appends &project_id=7.
                    if(pr_id == 0 && dev_id==0){
                        Utils.showProgress(this, "Please Wait...")
                        Log.d("projectFilter","projectFilter....without")
                        val apiService = ApiUtils.getApiService()
                        // The user id is read through Utils.get_act_id() at request time rather
                        // than from the ac_id copy used by getSummary.
                        apiService.filterProject("timesheets/?page_no=1&start_date=$pickedFromDate&end_date=$pickedToDate&user_id=${Utils.get_act_id()}").enqueue(object : Callback<SummaryResponse> {
                            override fun onResponse(call: Call<SummaryResponse>?, response: Response<com.garratix.timesheet.model.summary.SummaryResponse>?) {
                                Utils.dismissLoader(this@MainActivity)
                                // Retrofit passes a non-null response to onResponse, so the forced
                                // unwrap only matters for the isSuccessful value itself.
                                if (response?.isSuccessful!!) {
                                    timesheets!!.listIterator()

                                    // As in every branch of this method, a null body or result
                                    // throws inside the callback. The outer try does not catch
                                    // this, because the callback runs after projectFilter has
                                    // returned.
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
                        // Example: pr_id 7 and dev_id 3 give
                        // timesheets/?page_no=1&start_date=<from>&end_date=<to>&user_id=<id>&project_id=7&activity_id=3.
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
                    // Logs errors thrown while the range requests are built or enqueued. Errors
                    // raised inside their callbacks are not caught here.
                    Log.e("dddddddddd",ex.message)
                }
            }else if (!duration.equals("Between")){
                if(pr_id == 0 && dev_id==0){
                    Utils.showProgress(this, "Please Wait...")
                    Log.d("projectFilter","projectFilter....without")
                    val apiService = ApiUtils.getApiService()
                    // Example: duration "Last week", already rewritten to "prev%20week", with no
                    // filters gives timesheets/?page_no=1&duration=prev%20week&user_id=<id>.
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
                    // Example: "This Month" with pr_id 7 and dev_id 3 gives duration=this
                    // month&user_id=<id>&project_id=7&activity_id=3.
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
                    // The project-only duration request opens no progress dialog before
                    // enqueueing.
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
                                    // worked_hours and billed_hours are assigned to the text views
                                    // here without toString(), which shows that they are typed as
                                    // strings. The toString() calls in the other branches pass the
                                    // same text through.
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
                    // The activity-only duration request likewise opens no progress dialog.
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
            // Logs errors raised while choosing, building or enqueueing a request. Errors inside
            // the callbacks happen later and are not caught here.
            Log.e("listProject",ex.message)
        }
    }

    /**
     * Pull-to-refresh re-runs the current filter. Each request's callback is what turns the swipe
     * indicator off, on success, HTTP error and failure alike.
     */
    // Reloads the timesheet summary and list for the selected project, activity and duration.
    private fun swipeprojectFilter() {
        try {
            // Requests here open no progress dialog; the pull-to-refresh spinner is the only
            // loading indicator. The same rewrite of duration happens here, so a refresh under
            // "Last week" leaves duration as "prev%20week", just as projectFilter does.
            Log.d("listProject", "" + pr_id + "----" + dev_id + "----" + duration)
            // Map the displayed labels to the encoded duration values the API expects.
            if (duration == "Last Month") {
                duration = "prev%20month"
            } else if (duration == "Last week") {
                duration = "prev%20week"
            }
            // Same selection as projectFilter: the picked range when duration is "Between",
            // otherwise the lower-cased duration, with project_id and activity_id appended only
            // when non-zero.
            if (duration == "Between") {
                try {
                    if (pr_id == 0 && dev_id == 0) {
                        ApiUtils.getApiService().filterProject("timesheets/?page_no=1&start_date=" + pickedFromDate + "&end_date=" + pickedToDate + "&user_id=" + Utils.get_act_id())
                                .enqueue(object : Callback<SummaryResponse> {
                                    override fun onResponse(call: Call<SummaryResponse>?, response: Response<SummaryResponse>?) {
                                        swipe!!.isRefreshing = false
                                        if (response!!.isSuccessful) {
                                            // body() and result are forced here, so a successful
                                            // response without a result throws inside the callback
                                            // before the spinner state or the views change
                                            // further.
                                            val result = response.body()!!.result!!
                                            timesheets!!.listIterator()
                                            timesheets = result.timesheets
                                            if (timesheets!!.isNotEmpty()) {
                                                txt_notimesheet!!.visibility = View.GONE
                                                recyclerView!!.visibility = View.VISIBLE
                                                Log.d("getSummary", response.body()!!.result!!.worked_hours.toString())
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
                                        Log.d("loginAuthendication", "failure--" + t)
                                        swipe!!.isRefreshing = false
                                    }
                                })
                    } else {
                        // Both ids non-zero: the range URL gets
                        // &project_id=<pr_id>&activity_id=<dev_id>, the same request projectFilter
                        // sends for this case.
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
                                            Log.d("loginAuthendication", "failure--" + t)
                                            swipe!!.isRefreshing = false
                                        }
                                    })
                        } else if (pr_id != 0) {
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

                                // This failure handler stops the spinner without logging, unlike
                                // the handlers of the first two range branches.
                                override fun onFailure(call: Call<SummaryResponse>?, t: Throwable?) {
                                    swipe!!.isRefreshing = false
                                }
                            })

                        } else if (dev_id != 0) {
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
                    Log.e("dddddddddd", e.message)
                }
            } else {
                // Always true here, because the "Between" case was handled by the if above.
                if (duration != "Between") {
                    if (pr_id == 0 && dev_id == 0) {
                        // Example: duration "This week" with no filters refreshes
                        // timesheets/?page_no=1&duration=this week&user_id=<id>, the same request
                        // getSummary sends, except that the user id is read through
                        // Utils.get_act_id().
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
                                    Log.d("loginAuthendication", "failure--" + t)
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
                                        // This HTTP error path also closes the progress dialog,
                                        // although no dialog was opened for this refresh.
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
            // Errors in building or enqueueing are logged. If one occurs, no callback runs, so
            // nothing here sets isRefreshing back to false.
            Log.e("listProject", e.message)

        }

    }


    private fun logout() {
        try {
            // Asks the server to end the session. Only a successful response clears the local
            // state and leaves this screen; an HTTP error just logs, and a failure closes the
            // loader.
            Utils.showProgress(this,"Please Wait...")
            val call = ApiUtils.getApiService().logOut()
            call.enqueue(object : Callback<LogoutResponse> {

                override fun onResponse(call: Call<LogoutResponse>, response: Response<LogoutResponse>) {
                    Utils.dismissLoader(applicationContext)
                    val apiResponse = response.body()
                    if (response.isSuccessful) {
                        Log.d("getSharedPreferences", "" + apiResponse)
                        // Overwrites the stored employee id with an empty string, then stops the
                        // background MyService so it does not keep running after logout.
                        Utils.save_emp_id(applicationContext, "")
                        this@MainActivity.stopService(Intent(this@MainActivity, MyService::class.java))
                        val loginIntent = Intent(applicationContext, LoginActivity::class.java)
                        // LoginActivity is opened in a new task. finish and finishAffinity then
                        // close this activity and the others below it in the same task, so Back
                        // from the login screen does not return here.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this@MainActivity.startActivity(loginIntent)
                        this@MainActivity.finish()
                        this@MainActivity.finishAffinity()
                        // Resets the same two flags the add button clears, so the next session
                        // does not start in edit or notification mode.
                        Utils.editMode = false
                        Utils.notificationMode = false

                    } else {
                        Log.d("getSharedPreferences", "else")

                    }
                }

                override fun onFailure(call: Call<LogoutResponse>, t: Throwable) {
                    Log.d("getSharedPreferences", "failure--" + t)
                    Utils.dismissLoader(applicationContext)
                }

            })
        } catch (e: Exception) {
            Log.d("loginAuthendication", "" + e)
            Utils.dismissLoader(applicationContext)
        }

    }
    fun hideKeyboard(view: View) {
        //Hide the keyboard method
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
    fun showDatePicker() {
        // Opens a picker that starts on today, with the latest selectable day set to
        // CalendarHelper.currentDateInMills. The picker's zero-based monthOfYear matches
        // Calendar.MONTH and is stored directly. The date is written both to the start field and
        // to pickedFromDate as yyyy/MM/dd using Locale.US, so the digits stay ASCII whatever the
        // device locale.
        val cal = Calendar.getInstance()
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val format = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            fromBewteen?.setText(format.format(cal.time))
            pickedFromDate=format.format(cal.time)

        }
        val dialog = DatePickerDialog(
            this, date, cal
                .get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
        dialog.datePicker.maxDate = CalendarHelper.currentDateInMills
        dialog.show()
    }
    fun showDatePicker1() {
        // Same as showDatePicker but for the end of the range: it writes toBewteen and
        // pickedToDate. Nothing here compares the end with the start; the pair is sent as picked.
        val cal = Calendar.getInstance()
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val format = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            toBewteen?.setText(format.format(cal.time))
            pickedToDate=format.format(cal.time)
        }
        Log.d("Clicked", "Interview Date Clicked")
        val dialog = DatePickerDialog(
            this, date, cal
                .get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
        dialog.datePicker.maxDate = CalendarHelper.currentDateInMills
        dialog.show()

    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        // Inflates my_menu, which provides the logout, password and chart items handled below.
        inflater.inflate(R.menu.my_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for the three handled items and defers any other item to the superclass.
        // Logout and charts check the network first, while the password dialog checks it on
        // submit.
        when (item.itemId) {
            R.id.action_logout -> {
                if (Utils.isNet(this)) {
                    logout()
                } else {
                    Toast.makeText(this, R.string.nointernet, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.action_password -> {
                changePassword()
            }
            R.id.action_chart -> {
                if (Utils.isNet(applicationContext)) {
                    // Clears Utils.editTime before opening Charts, so a value left from another
                    // screen is not carried over.
                    Utils.editTime = false
                    val intent = Intent(this, Charts::class.java)
                    startActivity(intent)
                } else {
                    Toast.makeText(this, R.string.nointernet, Toast.LENGTH_SHORT).show()
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
    @SuppressLint("SimpleDateFormat")
    fun getStartDate() {
        val gCalendar = GregorianCalendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        gCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        dateFormat.parse("${gCalendar.get(Calendar.YEAR)}-" + (gCalendar.get(Calendar.MONTH) + 1)
            .toString() + "-" + (gCalendar.get(Calendar.DAY_OF_MONTH) - 1))
        Utils.startDate = dateFormat.format(gCalendar.time)
        // Example: a Monday on the 10th gives startDate day 10 and endDate day 15. Near the end of
        // a month, add() carries over into the next month, and into the next year when needed.
        gCalendar.add(Calendar.DAY_OF_MONTH ,5)
        dateFormat.parse("${gCalendar.get(Calendar.YEAR)}-" + (gCalendar.get(Calendar.MONTH) + 1)
            .toString() + "-" + (gCalendar.get(Calendar.DAY_OF_MONTH) - 1))
        Utils.endDate = dateFormat.format(gCalendar.time)
        loadSummary()
    }

    @SuppressLint("InflateParams")
    private fun changePassword() {
        // Builds the password dialog from change_password. The builder gets null button listeners,
        // and the real listeners are set through getButton after show(). Clicks then do not
        // dismiss the dialog automatically, so it stays open while a validation toast is shown and
        // only closes through the explicit dismiss calls.
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.change_password, null)
        val etPassword = view.findViewById<TextInputEditText>(R.id.changePassword)
        val etconfirmPassword = view.findViewById<TextInputEditText>(R.id.confirmPassword)


        val alertDialog = android.support.v7.app.AlertDialog.Builder(this)
            .setView(view)
            .setTitle("Change Passward")
            .setPositiveButton("Submit", null)
            .setNegativeButton("Cancel", null)
            .show()
        // Back presses and touches outside the dialog no longer close it, so Cancel is the only
        // way out short of a successful submit.
        alertDialog.setCancelable(false)
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        positiveButton.setOnClickListener(View.OnClickListener {

            val ePassword = etPassword?.text.toString()
            val cPassword = etconfirmPassword?.text.toString()

            // Checks run in this order: network, then password non-empty, then confirmation
            // non-empty, then the two equal. The first check that fails shows its toast and stops.
            // Example: "abc" and "abd" pass the first three checks and end at "Password
            // mismatched".
            if (Utils.isNet(applicationContext)) {
                if (ePassword.isNotEmpty()) {
                    if (cPassword.isNotEmpty()) {
                        if (ePassword == cPassword) {
                            // On a match, the dialog is closed and the keyboard hidden before the
                            // request is sent with the confirmed value.
                            alertDialog.dismiss()
                            hideKeyboard(etconfirmPassword)
                            changeapiCall(cPassword)

                        } else {
                            Toast.makeText(this@MainActivity, "Password mismatched", Toast.LENGTH_SHORT).show()
                        }


                    } else {
                        Toast.makeText(this@MainActivity, "Please enter the Confirm password", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@MainActivity, "Please enter the password", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@MainActivity, R.string.nointernet, Toast.LENGTH_SHORT).show()
            }
        })
        negativeButton.setOnClickListener(View.OnClickListener {
            alertDialog.dismiss()
        })


    }

    @SuppressLint("InflateParams")
    fun projectDialog(view: View) {
        if (!projectsList?.isEmpty()!!) {
            val mView = LayoutInflater.from(this).inflate(R.layout.project_dialog, null)
            val mBuilder = AlertDialog.Builder(this).setView(mView).setTitle("Select Project")
            val listView = mView.findViewById<ListView>(R.id.projectList)
            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, projectsList)
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
            listView.adapter = adapter
            val dialog = mBuilder.show()
            Log.d("duration",duration)
            // Hides the range fields unless duration is "Between", so they only stay visible while
            // a range is in use.
            if (duration != "Between"){
                bLinear!!.visibility = View.GONE
            }

            listView.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                val listProject = parent.getItemAtPosition(position)
                dialog.dismiss()
                Log.d("item", listProject.toString())

                // Rows are only acted on while list holds the projects behind projectsList. The
                // dialog closes whichever row is tapped.
                if (!list!!.isEmpty()) {
                    // Row 0 is the "All Project" entry, which maps to pr_id 0 and removes
                    // project_id from the next request.
                    if (listProject == "All Project") {
                        Log.d("listProject", "listProject1111")
                        pr_id = 0
                        txt_project!!.text = listProject.toString()
                        projectFilter()
                    } else {
                        // Example: tapping row 2 of ["All Project", "A", "B"] reads list[1] and
                        // sets pr_id to B's id before filtering.
                        txt_project!!.text = listProject.toString()
                        // the first row is the "All Project" entry, so rows are shifted by one
                        pr_id = list!![position - 1].id
                        Log.d("listProject", "" + pr_id)
                        projectFilter()
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    fun activitesDialog(view: View) {
        if (!developmentList?.isEmpty()!!) {
            val mView = LayoutInflater.from(this).inflate(R.layout.project_dialog, null)
            val projectlistView = mView.findViewById<ListView>(R.id.projectList)

            if (!developmentList!!.isEmpty()) {
                val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, developmentList)
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
                projectlistView.adapter = adapter
            }
            val mBuilder = AlertDialog.Builder(this).setView(mView).setTitle("Select Activity")

            if (duration != "Between"){
                bLinear!!.visibility = View.GONE
            }

            val dialog = mBuilder.show()
            projectlistView.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                val dev = parent.getItemAtPosition(position)
                dialog.dismiss()
                // Rows are only acted on while dev_list is non-empty. Row 0, "All Activity",
                // resets dev_id to 0, so the next request carries no activity_id.
                if (!dev_list!!.isEmpty()) {

                    if (dev == "All Activity") {
                        txt_activities!!.text = dev.toString()
                        dev_id = 0
                        projectFilter()
                    } else {
                        // the first row is the "All Activity" entry, so rows are shifted by one
                        dev_id = dev_list!![position - 1].id
                        // Example: with ["All Activity", "Design"], tapping row 1 reads
                        // dev_list[0] and sets dev_id to its id.
                        txt_activities!!.text = dev.toString()
                        projectFilter()
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    fun durationDialog(view: View) {
        val mView = LayoutInflater.from(this).inflate(R.layout.duration_dialog, null)
        val mBuilder = AlertDialog.Builder(this).setView(mView).setTitle("Select Duration")
        val listView = mView.findViewById<ListView>(R.id.durationList)

        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list_of_duration)
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        listView.adapter = adapter
        val dialog = mBuilder.show()

        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            duration = list_of_duration[position]
            Log.d("listProject------------", duration)
            txt_duration!!.text = duration
            // No request is sent for "Between" here, because the range dates may not be chosen
            // yet; the search button checks them first.
            if (duration == "Between") {
                bLinear!!.visibility = View.VISIBLE
                dialog.dismiss()
                bLinear!!.visibility = View.VISIBLE
            } else {
                bLinear!!.visibility = View.GONE
                dialog.dismiss()
                bLinear!!.visibility = View.GONE
                // The stored label is what projectFilter rewrites for the two "Last" choices, so
                // picking one again after a filter has run restores the label before it is mapped.
                projectFilter()
            }
        }
    }

    /**
     * Sends the new password as {"account":{"password":"<cPassword>"}} to "accounts/<id>", where
     * id comes from Utils.ac_id.
     */
    private fun changeapiCall(cPassword:String) {
        try {
            // Opens the loader that each callback path closes. The catch block below closes it too
            // if building or enqueueing the request throws.
            Utils.showProgress(this@MainActivity, "Please wait...")
            val obj = JSONObject()
            obj.put("password", cPassword)
            val account = JSONObject()
            account.put("account", obj)
            // Sends the nested object as a raw application/json body. Example: password "s3cret"
            // becomes {"account":{"password":"s3cret"}}.
            val requestBody = RequestBody.create(MediaType.parse("application/json"), account.toString())
            // The account path uses Utils.ac_id, the String id copied in onCreate, so the update
            // goes to accounts/<that id>.
            ApiUtils.getApiService().updateUser("accounts/" + Utils.ac_id, requestBody).enqueue(object : Callback<ChangePassword> {
                @SuppressLint("CommitPrefEdits")
                override fun onResponse(call: Call<ChangePassword>?, response: Response<ChangePassword>?) {
                    Utils.dismissLoader(this@MainActivity)
                    // Shows the server's message text as a toast for both success and HTTP error,
                    // taken from body() in each case.
                    if (response!!.isSuccessful) {
                        Toast.makeText(this@MainActivity, response.body()?.message , Toast.LENGTH_SHORT).show()
                    } else {
                    Toast.makeText(this@MainActivity, response.body()?.message, Toast.LENGTH_SHORT).show()
                    }
                }
                // A transport failure closes the loader and shows the tryafter message; the dialog
                // is already closed by then, so the password must be entered again.
                override fun onFailure(call: Call<ChangePassword>?, t: Throwable?) {
                    Log.d("loginAuthendication", "failure--$t")
                    Utils.dismissLoader(this@MainActivity)
                    Toast.makeText(this@MainActivity, R.string.tryafter, Toast.LENGTH_SHORT).show()
                }
            })
        } catch (e: Exception) {
            Log.d("loginAuthendication", e.toString())
            Utils.dismissLoader(this@MainActivity)
        }
    }
}
