/*
 * Names the two library tabs, courses and singles.
 */
package app.state

enum class LibraryTab {

    COURSES,

    SINGLES,

}
