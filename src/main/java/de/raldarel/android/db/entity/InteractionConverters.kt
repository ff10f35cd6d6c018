/*
 * Room type converters that store CoachInteraction's ActionType, ButtonRole and InvokedAction
 * enums as strings and read them back by a case-insensitive name match.
 */
package de.raldarel.android.db.entity

import androidx.room.TypeConverter
import converter.EnumConverter

object InteractionConverters : EnumConverter<Enum<*>>() {
  @JvmStatic
  @TypeConverter
  fun fromActionType(enumValue: CoachInteraction.ActionType): String {
    return convertFromEnum(enumValue)
  }

  @JvmStatic
  @TypeConverter
  fun toActionType(name: String): CoachInteraction.ActionType? {
    // Both "foo" and "FOO" match a constant FOO; a name that matches no constant returns null
    // instead of throwing.
    return CoachInteraction.ActionType.values().find { it.name.equals(name, true) }
  }

  @JvmStatic
  @TypeConverter
  fun fromButtonRole(enumValue: CoachInteraction.ButtonRole?): String? {
    // A null value stays null, and only a non-null value reaches convertFromEnum.
    return enumValue?.run { convertFromEnum(this) }
  }

  @JvmStatic
  @TypeConverter
  fun toButtonRole(name: String?): CoachInteraction.ButtonRole? {
    // This is the same lookup as toActionType, run only when the stored string is non-null.
    return name?.let { enumValue ->
      CoachInteraction.ButtonRole.values().find { it.name.equals(enumValue, true) }
    }
  }

  @JvmStatic
  @TypeConverter
  fun fromInvokedAction(enumValue: CoachInteraction.InvokedAction?): String? {
    return enumValue?.run { convertFromEnum(this) }
  }

  @JvmStatic
  @TypeConverter
  fun toInvokedAction(name: String?): CoachInteraction.InvokedAction? {
    return name?.let { enumValue ->
      CoachInteraction.InvokedAction.values().find { it.name.equals(enumValue, true) }
    }
  }
}
