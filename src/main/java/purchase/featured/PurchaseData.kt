/*
 * Carries the ready-made texts and flags for one featured purchase screen. Data-class equality
 * lets the view model skip identical repeats.
 */
package purchase.featured

data class PurchaseData(
  val packageId:String,
  val featuredTitle: String,
  val firstBullet: String,
  val secondBullet: String,
  val thirdBullet: String,
  val price: String,
  val currency: String,
  val priceInfo: String,
  val purchaseButton: String,
  val allOptionsButton: String,
  val showAllOptionsButton : Boolean,
  val purchaseType: LibraryViewState,
  val smallPrint: String
)
