/*
 * Carries a success flag and a message, with no SerializedName key mappings.
 */
package com.garratix.timesheet.model.forgotpassword

data class ForgotResponse(
   val success: Boolean,
   val message: String
)
