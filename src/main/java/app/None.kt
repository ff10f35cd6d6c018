/*
 * Absent Option; one object shared by all empty values.
 */
package app

object None : Option<Nothing>()
