/*
 * Gson fills the id, name and email from JSON keys, taking the email from account_email.
 */
package com.garratix.timesheet.model.login

import com.google.gson.annotations.SerializedName

data class Account(

	@field:SerializedName("id")
	val id: Int,

	@field:SerializedName("name")
	val name: String,

	@field:SerializedName("account_email")
	val account_email:String
)
