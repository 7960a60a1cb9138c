package com.garratix.timesheet.api

object ApiUtils {

    /**
     * Retrofit rejects a base URL that does not end in "/". The system property timesheet.api.url,
     * read once on first use, points the app at another server.
     */
    val BASE_URL = System.getProperty("timesheet.api.url", "https://timesheet-api.example/")

    /**
     * Each call creates a new service proxy over the one cached Retrofit client.
     */
    fun getApiService(): APIService =
        RetrofitClient.getClient(BASE_URL)!!.create(APIService::class.java)
}
