/*
 * Drives a coach dialog by turning database content into a stream of sections, phrases and
 * interactions and dispatching them to a shared store. Entry sections, language changes, slug
 * requests, store-requested section IDs and user responses all end up as emissions on
 * sectionSubject. bindSectionSubject picks one filter-matching option per section on a
 * single-thread scheduler, loads its phrases and interactions, and hands them to showPhrases. The
 * pending phrase and interaction ID lists are mutated only from code running on that scheduler,
 * and run must be called once before anything is shown.
 */
package app.coach2

import app.db.dao.CoachFilterDao
import app.db.dao.CoachInteractionDao
import app.db.dao.CoachOptionDao
import app.db.dao.CoachPhraseDao
import app.db.dao.CoachSectionDao
import app.db.dao.UserActivityStore

import android.annotation.SuppressLint

import io.reactivex.internal.schedulers.RxThreadFactory

import de.raldarel.android.db.entity.CoachFilter
import de.raldarel.android.db.entity.CoachInteraction
import de.raldarel.android.db.entity.CoachOption
import de.raldarel.android.db.entity.CoachPhrase
import de.raldarel.android.db.entity.CoachSection
import de.raldarel.android.db.entity.SectionSlug
import de.raldarel.android.db.entity.SubjectType
import de.raldarel.android.db.entity.SyncEntity
import de.raldarel.android.db.entity.UserActivity

import io.reactivex.plugins.RxJavaPlugins

import java.util.concurrent.TimeUnit

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

import io.reactivex.subjects.BehaviorSubject

import app.filterSome
import app.toOption

import app.course.UserResponse

import app.content.HomeStateProvider

import app.coach.filter.CoachFilterMatcher

import app.store.Store

import app.extensions.observeOnIo

import app.coach.action.CoachActionHandler
import app.coach.action.CoachInvokedAction

import app.action.CourseAction

import app.di.AppTask

/**
 * Coordinates the coach flow; scheduler defaults to a single-thread scheduler named after this
 * class, so section handling runs one step at a time.
 */
