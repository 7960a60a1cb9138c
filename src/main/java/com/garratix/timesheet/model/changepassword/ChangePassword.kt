/*
 * Gson target for the updateUser reply: a success flag and a message.
 */
package com.garratix.timesheet.model.changepassword

data class ChangePassword(val success: Boolean, val message: String)
