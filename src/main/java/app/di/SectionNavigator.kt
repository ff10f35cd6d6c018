/*
 * Opens the coach at a section whenever the store holds a jump anchor. run selects
 * dialogState.jumpToAnchor and ignores empty values. For each slug, showSection dispatches a null
 * anchor, passes the slug to CoachPresenter and then posts the ShowCoach navigation to the main
 * thread.
 */
package app.di

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import app.Option
import app.action.CourseAction
import app.navigation.Route.Coach.DrataRo
import app.coach2.CoachPresenter
import app.filterSome
import app.state.AppState
import app.state.Holder
import app.store.Store
import de.raldarel.android.db.entity.SectionSlug
import de.raldarel.android.redux.action.MainNavAction

/**
 * Whenever a [SectionSlug] is set in the state, this class resets it, hands it to
 * [CoachPresenter] and shows the coach.
 */
class SectionNavigator(private val dialogService: CoachPresenter,
                       private val store: Store) : AppTask() {

    @SuppressLint("CheckResult")
    override fun run() {
        store
            .select(SectionSlugSelector)
            .filterSome()
            .subscribe { sectionSlug -> showSection(sectionSlug) }
    }

    private fun showSection(slug: SectionSlug) {
        store.dispatch(CourseAction.SetAnchor(null))
        dialogService.requestSlug(slug)

        // Posting hands the navigation to the main looper, so ShowCoach is dispatched after
        // showSection returns, whatever thread the subscription runs on.
        Handler(Looper.getMainLooper()).post { showCoach() }
    }

    private fun showCoach() {
        store.dispatch(MainNavAction.ShowCoach(DrataRo.DefaultDrataRo))
    }

    private object SectionSlugSelector : (AppState) -> Holder<Option<SectionSlug>> {
        override fun invoke(it: AppState): Holder<Option<SectionSlug>> = it.dialogState.jumpToAnchor
    }
}
