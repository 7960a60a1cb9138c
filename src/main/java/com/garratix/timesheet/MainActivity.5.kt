package com.garratix.timesheet

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.support.design.widget.TextInputEditText
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.logout.LogoutResponse
import com.garratix.timesheet.service.MyService
import com.garratix.timesheet.support.CalendarHelper
import com.garratix.timesheet.utils.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var pickedToDate = ""
    private var pickedFromDate = ""
    private var fromBewteen: AppCompatEditText? = null
    private var toBewteen: AppCompatEditText? = null


    /**
     * The progress loader is dismissed on every exit path: success, error response, network
     * failure, and any exception thrown while building or enqueueing the call.
     */
    private fun logout() {
        try {
            Utils.showProgress(this,"Please Wait...")
            val call = ApiUtils.getApiService().logOut()
            call.enqueue(object : Callback<LogoutResponse> {

                override fun onResponse(call: Call<LogoutResponse>, response: Response<LogoutResponse>) {
                    Utils.dismissLoader(applicationContext)
                    val apiResponse = response.body()
                    // A non-success response only logs, so the user stays signed in and on this
                    // screen.
                    if (response.isSuccessful) {
                        Log.d("getSharedPreferences", "" + apiResponse)
                        // The employee id is cleared to an empty string rather than removed, and
                        // the background service is stopped before the login screen opens.
                        Utils.save_emp_id(applicationContext, "")
                        this@MainActivity.stopService(Intent(this@MainActivity, MyService::class.java))
                        val loginIntent = Intent(applicationContext, LoginActivity::class.java)
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this@MainActivity.startActivity(loginIntent)
                        this@MainActivity.finish()
                        // finishAffinity also closes the activities beneath this one, so Back
                        // cannot return to signed-in screens.
                        this@MainActivity.finishAffinity()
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
        val cal = Calendar.getInstance()
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // Locale.US keeps the digits ASCII whatever the device locale is, so the stored string
            // always has the yyyy/MM/dd form.
            val format = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            fromBewteen?.setText(format.format(cal.time))
            pickedFromDate=format.format(cal.time)

        }
        val dialog = DatePickerDialog(
            this, date, cal
                .get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
        // Future dates cannot be picked. The dialog opens on today because cal is read before the
        // listener changes it.
        dialog.datePicker.maxDate = CalendarHelper.currentDateInMills
        dialog.show()
    }
    fun showDatePicker1() {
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
        inflater.inflate(R.menu.my_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Logout and charts need a network connection. Handled items return true, and anything else
     * goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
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
                    // The edit-time flag is reset before Charts opens.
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
        // This picks the Monday of the current week under the default locale's first day of week.
        // Where weeks start on Sunday, a Sunday moves forward to the next day.
        gCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        dateFormat.parse("${gCalendar.get(Calendar.YEAR)}-" + (gCalendar.get(Calendar.MONTH) + 1)
            .toString() + "-" + (gCalendar.get(Calendar.DAY_OF_MONTH) - 1))
        // The start date is formatted from gCalendar itself, so it is that Monday in yyyy-MM-dd
        // form.
        Utils.startDate = dateFormat.format(gCalendar.time)
        // Monday plus 5 days gives Saturday as the end date.
        gCalendar.add(Calendar.DAY_OF_MONTH ,5)
        dateFormat.parse("${gCalendar.get(Calendar.YEAR)}-" + (gCalendar.get(Calendar.MONTH) + 1)
            .toString() + "-" + (gCalendar.get(Calendar.DAY_OF_MONTH) - 1))
        Utils.endDate = dateFormat.format(gCalendar.time)
        // This runs only after both Utils.startDate and Utils.endDate have been set.
        loadSummary()
    }

    @SuppressLint("InflateParams")
    private fun changePassword() {
        val builder = LayoutInflater.from(this)
        val view = builder.inflate(R.layout.change_password, null)
        val etPassword = view.findViewById<TextInputEditText>(R.id.changePassword)
        val etconfirmPassword = view.findViewById<TextInputEditText>(R.id.confirmPassword)


        val alertDialog = android.support.v7.app.AlertDialog.Builder(this)
            .setView(view)
            .setTitle("Change Passward")
            .setPositiveButton("Submit", null)
            .setNegativeButton("Cancel", null)
            .show()
        // Back and outside taps are ignored, so only Cancel or a valid submit closes the dialog.
        alertDialog.setCancelable(false)
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        positiveButton.setOnClickListener(View.OnClickListener {

            val ePassword = etPassword?.text.toString()
            val cPassword = etconfirmPassword?.text.toString()

            // Checks run in order: network, password present, confirmation present, then a match.
            // Only the first failure is reported.
            if (Utils.isNet(applicationContext)) {
                if (ePassword.isNotEmpty()) {
                    if (cPassword.isNotEmpty()) {
                        if (ePassword == cPassword) {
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
}
