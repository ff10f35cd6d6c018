package purchase

import android.view.View
import android.widget.TextView
import app.None
import app.billing.ProductIdentifier
import app.billing.SkuParams
import app.billing.SkuType
import app.store.AppStore
import de.raldarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testing.appDb
import testing.freshDatabase
import testing.onIo
import testing.startSignedIn
import testing.waitFor

/** Buying, through MainActivity as the program joins it: only the server's payments answer unlocks. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class PurchaseBuyTest {

    @After
    fun dropDatabase() = freshDatabase()

    private fun unlocked(id: String) = onIo { appDb().meditationSingleDao().findById(id)?.isUnlocked ?: false }

    @Test
    fun buyAsksTheBillingClientButOnlyTheServersPaymentsAnswerUnlocks() {
        val activity = startSignedIn("/purchase", "lu@example.org", "Lu")
        // The button takes taps once the package has come: its text is the package's.
        waitFor { activity.findViewById<TextView>(R.id.purchaseFeaturedPurchaseButton)?.run { isShown && text.isNotEmpty() } == true }
        // PurchaseValidator has stored the server's answer: free meditations open, premium ones locked.
        waitFor { unlocked("med-breath") }
        assertFalse(unlocked("med-sleep"))

        activity.findViewById<View>(R.id.purchaseFeaturedPurchaseButton)!!.performClick()
        assertEquals(SkuParams(ProductIdentifier("premium_yearly", "premium_yearly"), SkuType.Subscription),
            AppStore.state.purchaseState.purchaseIntent.value.getOrNull())
        repeat(40) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        // The billing client has no store to talk to: no transaction, nothing unlocked.
        assertEquals(None, AppStore.state.purchaseState.transaction.value)
        assertFalse(unlocked("med-sleep"))
    }
}
