/*
 * Wraps a user activity that arrives under the JSON key "activity".
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkActivity(
    @SerializedName("activity")
    val networkUserActivity: NetworkUserActivity
)