class CoachPresenter(
    private val coachSectionsDao: CoachSectionDao,
    private val coachFiltersDao: CoachFilterDao,
    private val coachOptionsDao: CoachOptionDao,
    private val coachPhrasesDao: CoachPhraseDao,
    private val coachInteractionsDao: CoachInteractionDao,
    private val userActivitiesDao: UserActivityStore,
    private val filterValidator: CoachFilterMatcher,
    private val invokedActionHandler: CoachActionHandler,
    private val languageChangeHelper: HomeStateProvider,
    private val scheduler: Scheduler = RxJavaPlugins.createSingleScheduler(RxThreadFactory(CoachPresenter::class.java.simpleName)),
    private val store: Store
) : AppTask() {
    /**
     * Every section that should be shown is pushed here; as a BehaviorSubject it replays the
     * latest section to bindSectionSubject even if that section was emitted before the binding
     * subscribed.
     */
    val sectionSubject: BehaviorSubject<CoachSection> = BehaviorSubject.create<CoachSection>()
    private val slugSubject: BehaviorSubject<SectionSlug> = BehaviorSubject.create<SectionSlug>()
    /**
     * Phrase IDs already shown but not yet dispatched, because no phrase with interactions has
     * followed them yet.
     */
    private val phraseIds = mutableListOf<String>()
    /**
     * Interaction IDs collected for the next dispatch; cleared together with phraseIds.
     */
    private val interactionIds = mutableListOf<String>()

    /**
     * An empty filter list counts as valid, so elements without filters always pass.
     */
    private fun allFiltersValid(filters: List<CoachFilter>) = filters.all { filterValidator.matches(it) }

    /**
     * Returns null after logging when neither the tag lookup nor the slug scan finds a section;
     * callers drop that emission.
     */
    private fun findSectionBySlug(slug: SectionSlug): CoachSection? {
        val sectionCandidates = coachSectionsDao.findByTag(slug.name)
        // Tag lookup takes priority; only when it returns null are all sections scanned for a
        // matching slug field.
        val section = sectionCandidates ?: coachSectionsDao.getAll().find { it.slug == slug }
        logger.info("Got a slug: $slug. Going to $section")

        if (section == null) {
            logger.wtf("Coach section for slug $slug not found")
        }
        return section
    }

    /**
     * Looks a section up by ID, logging and returning null when the DAO has none.
     */
    private fun findSectionById(sectionId: String): CoachSection? =
            coachSectionsDao.findById(sectionId)?.also { logger.debug("Found coach section with ID: $sectionId") }
                    ?: run {
                        logger.wtf("Coach section with ID $sectionId not found")
                        null
                    }

    /**
     * Only entry sections are candidates. Empty lists are skipped, and a list where no section
     * passes its filters yields nothing.
     */
    fun observeSections(): Single<CoachSection> =
            coachSectionsDao
                    .observeAll()
                    .withTimeout()
                    .map { sections -> sections.filter { it.isEntryPoint } }
                    .filter { it.isNotEmpty() }
                    .map { chooseRandomSection(it).toOption() }
                    .filterSome()
                    .firstOrError()
                    .doOnSuccess { section -> logger.debug("Initial coach section: ${section.id}") }

    // Logs when no sections arrive in time and then keeps waiting on the same source
    private fun <T> Flowable<T>.withTimeout(): Flowable<T> =
            timeout(APP_REFRESH_TIME, TimeUnit.SECONDS)
                    .onErrorResumeNext { throwable: Throwable ->
                        logger.error("Coach screen was empty for $APP_REFRESH_TIME seconds", throwable)
                        // Returning the receiver resubscribes the source without the timeout, so a
                        // second quiet period does not raise another error.
                        this
                    }

    /**
     * Follows defaultTargetId links recursively until a section whose filters all match is found.
     * Example: A fails its filters and defaults to B, whose filters pass, so B is returned. With
     * force, A is skipped even if valid; force applies only to the first call. A missing default
     * ID or unknown target yields null.
     */
    private fun resolveAvailableSection(candidateSection: CoachSection, force: Boolean = false): CoachSection? {
        // Check the section's filters. If forced or not valid, move to default target and check its filters
        val filters = coachFiltersDao.findBySectionId(candidateSection.id)
        if (force || !allFiltersValid(filters)) {
            val defaultTargetSection = candidateSection.defaultTargetId?.let { findSectionById(it) }
            val fallbackSection = defaultTargetSection?.let { resolveAvailableSection(it) }
            if (fallbackSection == null) {
                logger.wtf("No available coach section found for candidate $candidateSection")
            }
            return fallbackSection
        }
        return candidateSection
    }

    /**
     * Can be called from any thread; the lookup happens on the IO scheduler set up in run.
     */
    fun requestSlug(slug: SectionSlug) {
        slugSubject.onNext(slug)
    }

    /**
     * Wires all inputs to sectionSubject; user responses reach it indirectly through
     * onUserResponse and moveToSection.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        observeSections()
                .subscribeBy { sectionSubject.onNext(it) }

        observeLanguageChanges()
                .subscribe { sectionSubject.onNext(it) }

        // Slugs that match no section, or whose section and fallbacks fail their filters, are
        // dropped silently.
        slugSubject.observeOnIo()
                .map { findSectionBySlug(it).toOption() }
                .filterSome()
                .map { resolveAvailableSection(it).toOption() }
                .filterSome()
                .subscribe { sectionSubject.onNext(it) }

        // Only present user responses are handled, each on the IO scheduler.
        store.select { it.dialogState.userResponse }.filterSome().observeOnIo()
                .subscribe(::onUserResponse)

        // Sections requested by ID are shown as found, without filter checks or fallback
        // resolution.
        store.select { it.dialogState.requestedSectionId }.filterSome()
                .doOnNext { logger.debug("Coach section requested with ID: $it") }.observeOnIo()
                .map { findSectionById(it).toOption() }
                .filterSome()
                .subscribe { sectionSubject.onNext(it) }

        // Subscribed last, but the BehaviorSubject still delivers the most recent section emitted
        // before this point.
        bindSectionSubject()
    }

    @SuppressLint("CheckResult")
    private fun onUserResponse(userResponse: UserResponse) {
        logger.info("User response: $userResponse")
        val interaction = coachInteractionsDao.findById(userResponse.interactionId)
        if (interaction == null) {
            logger.wtf("Coach interaction ${userResponse.interactionId} not found")
            return
        }

        logger.info("Interaction: $interaction")
        logger.info("Clicked on: ${interaction.label}")

        val targetId: String? = interaction.targetId

        when (val invokedAction = interaction.invokedAction) {
            null -> {
                logger.verbose("Not running null invokedAction, moving to target section $targetId")
                // Without an action the move to the target runs directly on the coach scheduler.
                scheduler.scheduleDirect { moveToSection(targetId) }
            }
            else -> {
                val coachInvokedAction = CoachInvokedAction(invokedAction, userResponse.userInput)
                logger.verbose("Running $coachInvokedAction")
                // With an action, the move to the target happens only after the handler's result
                // arrives, switched to the coach scheduler.
                invokedActionHandler.handle(coachInvokedAction)
                        .observeOn(scheduler)
                        .subscribe { moveToSection(targetId) }
            }
        }
    }

    /**
     * Records an activity only when the filter DAO counts at least one SHOW_X_TIMES filter for
     * this option ID.
     */
    private fun logOptionActivity(optionId: String) {
        if (coachFiltersDao.countByParameter(CoachFilter.Parameter.SHOW_X_TIMES, optionId) > 0)
            insertUserActivity(SubjectType.COACH_OPTION, optionId)

    }

    /**
     * Same as for options, but counted by filter parameter and value against the section ID.
     */
    private fun logSectionActivity(sectionId: String) {
        if (coachFiltersDao.countByParameterAndValue(CoachFilter.Parameter.SHOW_X_TIMES, sectionId) > 0)
            insertUserActivity(SubjectType.COACH_SECTION, sectionId)
    }

    private fun insertUserActivity(subjectType: SubjectType, subjectId: String) {
        UserActivity.Factory.create(subjectType, subjectId)
                .let {
                    logger.info("Inserting ${subjectType} UserActivity: $it")
                    userActivitiesDao.insert(it)
                }
    }

    /**
     * A null ID, an unknown section, or a section whose fallback chain ends in nothing stops the
     * coach. The pending phrases are then dispatched with an empty interaction list and cleared.
     */
    private fun moveToSection(sectionId: String?) {
        logger.verbose("Moving to section $sectionId")
        val section = sectionId?.let { findSectionById(it) }?.let { resolveAvailableSection(it) }

        if (section != null) {
            sectionSubject.onNext(section)
        } else {
            if (sectionId == null) logger.wtf("Coach stopped: sectionId is null")

            logger.wtf("Coach stopped: Empty interaction")
            logger.info("DialogAction.Update($phraseIds, empty)")
            // toList copies the IDs before clear, so the dispatched action keeps its contents.
            store.dispatch(CourseAction.UpdatePhrases(phraseIds.toList(), emptyList()))
            phraseIds.clear()
        }
    }

    @SuppressLint("CheckResult")
    private fun bindSectionSubject() {
        sectionSubject
                .observeOn(scheduler)
                .map { section ->
                    val sectionId = section.id
                    logSectionActivity(sectionId)

                    // Pairs the chosen option with the section's default target, which becomes the
                    // next section once the last phrase has no interactions.
                    val optionAndTarget: Pair<CoachOption, String?>? = chooseRandomOption(sectionId)?.let { option: CoachOption ->
                        logOptionActivity(option.id)
                        option to section.defaultTargetId
                    } ?: run {
                        // Section has no valid options, move to next one
                        val next = resolveAvailableSection(section, force = true)
                        // A found fallback is pushed back into sectionSubject and handled as a new
                        // emission; this emission yields nothing either way.
                        val availableSection = next?.let { sectionSubject.onNext(it) }

                        if (availableSection == null) {
                            logger.warn("No available options or next section for $section")
                            null
                        } else {
                            null
                        }
                    }

                    // Null becomes an empty option, so filterSome stops sections that had no
                    // usable option.
                    optionAndTarget.toOption()
                }
                .filterSome()
                .flatMap { (option, nextSectionId) ->
                    findPhrasesForOption(option.id).map { it to nextSectionId }
                }
                .map { (phrases, nextSectionId) ->
                    val phraseInteractionsList = phrases.map {
                        // Interactions are loaded per phrase with a blocking DAO call on the coach
                        // scheduler.
                        PhraseWithInteractions(it, interactionsForPhrase(it))
                    }
                    phraseInteractionsList to nextSectionId
                }
                .subscribe { (phrases, nextSectionId) -> showPhrases(phrases, nextSectionId) }
    }

    private fun interactionsForPhrase(phrase: CoachPhrase) =
            coachInteractionsDao.findBySectionId(phrase.id)

    /**
     * Waits for the first non-empty phrase list and then completes, so later database changes do
     * not replay phrases.
     */
    private fun findPhrasesForOption(optionId: String): Observable<List<CoachPhrase>> =
            coachPhrasesDao.observeBySectionId(optionId)
                    .filter { it.isNotEmpty() }
                    .take(1L)
                    .doOnNext {
                        logger.debug("Found ${it.size} coach phrase(s) for option $optionId: $it")

                        // Detects duplicate sort indexes by size. Example: indexes [0, 1, 1] give
                        // a list of size 3 but a set of size 2, so they are logged.
                        if (it.map { phrase -> phrase.sortIndex }.let { indexes -> indexes.size != indexes.toSet().size }) {
                            logger.wtf("Duplicate indexes: $it")
                        }
                    }

    private data class PhraseWithInteractions(
            val phrase: CoachPhrase,
            val interactions: List<CoachInteraction>
    )

    /**
     * Dispatches in batches that end at each phrase with interactions. Example: P1 (none), P2
     * (two), P3 (none): after P2, [P1, P2] and two interaction IDs are dispatched. P3 stays
     * pending and, being last without interactions, triggers moveToSection(nextSectionId).
     */
    private fun showPhrases(phrases: List<PhraseWithInteractions>, nextSectionId: String?) {
        phrases.forEach { (phrase, interactions) ->
            logger.info("Coach message: $phrase, interactions: $interactions")
            logger.info("Showing phrase: ${phrase.text}")
            phraseIds.add(phrase.id)

            // Update DialogAction as soon as there are interactions to show
            if (interactions.isNotEmpty()) {
                logger.info("Showing interactions: ${interactions.map { it.label }}")

                interactionIds.addAll(interactions.map { it.id })
                logger.debug("Dispatching phrases: $phraseIds and interactions: $interactionIds")
                store.dispatch(CourseAction.UpdatePhrases(phraseIds.toList(), interactionIds.toList()))
                phraseIds.clear()
                interactionIds.clear()
            }
        }

        // Go to next section automatically when the last phrase has no interactions
        val lastPhraseWithInteractions = phrases.lastOrNull()
        /**
         * An empty phrase list neither dispatches nor moves on.
         */
        if (lastPhraseWithInteractions != null && lastPhraseWithInteractions.interactions.isEmpty()) {
            logger.info("Last coach phrase has no interactions, moving to next section: $phrases")
            moveToSection(nextSectionId)
        }
    }

    /**
     * Each option of the section is checked against its own option filters before one is picked.
     */
    private fun chooseRandomOption(sectionId: String): CoachOption? =
            // Get all options for the section with each filter.
            chooseRandomMatching(coachOptionsDao.findBySectionId(sectionId)) { coachOption ->
                coachFiltersDao.findByOptionId(coachOption.id)
            }
                    .let {
                        logger.debug("Randomly chose option for sectionId $sectionId: $it")
                        it
                    }

    /**
     * Used for entry sections; each candidate is checked against its own section filters.
     */
    private fun chooseRandomSection(sections: List<CoachSection>): CoachSection? =
            // Get all sections with their filters.
            chooseRandomMatching(sections) { coachSection ->
                coachFiltersDao.findBySectionId(coachSection.id)
            }
                    .let {
                        logger.debug("Randomly chose section for sections $sections: $it")
                        it
                    }

    // Picks a random element whose filters all match; logs the filters of all elements when none matches
    private fun <T : SyncEntity> chooseRandomMatching(elements: List<T>, filtersOf: (T) -> List<CoachFilter>): T? {
        // Collects every candidate's filters only for the warning logged when nothing matches.
        val allFiltersOfCandidates = mutableListOf<CoachFilter>()
        val matchingElements = mutableListOf<T>()

        elements.forEach { element ->
            val filters = filtersOf(element)
            allFiltersOfCandidates.addAll(filters)
            if (allFiltersValid(filters)) {
                matchingElements.add(element)
            }
        }

        // Example: three elements, two passing their filters, so one of those two is returned at
        // random. An empty element list returns null and logs zero filters.
        return matchingElements.randomOrNull().also {
            if (it == null) this.logger.warn("No match for ${allFiltersOfCandidates.size} filters: $allFiltersOfCandidates")
            else this.logger.debug("Chose 1 random of ${elements.size} items: $it. All items: $elements")
        }
    }

    /**
     * Each emitted state picks a fresh random entry section. flatMap keeps earlier picks running,
     * so several can arrive if states change quickly.
     */
    fun observeLanguageChanges(): Observable<CoachSection> =
            languageChangeHelper.observeCombinedState()
                    .doOnNext { logger.debug("Language change to $it") }
                    .flatMap { observeSections().toObservable() }
                    .doOnNext { logger.debug("Restarting coach because of language change. Showing section $it") }

    private companion object {
        /**
         * Seconds withTimeout waits for section data before logging.
         */
        const val APP_REFRESH_TIME = 4L
    }
}
