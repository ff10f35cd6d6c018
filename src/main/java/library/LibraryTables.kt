package library

/**
 * Tables whose changes affect the library content
 */
val LibraryTables = arrayOf(
    "topic",
    "meditation",
    "course_view",
    "content_tag",
    "tag",
    "alias",
    "partner_program"
)
