/*
 * Turns changes in the library's set of active filter alias ids into tag alias tracking events.
 * observe pairs each earlier set with the current one, and combineAliasChanges diffs the two sets.
 * Each added id becomes a Set event, and each removed id becomes a Removed event that also records
 * the current page. An id whose alias or tag cannot be found produces no event.
 */
package app.purchase2

import app.db.dao.AliasDao
import app.db.dao.TagStore
import app.extensions.distinctChanges
import app.extensions.observeOnIo
import app.store.Store
import app.tracking.UserEvent
import io.reactivex.Observable

class AliasMovesObservable(
    private val aliasesDao: AliasDao,
    private val tagsDao: TagStore,
    private val store: Store
) : StateProvider<UserEvent.TagAliasEvent> {

    /**
     * Builds Removed events for ids that left the filter set. The route comes from whatever the
     * store holds when this runs, so it is the page current at the moment the change is handled.
     */
    private fun buildAliasesWithState(
        aliasIds: Set<String>
    ): List<UserEvent.TagAliasEvent.Removed> {
        // mapNotNull drops an id with no stored alias, and also an alias whose tag is missing.
        return aliasIds.mapNotNull { id ->
            val alias = aliasesDao.findAliasById(id) ?: return@mapNotNull null
            val tag = tagsDao.findById(alias.tagId) ?: return@mapNotNull null

            val currentRoute = store.state.mainNavState.currentPage.value

            UserEvent.TagAliasEvent.Removed(
                alias.id,
                alias.name,
                tag.id,
                tag.title,
                currentRoute
            )
        }
    }

    private fun buildAliases(aliasIds: Set<String>): List<UserEvent.TagAliasEvent.Set> {
        return aliasIds.mapNotNull { id ->
            val alias = aliasesDao.findAliasById(id) ?: return@mapNotNull null
            val tag = tagsDao.findById(alias.tagId) ?: return@mapNotNull null

            UserEvent.TagAliasEvent.Set(alias.id, alias.name, tag.id, tag.title)
        }
    }

    private fun combineAliasChanges(
        activeFiltersChanges: Pair<Set<String>, Set<String>>
    ): List<UserEvent.TagAliasEvent> {
        val prevFilters = activeFiltersChanges.first
        val currentFilters = activeFiltersChanges.second

        // For example, previous {a, b} and current {b, c} give added {c} and removed {a}; an
        // unchanged set gives no events.
        val addedTags = currentFilters - prevFilters
        val removedTags = prevFilters - currentFilters

        // In the emitted list, Set events come before Removed events.
        return buildAliases(addedTags) + buildAliasesWithState(removedTags)
    }

    override fun observe(): Observable<UserEvent.TagAliasEvent> {
        val activeFilters = store.observeState { it.libraryState.activeFilterAliasIds }

        return activeFilters
            .observeOnIo()
            .distinctChanges(true)
            .flatMapIterable {
                combineAliasChanges(it)
            }
    }
}
