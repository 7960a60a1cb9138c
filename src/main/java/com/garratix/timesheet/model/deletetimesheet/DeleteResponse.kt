/*
 * Holds a success flag and a message, which Gson reads from matching JSON keys.
 */
package com.garratix.timesheet.model.deletetimesheet

import com.google.gson.annotations.SerializedName

data class DeleteResponse(
	@field:SerializedName("success")
	val success: Boolean,

	@field:SerializedName("message")
	val message: String
)
