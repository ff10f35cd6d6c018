package app.library.detail

/**
 * The item a library detail screen shows, resolved from its route.
 */
sealed class LibraryItem {
    data class Meditation(val id: String) : LibraryItem()
    data class Course(val courseId: String) : LibraryItem()
}
