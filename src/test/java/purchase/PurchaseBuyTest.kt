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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testing.appDb
import testing.db
import testing.entitle
import testing.freshDatabase
import testing.onIo
import testing.startSignedIn
import testing.waitFor

private fun unlocked(id: String) = onIo { appDb().meditationSingleDao().findById(id)?.isUnlocked ?: false }

/** Buying, through MainActivity as the program joins it: only the server's payments answer unlocks. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class PurchaseBuyTest {

    @After
    fun dropDatabase() = freshDatabase()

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

/** PurchaseValidator as the app starts it: a later validation replaces the rows that an earlier one stored. */
@RunWith(RobolectricTestRunner::class)
class PurchaseRevalidationTest {

    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun aSecondValidationReplacesTheStoredRows() {
        startSignedIn("/library", "jo@example.org", "Jo")
        waitFor { unlocked("med-breath") }
        // A row that the server's answer no longer holds.
        entitle("med-sleep")
        // The user's language changes: the validator asks the server again.
        db { userStore().run { updateUser(get()!!.copy(languageCode = "de")) } }
        waitFor("the second validation to replace the rows") { !unlocked("med-sleep") }
        assertTrue(unlocked("med-breath"))
    }
}
