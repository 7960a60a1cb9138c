package com.google.firebase.remoteconfig

/**
 * Stand-in for Firebase Remote Config, which no registry here serves: the members the app calls,
 * values held in memory and set only by a caller through setDefaults. A missing key answers
 * false or "", as Firebase does.
 */
class FirebaseRemoteConfig private constructor() {

    private val values = HashMap<String, Any>()

    fun setDefaults(defaults: Map<String, Any>) {
        values.clear()
        values.putAll(defaults)
    }

    fun getBoolean(key: String): Boolean = values[key]?.toString()?.toBoolean() ?: false

    fun getString(key: String): String = values[key]?.toString() ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
