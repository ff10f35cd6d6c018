package purchase.featured

/**
 * How the featured package is priced: plainly, or as an offer with a struck-through comparison
 * price and a discount badge.
 */
sealed class LibraryViewState {
  object Standard : LibraryViewState()
  data class Offer(val priceText: String, val strikethroughText: String, val discountText: String) : LibraryViewState()
}
