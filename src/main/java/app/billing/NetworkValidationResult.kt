/*
 * Holds the packages and payment meditations split out of one validation response.
 */
package app.billing

import de.raldarel.android.network.model.NetworkPackage
import de.raldarel.android.network.model.NetworkPaymentsMeditation

data class NetworkValidationResult(
    val activePackages: List<NetworkPackage>,
    val paymentsMeditations: List<NetworkPaymentsMeditation>
)
