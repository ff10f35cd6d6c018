/*
 * Opens the purchase small-print privacy policy and terms pages by reading each URL from string
 * resources and passing it to IntentHelper.
 */
package app.pricing

import android.content.Context
import app.IntentHelper
import de.raldarel.android.R

class PurchaseSmallPrintLinks(
    private val context: Context,
    private val intentHelper: IntentHelper
) {

    fun openPrivacyPolicy() = openUrlResource(R.string.Purchase_SmallPrint_PrivacyPolicyURL)

    fun openTermsConditions() = openUrlResource(R.string.Purchase_SmallPrint_TermsConditionsURL)

    private fun openUrlResource(resourceId: Int) {
        intentHelper.openUrl(context.getString(resourceId))
    }
}
