package library

import app.Option
import app.db.dao.AliasDao
import app.db.dao.UserStore
import app.extensions.observeOnIo
import app.library.filters.FilterConverter
import app.store.Store
import app.toOption
import app.viewmodel.ViewModelBase
import de.raldarel.android.db.entity.Alias
import de.raldarel.android.db.entity.User
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import navigation.TabRouter
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * View model for the library screen. Contains the current state of the screen plus the logic
 * that transfers data from all data sources to the [LibraryViewState]
 */
class LibraryViewModel(
        private val userDao: UserStore,
        private val aliasesDao: AliasDao,
        private val filterConverter: FilterConverter,
        private val databaseObserver: ContentTablesObserver,
        private val topLevelTopicsProvider: TopicProvider,
        private val favoritesTopicProvider: LibraryIndex,
        private val store: Store
) : ViewModelBase() {
    private companion object

    /**
     * The current state of the screen.
     */
    val state: Observable<LibraryViewState> = createState()

    /**
     * Load the items that will be displayed in the screen.
     * If there are no selected tags, all items will be shown grouped by their
     * top level topic.
     * If there are selected tags, the active filters and all cards that are tagged with one of
     * the selected tags will be displayed with the same grouping.
     */
    private fun chooseItems(data: Pair<Set<String>, Option<String>>): List<LibraryItem> {
        // An absent speaker name reaches the providers as null.
        val (tags, speaker) = data

        return when {
            // An empty tag set shows the full library, not an empty filtered one.
            tags.isEmpty() -> buildUnfilteredList(speaker.getOrNull())
            else -> buildFilteredList(tags, speaker.getOrNull())
        }
    }

    private fun toIndexState(items: List<LibraryItem>): LibraryViewState {
        // An empty list still becomes a state; it is only logged, not treated as an error.
        if (items.isEmpty()) {
            scope.info("Nothing to show in the library index")
        }

        return LibraryViewState(items)
    }

    /** Helper function to build up a list from mutable list accepting block */
    private fun <T> buildList(block: MutableList<T>.() -> Unit): List<T> = mutableListOf<T>().apply(block)

    /**
     * Build a list of items when no tags are filter
     */
    private fun buildUnfilteredList(speakerName: String?): List<LibraryItem.Topic2> {
        val favorites = favoritesTopicProvider.loadLibraryByTopic(speakerName)
        val topics = topLevelTopicsProvider.searchAllTopics(speakerName)
        return buildList {
            // Favorites are optional; when present they come before the regular topics.
            favorites?.let { add(it) }
            addAll(topics)
        }
    }

    /**
     * Build a list of items when at least one tag is active.
     */
    private fun buildFilteredList(tagIds: Set<String>, speakerName: String?): List<LibraryItem> {
        // Ids not found here are left out of both the filter section and the tag query.
        val aliases = aliasesDao.findAliasesByIds(tagIds)

        return buildList {
            // The filter section is always the first item, even when no topic matches.
            add(buildAliasSection(aliases))
            val topics = buildTagList(aliases, speakerName)
            // With no matching topics, the hint follows the filter section, which stays visible.
            if (topics.isEmpty()) {
                add(LibraryItem.NoResultsHint)
            } else {
                addAll(topics)
            }
        }
    }

    /**
     * Build the list of topics that the selected tags apply to.
     *
     * @return List of topics
     */
    private fun buildTagList(tags: List<Alias>, speakerName: String?): List<LibraryItem.Topic2> {
        // The selection holds alias ids; the providers query by tag id. toSet merges aliases that
        // share a tag. Selected ids with no stored alias contribute no tag.
        val tagIds = tags.map { it.tagId }.toSet()
        val favorites = favoritesTopicProvider.loadLibraryByTags(tagIds, speakerName)
        val topics = topLevelTopicsProvider.searchTopicsByTags(tagIds, speakerName)
        return buildList {
            // Same order as the unfiltered list: favorites first, then tagged topics.
            favorites?.let { add(it) }
            addAll(topics)
        }
    }

    /**
     * Logs an error if loading the items takes longer than 5 seconds or fails.
     * The items themselves are passed through unchanged.
     */
    private fun <T> Observable<T>.withTimeoutReporting(): Observable<T> = this.publish { observable ->
        observable.firstElement()
                .timeout(5L, TimeUnit.SECONDS)
                .doOnError { error ->
                    if (error is TimeoutException) {
                        // The items are still passed through when this is logged.
                        scope.error("Showing library index is taking longer than 5 seconds", error)
                    } else {
                        scope.error("Unexpected error", error)
                    }
                }
                .onErrorComplete()
                .ignoreElement()
                .toObservable<T>()
                .mergeWith(observable)
    }

    private fun createState() : Observable<LibraryViewState> {
        // The lambda ignores the value from databaseObserver.updates and passes on only tags and
        // speaker name, so table changes only cause the items to be rebuilt.
        return Observables.combineLatest(
                // Changes on any of the observed content tables
                databaseObserver.updates,

                // The user's selected tags
                store.select { it.libraryState.activeFilterAliasIds },
                speakerNameObservable()) { _, tags, speaker -> tags to speaker }
                .observeOnIo()
                // Get the current set of items that should be displayed
                .map { chooseItems(it) }
                .map { toIndexState(it) }
                // Report an error if building the state takes longer than 5 seconds
                .withTimeoutReporting()
                .share()
    }

    private fun speakerNameObservable(): Observable<Option<String>> = userDao.observeUsers()
            .map { it.firstSpeakerName() }

    /**
     * Only the first user's default speaker name is used. An empty user list or a missing name
     * gives null before conversion.
     */
    private fun List<User?>.firstSpeakerName(): Option<String> = firstOrNull()
            ?.defaultSpeakerName
            .toOption()

    /**
     * Open the app help center
     */
    fun openHelp() {
        // A new help scope is created from the store on every call and sent with the action.
        val helpScope = TabRouter.Factory.tabFor(store)
        store.dispatch(MainNavAction.ShowHelp(helpScope))
    }

    /**
     * Open the search screen
     */
    fun openSearch() {
        store.dispatch(MainNavAction.ShowSearch)
    }

    /**
     * Build the section for the active filters that are currently active
     */
    private fun buildAliasSection(aliases: List<Alias>): LibraryItem.ActiveFilters =
            LibraryItem.ActiveFilters(aliases.map(filterConverter::convert))
}
