/*
 * Describes one package as JSON, with SerializedName mapping each snake_case key onto a camel-case
 * property. Only id is declared non-null. Every other property, including all the Boolean flags,
 * is nullable, so callers must handle null for each one.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class ServerPackage(
    val id: String,
    val name: String?,
    @SerializedName("package_type")
    val packageType: String?,
    @SerializedName("product_id")
    val productId: String?,

    @SerializedName("active_android_id")
    val activeAndroidId: String?,
    @SerializedName("is_available_for_purchase")
    val isAvailableForPurchase: Boolean?,
    @SerializedName("is_premium")
    val isPremium: Boolean?,
    @SerializedName("is_featured")
    val isFeatured: Boolean?,
    @SerializedName("price_info")
    val priceInfo: String?,
    @SerializedName("is_offer")
    val isOffer: Boolean?,
    @SerializedName("is_enrolled")
    val isEnrolled: Boolean?
)
