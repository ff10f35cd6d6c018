/*
 * Decides whether a single CoachFilter holds by comparing its stored string value against live
 * values fetched from the two supplier functions. matches rejects filters lacking a parameter,
 * value or operator, then evaluate routes segment parameters to a list membership check and all
 * others to a typed comparison. For the typed path the reference value is fetched first, and its
 * runtime class decides how the filter's string is parsed, so both sides share a type before they
 * are compared.
 */
package app.coach.filter

import app.logging.logger
import app.util.AppVersion
import app.util.HoursMinutes
import de.raldarel.android.db.entity.CoachFilter
import kotlin.reflect.KClass

class CoachFilterMatcher(
  private val valueSupplier: (CoachFilter.Parameter, String?, String?) -> Comparable<*>,
  private val listValueSupplier: (CoachFilter.Parameter) -> List<String>
) {

  private val logger = logger()

  private fun isSegmentParameter(parameter: CoachFilter.Parameter): Boolean =
    parameter in listOf(
      CoachFilter.Parameter.ON_AB_CAMPAIGN,
      CoachFilter.Parameter.IS_IN_SEGMENT
    )

  /**
   * a is the reference value and b the parsed filter value, so GT means the reference is greater;
   * the ordering operators cast without a check and depend on both sides having the same type.
   */
  private fun compare(operator: CoachFilter.Operator, a: Comparable<*>, b: Comparable<*>): Boolean {
    return when (operator) {
      CoachFilter.Operator.GT -> (a as Comparable<Any>) > b
      CoachFilter.Operator.LT -> (a as Comparable<Any>) < b
      CoachFilter.Operator.GTE -> (a as Comparable<Any>) >= b
      CoachFilter.Operator.LTE -> (a as Comparable<Any>) <= b
      CoachFilter.Operator.EQ -> a == b
      CoachFilter.Operator.NOT -> a != b
    }
  }

  private fun matchesList(operator: CoachFilter.Operator, list: List<String>, value: String): Boolean =
    when (operator) {
      CoachFilter.Operator.EQ -> list.contains(value)
      CoachFilter.Operator.NOT -> !list.contains(value)
      else -> error("Operator $operator has been used but only EQ, NOT are supported on lists")
    }

  /**
   * Unknown types throw IllegalStateException, a malformed Int throws NumberFormatException, and
   * toBoolean yields false for anything but "true" ignoring case.
   */
  private fun parseValue(value: String, type: KClass<*>): Comparable<*> {
    val tValue: Comparable<*> = if (type == String::class) {
      value
    } else if (type == Boolean::class) {
      value.toBoolean()
    } else if (type == Int::class) {
      value.toInt()
    } else if (type == HoursMinutes::class) {
      HoursMinutes.parse(value)
    } else if (type == AppVersion::class) {
      AppVersion.parse(value)
    } else {
      error("Unsupported type: ${type.java.simpleName}")
    }
    return tValue
  }

  private fun evaluate(parameter: CoachFilter.Parameter, value: String, operator: CoachFilter.Operator, sectionId: String?, optionId: String?): Boolean =
    if (isSegmentParameter(parameter)) {
      matchesList(operator, listValueSupplier(parameter), value)
    } else {
      val referenceValue: Comparable<*> = valueSupplier(parameter, sectionId, optionId)
      // Example: a reference Int 5 and the value "3" parse to 3, and GT then yields true.
      val providedValue: Comparable<*> = parseValue(value, referenceValue::class)
      compare(operator, referenceValue, providedValue)
    }

  fun matches(filter: CoachFilter): Boolean {
    val parameter = filter.parameter
    if (parameter == null) {
      logger.info("No parameter in $filter")
      return false
    }

    val value = filter.value
    if (value == null) {
      logger.info("No value in $filter")
      return false
    }

    val operator = filter.operator
    if (operator == null) {
      logger.info("No operator in $filter")
      return false
    }

    return evaluate(parameter, value, operator, filter.sectionId, filter.optionId)
  }
}
