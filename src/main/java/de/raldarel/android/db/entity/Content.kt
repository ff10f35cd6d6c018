/*
 * Defines a content interface with no members, whose nested enum lists a single kind, Meditation.
 */
package de.raldarel.android.db.entity

interface Content {
    enum class Type {
        Meditation
    }
}
