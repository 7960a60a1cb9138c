/*
 * Login screen that prefills stored credentials, checks the network, email and password in that
 * order, and posts them as JSON through the shared API service. A successful reply is unpacked
 * into Utils storage: user fields from the body and session values from the response headers. The
 * app then starts MyService if it is not listed as running, opens MainActivity and clears this
 * task. Utils must be set up with main in onCreate before its stored values are read. The
 * forgot-password dialog writes its input field into etEmail, which its Submit handler reads
 * before posting the email and showing the server's message.
 */
package com.garratix.timesheet

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.garratix.timesheet.api.ApiUtils
import com.garratix.timesheet.model.forgotpassword.ForgotResponse
import com.garratix.timesheet.model.login.LoginResponse
import com.garratix.timesheet.service.MyService
import com.garratix.timesheet.utils.Utils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    private lateinit var btn_login: AppCompatButton
    private lateinit var etlog_Email: AppCompatEditText
    private lateinit var etlog_Pass: AppCompatEditText
    /**
     * Replaced each time the forgot dialog is inflated, so it always points at the field of the
     * newest dialog.
     */
    private var etEmail:TextInputEditText?=null
    private lateinit var util:Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_login)

        etlog_Email = findViewById(R.id.log_email)
        etlog_Pass = findViewById(R.id.log_password)
        btn_login = findViewById(R.id.go)


        // util and Utils name the same singleton; main gets the application context before the
        // get_ calls below use it.
        util = Utils
        util.main(applicationContext)

        // Prefill the stored email, and the password where one is stored (sign-in keeps none)
        if (util.get_emp_email().isNotEmpty()){
            etlog_Email.setText(util.get_emp_email())
            if (util.get_password().isNotEmpty()){
                etlog_Pass.setText(util.get_password())
            }
        }


    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard however it was opened; any view in this window supplies a
        // usable token.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onBackPressed() {
        Log.d("onBackPressed", "onBackPressed")
        finish()
    }

    // Validates the entered email and password and then logs in
    fun login(view: View) {
        // Uses the button's token rather than the clicked view's; both belong to the same window.
        hideKeyboard(btn_login)
        if (Utils.isNet(applicationContext)) {

            val eMail = etlog_Email.text.toString()
            val ePass = etlog_Pass.text.toString()

            if (isValidEmail(eMail)) {
                // Neither value is trimmed, so a password of only spaces passes this check.
                if (ePass.isNotEmpty()) {
                    loginAuthendication(eMail, ePass, view)
                } else {
                    Snackbar.make(view, "Please enter the password", Snackbar.LENGTH_SHORT).show()
                }
            } else {
                Snackbar.make(view, "Please check the Email ID", Snackbar.LENGTH_SHORT).show()
            }
        } else {
            Snackbar.make(view,R.string.nointernet,Snackbar.LENGTH_SHORT).show()
        }
    }

    // Posts the credentials to the server, stores the returned user data and session headers,
    // and then opens MainActivity
    fun loginAuthendication(eMail: String, ePass: String, view: View) {

        // Only covers building and enqueueing the request; the callbacks run later and are outside
        // this try.
        try {
            // Every path below (success, error code, failure, exception) dismisses this loader.
            Utils.showProgress(this,"Please wait...")
            val postdata = JSONObject()
            postdata.put("email", eMail)
            postdata.put("password", ePass)
            // The body sent is {"email":..., "password":...} with a JSON content type.
            val body = RequestBody.create(MediaType.parse("application/json"), postdata.toString())
            ApiUtils.getApiService().registrationPost(body).enqueue(object :
                Callback<LoginResponse> {

                @SuppressLint("CommitPrefEdits")
                override fun onResponse(call: Call<LoginResponse>?, response: Response<LoginResponse>?) {
                    // isSuccessful means an HTTP 2xx code; a 401, for example, lands in the else
                    // branch.
                    if (response!!.isSuccessful) {
                        val intent = Intent(applicationContext, MyService::class.java)
                            Utils.dismissLoader(this@LoginActivity)
                        // Each field is unwrapped with !!, so a 2xx body must carry data with
                        // emp_id, id, name, email and attachment set.
                        Utils.save_emp_id(applicationContext,response.body()?.data?.emp_id!!)
                        Utils.save_act_id(applicationContext,response.body()?.data?.id!!)
                        // A header missing from the reply is stored as the text "null", because
                        // toString is called on the nullable value.
                        Utils.save_accesstoken(applicationContext,response.headers().get("access-token").toString())
                        Utils.save_client(applicationContext,response.headers().get("client").toString())
                        Utils.save_expiry(applicationContext,response.headers().get("expiry").toString())
                        Utils.save_uid(applicationContext,response.headers().get("uid").toString())
                        // The password itself is not kept on the device; saving it empty also
                        // clears one kept before.
                        Utils.save_pass(applicationContext,"")
                        Utils.save_name(applicationContext,response.body()?.data?.name!!)
                        Utils.save_email(applicationContext,response.body()?.data?.email!!)
                        Utils.save_attachement(applicationContext,response.body()?.data?.attachment!!)

                        // Scans running services by class name, so startService is not called
                        // again when MyService is already listed.
                        if (!isServiceRunning(MyService::class.java)) {
                            startService(intent)
                        }

                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                            // finishAffinity also finishes activities below this one in the task,
                            // so Back from MainActivity cannot return to a previous screen.
                            finishAffinity()
                    } else {
                            Utils.dismissLoader(this@LoginActivity)
                        Snackbar.make(view, "Invalid login credentials. Please try again", Snackbar.LENGTH_SHORT).show()
                    }
                }
                override fun onFailure(call: Call<LoginResponse>?, t: Throwable?) {
                    // onFailure covers errors where no HTTP response was read, such as a lost
                    // connection or a body that could not be parsed; the throwable's text is shown
                    // as is.
                    Log.d("loginAuthendication", "failure--$t")
                        Utils.dismissLoader(this@LoginActivity)
                    Toast.makeText(this@LoginActivity, "$t", Toast.LENGTH_SHORT).show()
                }
            })
        } catch (e: Exception) {
            Log.d("loginAuthendication", e.toString())
            // Hides the loader that showProgress may already have opened before the exception.
            Utils.dismissLoader(this)
        }

    }

    fun forgotPassword(view: View){
        // This local view shadows the parameter, which is otherwise unused.
        val view = LayoutInflater.from(this).inflate(R.layout.forgot_dialog, null)
        etEmail = view.findViewById(R.id.forgot_edittext)
        val alertDialog = AlertDialog.Builder(this)
            .setView(view)
            .setTitle("Forgot Password")
            .setPositiveButton("Submit", null)
            .setNegativeButton("Cancel", null)
            .setCancelable(false)
            .show()
        // Own click listener so the dialog stays open when the input is invalid
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // getButton only returns the buttons after show(), so these listeners must be set after
        // the dialog is shown.
        positiveButton.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // If etEmail were null, this would produce the text "null", which then fails the
                // email check.
                val eMail = etEmail?.text.toString()
                Log.d("eMail",eMail)
                // Uses this activity's own isNet, while login uses Utils.isNet.
                if (isNet(applicationContext)) {
                    if (isValidEmail(eMail)) {
                        // The dialog closes before the request, so a failed request leaves no
                        // dialog open to retry from.
                        alertDialog.dismiss()
                        forgotPassword(eMail)
                    }else{
                        Toast.makeText(this@LoginActivity,"Please check the Email ID",Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(this@LoginActivity,R.string.nointernet,Toast.LENGTH_SHORT).show()
                }
            }
        })
        val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                alertDialog.dismiss()
            }
        })
    }

    /**
     * Overload taking the typed address; it posts {"email":...} and reports the result only
     * through a Toast.
     */
    fun forgotPassword(eMail:String){
        Utils.showProgress(this,"Please wait...")
        val postdata = JSONObject()
        postdata.put("email", eMail)
        val body = RequestBody.create(MediaType.parse("application/json"), postdata.toString())
        ApiUtils.getApiService().forgotPassword(body).enqueue(object :
            Callback<ForgotResponse> {

            override fun onResponse(call: Call<ForgotResponse>?, response: Response<ForgotResponse>?) {
                // Dismissed first, so the loader closes whichever branch runs.
                Utils.dismissLoader(this@LoginActivity)
                if (response!!.isSuccessful) {
                    // A 2xx reply is expected to carry a body with a message; !! throws if it is
                    // null.
                    Toast.makeText(this@LoginActivity,response.body()!!.message,Toast.LENGTH_SHORT).show()
                }else{
                    // Unsuccessful responses carry no parsed body
                    Toast.makeText(this@LoginActivity,response.body()?.message ?: response.message(),Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<ForgotResponse>?, t: Throwable?) {
                Log.d("loginAuthendication", "failure--$t")
                // Only logged under the login tag; the user sees the loader close with no message.
                Utils.dismissLoader(this@LoginActivity)
            }
        })
    }

    fun isNet(context: Context): Boolean {
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which counts as offline.
        val networkInfo = conn.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    fun isValidEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }


    @SuppressLint("ServiceCast")
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On newer Android versions this list holds only the caller's own services, which is
        // enough to find MyService here.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
}
