/*
 * Declares the HTTP endpoints of the timesheet server as a Retrofit interface. RetrofitClient
 * turns it into a proxy whose methods each return an unexecuted Call, which the caller must
 * execute or enqueue. Relative paths resolve against ApiUtils.BASE_URL. Request bodies arrive as
 * prebuilt RequestBody values, so callers serialize the JSON themselves.
 */
package com.garratix.timesheet.api

import com.garratix.timesheet.model.activities.ActivitesResponse
import com.garratix.timesheet.model.changepassword.ChangePassword
import com.garratix.timesheet.model.deletetimesheet.DeleteResponse
import com.garratix.timesheet.model.forgotpassword.ForgotResponse
import com.garratix.timesheet.model.login.LoginResponse
import com.garratix.timesheet.model.logout.LogoutResponse
import com.garratix.timesheet.model.projects.ProjectsList
import com.garratix.timesheet.model.summary.SummaryResponse
import com.garratix.timesheet.model.timesheet.Timesheet
import com.garratix.timesheet.model.userdetails.UserDetails

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface APIService {

    @POST("accounts/sign_in")
    fun registrationPost(@Body request: RequestBody): Call<LoginResponse>


    @DELETE("accounts/sign_out")
    fun logOut(): Call<LogoutResponse>

    @GET("timesheets")
    fun getSummary(@Query("page_no") page_no: Int):Call<SummaryResponse>


    @GET
    fun getUserdetails(@Url url: String): Call<UserDetails>


    @GET("activities")
    fun getActivityList(): Call<ActivitesResponse>

    @GET("projects")
    fun getProjectList(@Query("default") default: Boolean): Call<ProjectsList>

    @GET
    fun getweekSummary(@Url url: String):Call<SummaryResponse>
    @GET
    fun filterProject(@Url url: String):Call<SummaryResponse>

    @POST("timesheets/")
    fun postLogtime(@Body request: RequestBody):Call<Timesheet>

    @PUT
    fun updateLogtime(@Url url : String,@Body request: RequestBody):Call<Timesheet>
    @PUT
    fun updateUser(@Url url : String,@Body request: RequestBody):Call<ChangePassword>
    /**
     * Hits the same timesheets path as getSummary but filters by a date range; the date strings go
     * out unchanged, so matching the server's format is up to the caller.
     */
    @GET("timesheets")
    fun getChartdata(@Query("start_date") defStartTime:String, @Query("end_date") defEndTime:String): Call<SummaryResponse>

    @POST("forgot_password")
    fun forgotPassword(@Body  request: RequestBody):Call<ForgotResponse>

    @DELETE
    fun deletelogTime(@Url url : String):Call<DeleteResponse>
}
