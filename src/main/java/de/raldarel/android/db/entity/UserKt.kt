/*
 * Resolves a user's stored language code to a Language entry.
 */
@file:JvmName("UserKt")

package de.raldarel.android.db.entity

import app.state.Language

val User.language: Language?
    get() = Language.values().find { it.name.equals(languageCode, ignoreCase = true) }
