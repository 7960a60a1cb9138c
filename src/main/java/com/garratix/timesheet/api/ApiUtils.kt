package com.garratix.timesheet.api

object ApiUtils {

    /**
     * Retrofit rejects a base URL that does not end in "/".
     */
    val BASE_URL = "https://timesheet-api.example/"

    /**
     * Each call creates a new service proxy over the one cached Retrofit client.
     */
    fun getApiService(): APIService =
        RetrofitClient.getClient(BASE_URL)!!.create(APIService::class.java!!)
}
