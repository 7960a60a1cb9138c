/*
 * Wraps the Data object that Gson reads from the JSON "data" key.
 */
package com.garratix.timesheet.model.login

import com.google.gson.annotations.SerializedName

data class LoginResponse(

	@field:SerializedName("data")
	val data: Data

)
