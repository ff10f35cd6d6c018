package locking

/**
 * Whether a meditation may be played now, or why not.
 */
enum class LockedState {
    Unlocked,
    MbsrItemLocked,
    CourseSessionTimeLocked
}
