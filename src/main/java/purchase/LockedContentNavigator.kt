/*
 * Decides where a request to open a meditation goes, based on its locked state. Unlocked content
 * is handed to navigateToPlay, which either dispatches a play wish to the store or opens the
 * purchase flow through PurchaseRouter. Each locked state instead dispatches a course anchor
 * action naming the matching section slug.
 */
package purchase

import app.action.CourseAction
import app.extensions.exhaustive
import app.state.MeditationDestination
import app.store.Store
import de.raldarel.android.db.entity.SectionSlug
import locking.LockedState

class LockedContentNavigator(
    private val purchaseRouter: PurchaseRouter,
    private val store: Store
) {

    fun navigateByLockedState(lockedState: LockedState, meditationId: String, courseId: String?, shouldPlay: Boolean) {
        when (lockedState) {
            LockedState.Unlocked -> {
                // A non-null courseId makes this a meditation inside that course; with a null
                // courseId it is a single meditation.
                val destination =
                    courseId?.let { MeditationDestination.MeditationFromCourse(meditationId, courseId) }
                        ?: MeditationDestination.SingleMeditation(meditationId)
                navigateToPlay(destination, shouldPlay)
            }
            LockedState.MbsrItemLocked -> store.dispatch(CourseAction.SetAnchor(SectionSlug.MbsrItemLocked))
            LockedState.CourseSessionTimeLocked -> store.dispatch(CourseAction.SetAnchor(SectionSlug.CourseSessionTimeLocked))
        }.exhaustive
    }

    /**
     * With shouldPlay false the destination is not used at all, and the purchase router is opened
     * instead.
     */
    fun navigateToPlay(userPlayWish: MeditationDestination, shouldPlay: Boolean) {
        when (shouldPlay) {
            true -> {
                store.dispatch(CourseAction.SetPlayWish(userPlayWish))
            }
            false -> {
                purchaseRouter.navigateToPurchase()
            }
        }
    }
}
