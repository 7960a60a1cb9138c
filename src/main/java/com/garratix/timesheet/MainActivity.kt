package com.garratix.timesheet

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.garratix.timesheet.model.activities.Result
import com.garratix.timesheet.model.summary.Timesheets
import com.garratix.timesheet.utils.Utils
import com.garratix.timesheet.model.projects.Result as ProjectResult

/**
 * Main screen for the time summary. It loads projects and timesheets and filters them by duration
 * or by a from/to date range.
 */
class MainActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var util: Utils? = null
    private var dev_id: Int = 0
    private var pr_id: Int = 0
    private var pickedFromDate = ""
    private var pickedToDate = ""
    var swipe: SwipeRefreshLayout? = null
    private var developmentList = ArrayList<String>()
    private var duration = ""
    private var projectsList = ArrayList<String>()
    var txt_duration: AppCompatTextView? = null
    var txt_project: AppCompatTextView? = null
    var txt_activities: AppCompatTextView? = null
    private var txt_billed: AppCompatTextView? = null
    private var txt_worked: AppCompatTextView? = null
    private var dev_list: List<Result>? = ArrayList()
    private var list: List<ProjectResult>? = ArrayList()
    private var timesheets: List<Timesheets>? = ArrayList()
    var recyclerView: RecyclerView? = null
    var txt_notimesheet: AppCompatTextView? = null
    var networkLinearlayout: LinearLayout? = null
    private var btRefresh: AppCompatButton? = null
    var txt_search: AppCompatTextView? = null
    private var fromBewteen: AppCompatEditText? = null
    private var toBewteen: AppCompatEditText? = null
    private var bLinear: LinearLayout? = null
    var list_of_duration = arrayOf("This week", "Between", "Last Month", "This Month", "Last week")
    val linearLayoutManager = LinearLayoutManager(this)

    override fun onRefresh(){
        // Both lists are emptied only when online. Offline, the current lists stay as they are and
        // only the toast is shown.
        if (Utils.isNet(applicationContext)){
            swipeprojectFilter()
            projectsList.clear()
            developmentList.clear()
            getProjects()
        }else{
            Toast.makeText(this, R.string.nointernet, Toast.LENGTH_SHORT).show()
        }

    }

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
        util!!.main(applicationContext)
        swipe!!.setOnRefreshListener(this)
        var fab = findViewById<FloatingActionButton>(R.id.main_fab)
        fab.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View){
                // Both flags are cleared before the network check, so they are reset even when
                // offline and no screen opens.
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
     // The keyboard is hidden before the picker opens, so it does not cover the dialog.
     fromBewteen!!.setOnClickListener{
            hideKeyboard(fromBewteen!!)
            showDatePicker()
        }
        toBewteen!!.setOnClickListener{
            hideKeyboard(toBewteen!!)
            showDatePicker1()
        }
      btRefresh?.setOnClickListener{
          loadSummary()

        }
       txt_search?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val net = Utils.isNet(applicationContext)
                if (net) {
                    pickedFromDate = fromBewteen?.text.toString()
                    pickedToDate = toBewteen?.text.toString()
                    // Searching needs both dates. An empty field gives length 0 and shows the
                    // prompt instead of filtering.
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
        // Copies each underscore-prefixed value from Utils into the field of the same name, after
        // main(applicationContext) has run. ac_id is kept as a String, so _act_id is converted
        // here.
        util!!.access_token = util!!._accesstoken
        util!!.client = util!!._client
        util!!.expiry = util!!._expiry
        util!!.uid = util!!._uid
        util!!.ac_id = util!!._act_id.toString()
        // The first load uses "This week", the first entry of list_of_duration.
        duration = "This week"
        getStartDate()
    }

    @SuppressLint("ServiceCast")
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE puts no cap on the results, so every running service is checked. The
        // match is on the full class name, and the result is false when nothing matches.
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
            // Only the project names are cleared before reloading. The development list keeps its
            // entries.
            projectsList.clear()
            getProjects()
            getSummary()
        } else {
            // Offline, the list area is hidden and the network panel with its refresh button is
            // shown. That button calls this method again.
            swipe!!.visibility = View.GONE
            networkLinearlayout!!.visibility = View.VISIBLE
        }
    }

}
