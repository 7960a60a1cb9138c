package com.garratix.timesheet

import android.annotation.SuppressLint
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.activities.Result
import com.garratix.timesheet.model.changepassword.ChangePassword
import com.garratix.timesheet.utils.Utils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hosts the project, activity and duration pickers. Each pick updates pr_id, dev_id or duration
 * and its label, then reruns projectFilter().
 */
class MainActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * The dialogs compare duration against the literal "Between", so renaming that entry changes
     * which picks show bLinear.
     */
    private var list_of_duration = arrayOf("This week", "Between", "Last Month", "This Month", "Last week")
    private var projectsList: ArrayList<String>? = ArrayList()
    private var developmentList: ArrayList<String>? = ArrayList()

    private var dev_list: List<Result>? = ArrayList()
    private var list: List<com.garratix.timesheet.model.projects.Result>? = ArrayList()
    private var txt_activities: AppCompatTextView? = null
    private var txt_duration: AppCompatTextView? = null
    private var txt_project: AppCompatTextView? = null

    /**
     * 0 means "All" for both ids, set when the "All Project" or "All Activity" row is picked.
     */
    private var pr_id = 0
    private var dev_id = 0
    private var duration = ""
    private var bLinear: LinearLayout? = null


    @SuppressLint("InflateParams")
    fun projectDialog(view: View) {
        // The dialog does not open until projectsList has entries.
        if (!projectsList?.isEmpty()!!) {
            val mView = LayoutInflater.from(this).inflate(R.layout.project_dialog, null)
            val mBuilder = AlertDialog.Builder(this).setView(mView).setTitle("Select Project")
            val listView = mView.findViewById<View>(R.id.projectList) as ListView
            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, projectsList)
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
            listView.adapter = adapter
            val dialog = mBuilder.show()
            Log.d("duration",duration)
            // Opening a picker hides bLinear unless "Between" is the current duration.
            if (duration != "Between"){
                bLinear!!.visibility = View.GONE
            }

            listView.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                val listProject = parent.getItemAtPosition(position)
                dialog.dismiss()
                Log.d("item", listProject.toString())

                // Picks are ignored while list is empty, so position - 1 never indexes an empty
                // list.
                if (!list!!.isEmpty()) {
                    // Matched by display text, so the "All Project" row must keep exactly this
                    // label.
                    if (listProject == "All Project") {
                        Log.d("listProject", "listProject1111")
                        pr_id = 0
                        getTxt_project()!!.text = listProject.toString()
                        projectFilter()
                    } else {
                        getTxt_project()!!.text = listProject.toString()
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
            val projectlistView = mView.findViewById<View>(R.id.projectList) as ListView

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
                // Picks are ignored while dev_list is empty, so position - 1 never indexes an
                // empty list.
                if (!dev_list!!.isEmpty()) {

                    if (dev == "All Activity") {
                        getTxt_activities()!!.text = dev.toString()
                        dev_id = 0
                        projectFilter()
                    } else {
                        // the first row is the "All Activity" entry, so rows are shifted by one
                        dev_id = dev_list!![position - 1].id
                        getTxt_activities()!!.text = dev.toString()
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
        val listView = mView.findViewById<View>(R.id.durationList) as ListView

        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list_of_duration)
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        listView.adapter = adapter
        val dialog = mBuilder.show()

        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            duration = getList_of_duration()[position]
            Log.d("listProject------------", duration)
            getTxt_duration()!!.text = duration
            // "Between" only reveals bLinear and does not call projectFilter(). Every other
            // duration filters at once.
            if (duration == "Between") {
                bLinear!!.visibility = View.VISIBLE
                dialog.dismiss()
                bLinear!!.visibility = View.VISIBLE
            } else {
                bLinear!!.visibility = View.GONE
                dialog.dismiss()
                bLinear!!.visibility = View.GONE
                projectFilter()
            }
        }
    }

    /**
     * Sends the new password as {"account":{"password":"<cPassword>"}} to "accounts/<id>", where
     * id comes from Utils.getAc_id().
     */
    private fun changeapiCall(cPassword:String) {
        try {
            Utils.showProgress(this@MainActivity, "Please wait...")
            val obj = JSONObject()
            obj.put("password", cPassword)
            val account = JSONObject()
            account.put("account", obj)
            val requestBody = RequestBody.create(MediaType.parse("application/json"), account.toString())
            // enqueue is asynchronous. Retrofit on Android delivers these callbacks on the main
            // thread, so they can show Toasts directly.
            ApiUtils.getApiService().updateUser("accounts/" + Utils.getAc_id(), requestBody).enqueue(object : Callback<ChangePassword> {
                @SuppressLint("CommitPrefEdits")
                override fun onResponse(call: Call<ChangePassword>?, response: Response<ChangePassword>?) {
                    // The loader is dismissed on every path (response, failure, exception) so the
                    // progress UI never stays up.
                    Utils.dismissLoader(this@MainActivity)
                    if (response!!.isSuccessful) {
                        Toast.makeText(this@MainActivity, response.body()?.message , Toast.LENGTH_SHORT).show()
                    } else {
                    Toast.makeText(this@MainActivity, response.body()?.message, Toast.LENGTH_SHORT).show()
                    }
                }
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
