package library

/**
 * What the library index shows: its rows, top to bottom.
 */
data class LibraryViewState(val items: List<LibraryItem>)
