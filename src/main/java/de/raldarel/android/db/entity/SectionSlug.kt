/*
 * Fixed set of section slugs, read back from the database by SlugConverter's case-insensitive name
 * match.
 */
package de.raldarel.android.db.entity

enum class SectionSlug {
    Login,
    Logout,
    ConfigureEmail,
    ConfigureName,
    Configure7Minder,
    ConfigureReminder,

    PlayWish,
    PurchaseCompleted,
    MbsrItemLocked,
    CourseSessionTimeLocked,

    ConfigureLanguage,
}
