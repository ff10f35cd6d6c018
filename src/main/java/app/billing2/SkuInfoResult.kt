/*
 * SKU detail lookup outcome, also a BillingResult: success carries details; failure carries
 * response code, message and possibly-null list.
 */
package app.billing2

import app.billing.SkuInfo

sealed class SkuInfoResult : BillingResult() {
    data class SkuInfoSuccess(val skuInfoList: List<SkuInfo>) : SkuInfoResult()

    data class SkuInfoFailure(
        val skuInfoList: List<SkuInfo>?,
        val responseCode: BillingResponseCode,
        val message: String
    ) : SkuInfoResult()
}
