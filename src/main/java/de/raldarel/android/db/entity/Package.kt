/*
 * Room table row for a synced package, holding its name and product ids, availability, premium,
 * featured and offer flags, optional pricing fields and an enrollment flag. packageType is a plain
 * String, and the Type constants are its named values.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Package.TABLE_NAME)
data class Package(
  @PrimaryKey(autoGenerate = true)
  override var _id: Long = 0,

  override var id: String = "",

  val name: String = "",

  val productId: String = "",

  val activeAndroidId: String = "",

  val packageType: String = "",

  val isAvailable: Boolean = false,

  val isPremium: Boolean = false,

  val isFeatured: Boolean = false,

  val priceInfo: String? = "",

  val isOffer: Boolean = false,

  val description: String? = null,

  val price: Double? = null,

  val currencyCode: String? = null,

  val isEnrolled: Boolean = false

) : SyncEntity {

  /**
   * These are plain string constants rather than an enum, so a packageType outside this set is
   * still stored as it is.
   */
  object Type {
    const val Business = "business"
    const val Buy = "buy"
    const val Gift = "gift"
    const val Free = "free"
    const val Customer = "customer"
  }

  companion object {
    const val TABLE_NAME = "package"
  }
}
