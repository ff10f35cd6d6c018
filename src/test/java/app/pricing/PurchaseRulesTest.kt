/*
 * Unit-tests PriceFormatter's texts and the toSkuParams mapping on one Package, without starting
 * the app. The test class implements PackageSkuMapper so that toSkuParams can be called on a
 * Package. The default locale is set to Germany before formatting. Expected numbers are built with
 * String.format under that same default, so their decimal separators match.
 */
package app.pricing

import app.billing.PackageSkuMapper
import app.billing.ProductIdentifier
import app.billing.SkuParams
import app.billing.SkuType
import de.raldarel.android.db.entity.Package
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Locale

/** The price texts and the package type's store SKU that the purchase screens rest on. */
class PurchaseRulesTest : PackageSkuMapper {

    private val formatter = PriceFormatter()
    /**
     * priceInfo carries padding and an asterisk. The summary expectation below shows that
     * formatSummary reduces it to "per year".
     */
    private val pkg = Package(id = "p", productId = "gold", activeAndroidId = "a1", packageType = "customer",
        priceInfo = " per year * ", price = 7.5, currencyCode = "EUR")

    @Test
    fun priceTextsFormatScaleAndStayEmptyWithoutStoreData() {
        Locale.setDefault(Locale.GERMANY)
        assertEquals("€", formatter.currencySymbol(pkg))
        // The offer's comparison price is the price scaled up by 100/75.
        assertEquals(String.format("%.2f", 10.0) + " €", formatter.formatPriceWithCurrency(pkg))
        assertEquals("for " + String.format("%.2f", 7.5) + " € / per year", formatter.formatSummary(pkg))

        val noStoreData = pkg.copy(price = null, currencyCode = null, priceInfo = null)
        assertEquals("", formatter.formatPriceOnly(noStoreData))
        assertEquals("", formatter.formatPriceWithCurrency(noStoreData))
        // Without store data, each value is empty, but the fixed word and separators of the
        // summary remain.
        assertEquals("for  / ", formatter.formatSummary(noStoreData))
    }

    @Test
    fun packageTypeGivesTheStoreSkuTypeAndOnlyBuyableTypesHaveOne() {
        assertEquals(SkuParams(ProductIdentifier("gold", "a1"), SkuType.Subscription), pkg.toSkuParams())
        assertEquals(SkuType.Product, pkg.copy(packageType = "buy").toSkuParams()!!.type)
        // Each type is also passed as the assertion message, so a failure names the type that had
        // a SKU.
        listOf("free", "gift", "business", "subscription").forEach { assertNull(it, pkg.copy(packageType = it).toSkuParams()) }
    }
}
