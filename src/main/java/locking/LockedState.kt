package locking

/**
 * Whether a course meditation may be played now, and if not, why.
 */
enum class LockedState {
    Unlocked,

    /**
     * The course locks its progress and the session before this one has not been done yet.
     */
    MbsrItemLocked,

    /**
     * The session before this one was done less than the course's session lock interval ago.
     */
    CourseSessionTimeLocked
}
