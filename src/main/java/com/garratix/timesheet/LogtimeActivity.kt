/*
 * Shows a form for logging or editing one timesheet entry and sends it to the server. onCreate
 * fills the date and, when online, fetches projects and activities at the same time; each reply
 * fills a spinner whose first row is a placeholder. When the user picks rows, the labels and
 * server ids are stored in fields. postLogtime checks those fields and the text inputs, then calls
 * logtimeApi to create an entry or updatelogtimeApi to edit one, depending on Utils.editMode.
 * cancel clears the inputs and rebuilds both spinners, with isCancel stopping the edit-mode values
 * from being applied again.
 */
package com.garratix.timesheet

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.activities.ActivitesResponse
import com.garratix.timesheet.model.activities.Result
import com.garratix.timesheet.model.projects.ProjectsList
import com.garratix.timesheet.model.timesheet.Timesheet
import com.garratix.timesheet.utils.Utils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class LogtimeActivity: AppCompatActivity() {

    private var util: Utils? = null
    /**
     * Labels for the project spinner: the placeholder at index 0, then one name per server result,
     * so label index = result index + 1.
     */
    private var projectsList: ArrayList<String>? = ArrayList()
    /**
     * Activity spinner labels, laid out like projectsList: placeholder first, then one name per
     * entry of dev_list.
     */
    private var developmentList: ArrayList<String>? = ArrayList()
    private var pickedDate = "";
    private var projectValues = ""
    private var activityValues = ""

    /**
     * Activity results from the server, in the same order as developmentList minus its
     * placeholder; dev_id is taken from here by position - 1.
     */
    private var dev_list: List<Result>? = ArrayList()
    private var dev_id: Int= 0

    private var etDatePicker: AppCompatEditText? = null
    private var project_Spinner: AppCompatSpinner? = null
    private var dev_Spinner: AppCompatSpinner? = null
    private var etComments: AppCompatEditText? = null
    private var etBilledHours: AppCompatEditText? = null
    private var etWorkedHours: AppCompatEditText? = null
    private var txt_title: AppCompatTextView? = null
    private var etcancel: AppCompatButton? = null
    private var etgo: AppCompatButton? = null
    /**
     * Server id of the picked project; it stays 0 until a row other than the placeholder is
     * chosen.
     */
    private var pr_id: Int = 0
    /**
     * Set only by cancel; once true, loadProject and loadActivites no longer preselect or refill
     * the edit-mode values.
     */
    private var isCancel:Boolean = false
    /**
     * Project results from the server; pr_id is read from here by position - 1.
     */
    private var list: List<com.garratix.timesheet.model.projects.Result>? = ArrayList()

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logtime)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        etDatePicker = findViewById(R.id.date_picker)
        project_Spinner = findViewById(R.id.spinner_project)
        dev_Spinner = findViewById(R.id.spinner_development)
        etComments = findViewById(R.id.logCommonts)
        etBilledHours = findViewById(R.id.billedHours)
        etWorkedHours = findViewById(R.id.workedHours)
        txt_title = findViewById(R.id.txt_title)
        etcancel = findViewById(R.id.cancel)
        etgo = findViewById(R.id.go)

        util = Utils
        util!!.main(applicationContext)
        // The default date is today, as zero-padded dd/MM/yyyy.
        val formattedDate = SimpleDateFormat("dd/MM/yyyy").format(Date())
        pickedDate = formattedDate
        etDatePicker?.setText(
           pickedDate
        )

        // Stored session values are copied into Utils' shared fields before getProjects and
        // getActivities are started.
        Utils.access_token = util!!.get_accesstoken()
        Utils.client = util!!.get_client()
        Utils.expiry = util!!.get_expiry()
        Utils.uid = util!!.get_uid()
        Utils.ac_id = util!!.get_act_id().toString()
        Log.d("mode........",Utils.notificationMode.toString()+"---"+Utils.editMode)

        // Notification mode replaces today's date with Utils.yesterdaydate. The title set in this
        // block is always overwritten by the editMode check that follows, so editMode alone
        // decides the final title.
        if (Utils.notificationMode){
            etDatePicker?.setText(
                Utils.yesterdaydate
            )
            pickedDate = Utils.yesterdaydate
            txt_title?.setText(R.string.update_timesheet)
        }else{
            txt_title?.setText(R.string.create_timesheet)
        }
        if (Utils.editMode){
            txt_title?.setText(R.string.update_timesheet)
        }else{
            txt_title?.setText(R.string.create_timesheet)
        }

        etDatePicker?.setOnClickListener(View.OnClickListener {
           hideKeyboard(etDatePicker!!)
            datePicker()
        })
        // Both requests run at once and may finish in either order. Only getProjects shows the
        // progress dialog, and only its callbacks dismiss it.
        var net = Utils.isNet(applicationContext)
        if (net){
            getProjects()
            getActivities()
        }else{
            Toast.makeText(
                this@LogtimeActivity,
                R.string.nointernet,
                Toast.LENGTH_SHORT
            ).show()
        }


    }

    // hide keyboard when the date field is tapped
    fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @SuppressLint("SetTextI18n")
    fun datePicker(){
        // The dialog always opens on today's date, not on the date already in the field.
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                pickedDate = "" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year
                etDatePicker?.setText(
                    pickedDate
                )
            }, year, month, day
        )
        datePickerDialog.show()
    }

    /**
     * Fetches the project list and shows a progress dialog. The labels are built in the callback,
     * which Retrofit runs on the main thread, and the spinner is then filled through loadProject.
     */
    fun getProjects() {
        Utils.showProgress(
            this@LogtimeActivity,
            "Please wait..."
        )
        try {
           ApiUtils.getApiService().getProjectList(true)
                   .enqueue(object : Callback<ProjectsList> {
                       override fun onResponse(call: Call<ProjectsList>?, response: Response<ProjectsList>?) {
                           // isSuccessful is true only for HTTP codes 200 to 299; any other code
                           // shows the server's reason phrase in a toast.
                           if (response?.isSuccessful!!) {
                               Utils.dismissLoader(this@LogtimeActivity)
                               list = response?.body()?.result!!
                               // the spinner starts with a placeholder entry
                               for (i in 0 until list!!.size) {
                                   // Results A and B give ["Select Project", "A", "B"]. An empty
                                   // result adds nothing, so projectsList stays empty and
                                   // loadProject is not called.
                                   if(i==0){
                                       projectsList!!.add("Select Project")
                                       projectsList!!.add(list!![i].name)
                                   }else{
                                       projectsList!!.add(list!![i].name)
                                   }
                               }
                               Log.d("p_Name", "" + projectsList!!.size)
                               if (projectsList!!.isNotEmpty()) {
                                   loadProject(projectsList)
                               }
                           } else {
                               Utils.dismissLoader(this@LogtimeActivity)
                               Toast.makeText(
                                   this@LogtimeActivity,
                                   response!!.message(),
                                   Toast.LENGTH_SHORT
                               ).show()
                           }
                       }
                       // A network failure only logs and hides the dialog; the spinner keeps
                       // whatever it held before.
                       override fun onFailure(call: Call<ProjectsList>?, t: Throwable?) {
                           Log.d("loginAuthendication", "failure--$t")
                           Utils.dismissLoader(this@LogtimeActivity)
                       }
                   })
        } catch (e: Exception) {
            Utils.dismissLoader(
                this@LogtimeActivity
            )
            Log.d("loginAuthendication", "$e")
        }
    }

    /**
     * Fetches the activity list like getProjects does, but without showing a progress dialog. The
     * reply fills the activity spinner and, in edit mode, the text fields.
     */
    fun getActivities() {
        try {
            ApiUtils.getApiService().getActivityList().enqueue(object : Callback<ActivitesResponse> {
                override fun onResponse(call: Call<ActivitesResponse>?, response: Response<ActivitesResponse>?) {
                    if (response?.isSuccessful!!) {
                        dev_list = response?.body()?.result!!
                        // the spinner starts with a placeholder entry
                        for (i in 0 until dev_list!!.size) {
                            if(i==0){
                                developmentList!!.add("Select Activity")
                                developmentList!!.add(dev_list!![i].name)
                            }else{
                                developmentList!!.add(dev_list!![i].name)
                            }
                        }
                        if (developmentList!!.isNotEmpty()){
                            Log.d("p_Name", "enter..")
                            loadActivites(developmentList)
                        }
                    } else {
                        Toast.makeText(this@LogtimeActivity, response!!.message(), Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // A network failure is only logged, with no toast; the activity spinner stays
                // empty.
                override fun onFailure(call: Call<ActivitesResponse>?, t: Throwable?) {
                    Log.d("loginAuthendication", "failure--$t")
                }
            })
        } catch (e: Exception) {
            Utils.dismissLoader(
                this@LogtimeActivity
            )
            Log.d("loginAuthendication", "$e")
        }
    }

    /**
     * Gives the project spinner a new adapter, which puts its selection back on the placeholder.
     * In edit mode, it then selects the row whose name equals Utils.projectName and attaches the
     * listener that stores the user's pick.
     */
    fun loadProject(projectsList: ArrayList<String>?){
        try {
            val adapter = ArrayAdapter(
                this@LogtimeActivity,
                android.R.layout.simple_spinner_item,
                projectsList
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            project_Spinner!!.adapter = adapter
            if (!isCancel){
                if (Utils.editMode){
                    for (i in 0 until  list!!.size) {
                        // Names are matched exactly. If no name matches, the placeholder stays
                        // selected and pr_id stays 0.
                        if(Utils.projectName.equals(list!!.get(i).name)){
                            // position 0 is the placeholder entry
                            project_Spinner!!.setSelection(i + 1)
                            break
                        }
                    }

                }
            }
            if (project_Spinner != null) {
                project_Spinner!!.onItemSelectedListener = (object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Picking the placeholder changes nothing. For example, position 3 stores
                        // projectsList[3] as the label and list[2].id as pr_id.
                        if (list!!.isNotEmpty()&& position != 0) {
                            projectValues = projectsList!![position]
                            pr_id= list!![position-1].id
                            Log.d("onItemSelected....", projectValues)
                        }
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                })
            }
        }catch (e:Exception){

        }
    }

    /**
     * Fills the activity spinner. In edit mode, unless the form was cancelled, it also copies the
     * stored entry's date, comment and hours into the fields. The editable values therefore appear
     * only once the activity list has loaded.
     */
    fun loadActivites(developmentList: ArrayList<String>?){
        val adapter = ArrayAdapter(
            this@LogtimeActivity,
            android.R.layout.simple_spinner_item,
            developmentList
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dev_Spinner!!.adapter = adapter

        if (!isCancel){
            if (Utils.editMode){
                // This overwrites the date that onCreate set, including the yesterday date set in
                // notification mode.
                etDatePicker?.setText(
                    Utils.edit_date
                )
                etComments?.setText(
                    Utils.comments
                )
                etBilledHours?.setText(
                    Utils.billedHours
                )
                etWorkedHours?.setText(
                    Utils.workedHours
                )
            }
        }
        if (!isCancel){
            if (Utils.editMode){
                // The row matching Utils.activityName is selected, offset by one for the
                // placeholder. If no name matches, nothing is selected and dev_id stays at its old
                // value.
                for (i in 0 until  dev_list!!.size) {
                    if(Utils.activityName.equals(dev_list!!.get(i).name)){
                        // position 0 is the placeholder entry
                        dev_Spinner!!.setSelection(i + 1)
                        break
                    }
                }

            }
        }
        if (dev_Spinner != null) {
            dev_Spinner!!.onItemSelectedListener = (object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // For example, position 2 stores developmentList[2] as the label and
                    // dev_list[1].id as dev_id; position 0 is ignored.
                    if (dev_list!!.isNotEmpty()&& position != 0) {
                        activityValues = developmentList!![position]
                        dev_id =  dev_list!![position-1].id
                        Log.d("onItemSelected....", (""+dev_id)+"---"+dev_list!![position-1].name)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })
        }
    }

    /**
     * Checks the form in a fixed order: network, date, comment, project and activity, worked
     * hours, and then billed hours if entered. The first check that fails shows its own Snackbar
     * and stops. If all pass, the entry is created or, in edit mode, updated.
     */
    fun postLogtime(view: View){
        try {
            var net = Utils.isNet(applicationContext)
            if (net){
                val comment = etComments?.text.toString()
                val workedHours = etWorkedHours?.text.toString()
                val billedHours = etBilledHours?.text.toString()
                // The date is read back from the field, so a date typed there or filled in by edit
                // mode counts as well as one from the picker.
                pickedDate = etDatePicker?.text.toString()
                if(pickedDate.isNotEmpty()){
                    if (comment.isNotEmpty()){
                        // These stay "" until a non-placeholder item is picked, and cancel() sets
                        // them back to "". That includes the case where the lists never loaded for
                        // lack of network.
                        if(projectValues.isNotEmpty() && activityValues.isNotEmpty()){
                            if (workedHours.isNotEmpty() ){
                                if (billedHours.isNotEmpty()){
                                    // A value that does not parse as a number throws here, and the
                                    // outer catch ends the method silently, so nothing is sent.
                                    val WorkHours = workedHours.toFloat()
                                    val bilHours = billedHours.toFloat()
                                    // Worked 8 and billed 7.5 passes; worked 6 and billed 7 shows
                                    // the Snackbar. Equal values are accepted.
                                    if(WorkHours >= bilHours){
                                        if (!Utils.editMode){
                                            logtimeApi(comment,workedHours,billedHours)
                                        }else{
                                            updatelogtimeApi(comment,workedHours,billedHours)
                                        }

                                    }else{
                                        Snackbar.make(view, "Billed hours higher then Worked hours", Snackbar.LENGTH_SHORT).show()
                                    }

                                }else{
                                    // When billed hours are empty, the comparison is skipped and
                                    // the blank value is passed on.
                                    if (!Utils.editMode){
                                        logtimeApi(comment,workedHours,billedHours)
                                    }else{
                                        updatelogtimeApi(comment,workedHours,billedHours)
                                    }

                                }

                            }else{
                                Snackbar.make(view, "Please enter Worked hours", Snackbar.LENGTH_SHORT).show()
                            }
                        }else{
                            Snackbar.make(view, "Please check project and activity", Snackbar.LENGTH_SHORT).show()
                        }
                    }else{
                        Snackbar.make(view, "Please enter the comments", Snackbar.LENGTH_SHORT).show()
                    }
                }else{
                    Snackbar.make(view, "Please choose the date", Snackbar.LENGTH_SHORT).show()
                }
            }else{
                Snackbar.make(view, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
            }
        }catch (e:Exception){
            
        }
    }

    /**
     * Builds {"timesheet": {...}} from the form and the stored ids, then POSTs it as
     * application/json. The reply is handled on the main thread.
     */
    fun logtimeApi(comments: String,workedHours: String,billedHours: String){
        try {
            Utils.showProgress(this@LogtimeActivity, "Please wait, Adding the Logtime...")
            val json: JSONObject= JSONObject()
            // Both branches store a string, so billed_hours is always sent as text, and as "" when
            // left blank.
            if (billedHours.length != 0){
                json.put("billed_hours",billedHours)
            }else{
                json.put("billed_hours","")
            }
            json.put("account_id",Utils.get_act_id())
            json.put("activity_id",dev_id)
            json.put("comment", comments)
            json.put("date",pickedDate)
            json.put("project_id", pr_id)
            // Create sends worked_hours as a number (8 or 7.5, as validated above), while the
            // update request sends it as the raw string.
            json.put("worked_hours",workedHours.toDouble())
            var body = JSONObject()
            body.put("timesheet",json)
            var call =
                ApiUtils.getApiService().postLogtime(RequestBody.create(MediaType.parse("application/json"), body.toString()))
            call.enqueue(object : Callback<Timesheet> {
                override fun onResponse(call: Call<Timesheet>?, response: Response<Timesheet>?) {
                    Utils.dismissLoader(this@LogtimeActivity)
                    // On success, the comment and hours are cleared but the date and both spinners
                    // are kept, so another entry for the same project can be logged right away.
                    // editTime is set and notification mode is turned off.
                    if (response?.isSuccessful!!){
                        Utils.editTime = true
                        Toast.makeText(this@LogtimeActivity, response!!.body()?.message?:null.toString(), Toast.LENGTH_SHORT)
                            .show()
                        etComments!!.setText("")
                        etBilledHours!!.setText("")
                        etWorkedHours!!.setText("")
                        etComments!!.requestFocus()
                        Utils.notificationMode = false
                    }else{
                        // Retrofit gives a null body for responses that are not successful, so the
                        // toast in practice shows the HTTP reason phrase.
                        Toast.makeText(this@LogtimeActivity, response!!.body()?.message?:response.message(), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                override fun onFailure(call: Call<Timesheet>?, t: Throwable?) {
                    Log.d("loginAuthendication", "failure--$t")
                    Utils.dismissLoader(this@LogtimeActivity)
                }
            })
        }catch (e:Exception){

        }
    }

    /**
     * Sends the same fields as logtimeApi, except that worked_hours and billed_hours go as the raw
     * strings. The request goes to "timesheets/" plus Utils.timesheet_id. On success, it opens
     * MainActivity and closes this task.
     */
    fun updatelogtimeApi(comments: String,workedHours: String,billedHours: String){
        try {
            // The date is read again from the field, even though postLogtime has just done the
            // same.
            pickedDate = etDatePicker?.text.toString()
            Utils.showProgress(this@LogtimeActivity, "Please wait, Updating the Logtime...")

            val json: JSONObject= JSONObject()
            json.put("account_id",Utils.get_act_id())
            json.put("activity_id",dev_id)
            json.put("billed_hours",billedHours)
            json.put("comment", comments)
            json.put("date",pickedDate)
            json.put("project_id", pr_id)
            json.put("worked_hours",workedHours)
            var body = JSONObject()
            body.put("timesheet",json)
            var call =
                ApiUtils.getApiService().updateLogtime("timesheets/"+Utils.timesheet_id,RequestBody.create(MediaType.parse("application/json"), body.toString()))
            call.enqueue(object : Callback<Timesheet> {
                override fun onResponse(call: Call<Timesheet>?, response: Response<Timesheet>?) {
                    Utils.dismissLoader(this@LogtimeActivity)
                    if (response?.isSuccessful!!){
                        Toast.makeText(this@LogtimeActivity, response!!.body()?.message?:null.toString(), Toast.LENGTH_SHORT)
                            .show()
                        etComments!!.setText("")
                        etBilledHours!!.setText("")
                        etWorkedHours!!.setText("")
                        etComments!!.requestFocus()

                        // MainActivity is started before finishAffinity closes this activity and
                        // the ones below it in the task, so the user lands on a fresh main screen.
                        startActivity(Intent(this@LogtimeActivity,MainActivity::class.java))
                        finish()
                        finishAffinity()
                    }else{
                        Toast.makeText(this@LogtimeActivity, response!!.body()?.message?:response.message(), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                override fun onFailure(call: Call<Timesheet>?, t: Throwable?) {
                    Log.d("loginAuthendication", "failure--$t")
                    Utils.dismissLoader(this@LogtimeActivity)
                }
            })

        }catch (e:Exception){

        }
    }

    /**
     * Clears the comment and hour fields but leaves the date as it is. pr_id and dev_id keep their
     * old values, but because the stored labels are cleared, postLogtime blocks until new picks
     * are made.
     */
    fun cancel(view: View){
        try {
            etComments!!.text!!.clear()
            etBilledHours!!.text!!.clear()
            etWorkedHours!!.text!!.clear()
            isCancel = true
            // The spinners go back to their placeholders, so the picks made before are dropped
            // too; postLogtime then asks for a project and activity again.
            projectValues = ""
            activityValues = ""
            // Both spinners are rebuilt only when both lists have loaded. Because isCancel is now
            // true, the new adapters stay on their placeholders and the edit-mode text is not
            // refilled.
            if (projectsList!!.isNotEmpty() && developmentList!!.isNotEmpty()){
                loadProject(projectsList)
                loadActivites(developmentList)
            }
            }catch (e:Exception){
                Log.d("fffffffffffffffff", e.message)
            }
    }
}
