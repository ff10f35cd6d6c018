/*
 * Turns the typed search term and the store's active filter ids into a stream of
 * LibrarySearchViewState. Terms from onSearchTermChanged are trimmed and matched against aliases,
 * and the filter ids are resolved to aliases. combineLatest then merges the latest of each into
 * one state. The click handlers only dispatch store actions, and those come back through the
 * filter stream.
 */
package librarysearch

import app.action.SelectionAction
import app.db.dao.AliasDao
import app.filters.FilterAliasMapper
import app.store.Store
import app.viewmodel.ViewModelBase
import de.raldarel.android.db.entity.Alias
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.PublishSubject
import library.search.SearchNoResultsMapper
import library2.LibrarySearchHintFactory

class LibrarySearchViewModel(
		private val aliasesDao: AliasDao,
		private val activeFiltersConverter: FilterAliasMapper,
		private val initialHintConverter: LibrarySearchHintFactory,
		private val noResultsHintConverter: SearchNoResultsMapper,
		private val searchResultsConverter: SearchResultsMapper,
		private val store: Store,
) : ViewModelBase() {

	/**
	 * Declared above viewState because that property's initializer reads this subject; in the
	 * reverse order it would still be null there.
	 */
	private val searchTermSubject = PublishSubject.create<String>()

	val viewState: Observable<LibrarySearchViewState> = createViewStateObservable()

	private fun createViewStateObservable(): Observable<LibrarySearchViewState> {
		// startWith("") supplies an empty term so a state exists before any typing; switchMap
		// drops an older term's query once a newer term arrives.
		val searchTermToMatchingAliases: Observable<Pair<String, List<Alias>>> = searchTermSubject.startWith("")
				.map(this::trimSearchTerm)
				.switchMap(this::searchAliases)

		val activeAliases = store.select { it.libraryState.activeFilterAliasIds }
				.switchMap(this::queryAliasesByIds)

		// Emits nothing until both streams have emitted once, then a new state on each change of
		// either.
		return Observables
				.combineLatest(
						searchTermToMatchingAliases,
						activeAliases
				) { (searchTerm, matchingAliases), activeFilters ->
					scope.debug("${matchingAliases.size} matches for search term \"$searchTerm\". ${activeFilters.size} current active filters")
					createViewState(searchTerm, matchingAliases, activeFilters)
				}
	}

	private fun trimSearchTerm(searchTerm: String): String {
		return searchTerm.trim()
	}

	private fun searchAliases(searchTerm: String): Observable<Pair<String, List<Alias>>> {
		// Empty terms skip the database and pair with no matches; e.g. "  " trims to "" and leads
		// to the initial hint.
		return if (searchTerm.isEmpty()) {
			Observable.just(searchTerm to listOf())
		} else {
			aliasesDao.observeAliasById(searchTerm)
					.map { matchingAliases -> searchTerm to matchingAliases }
		}
	}

	private fun queryAliasesByIds(ids: Set<String>): Observable<List<Alias>> {
		return aliasesDao.observeAliasesByIds(ids)
	}

	private fun createViewState(
			searchTerm: String,
			matchingAliases: List<Alias>,
			activeFilters: List<Alias>
	): LibrarySearchViewState {
		val isClearButtonVisible = searchTerm.isNotEmpty()
		// Empty term gives the active-filter row, if any filters exist, then the hint. A term with
		// no matches gives a single no-results item. Otherwise there is one row per alias, each
		// mapped against the active filters.
		val items: List<SearchListItem> = when {
			searchTerm.isEmpty() -> mutableListOf<SearchListItem>().apply {
				if (activeFilters.isNotEmpty()) {
					add(activeFiltersConverter.toFilterItems(activeFilters))
				}
				add(initialHintConverter.createInitialHint())
			}
			matchingAliases.isEmpty() -> {
				val item = noResultsHintConverter.map(searchTerm)
				listOf(item)
			}
			else -> {
				matchingAliases.map { alias ->
					searchResultsConverter.map(alias, activeFilters)
				}
			}
		}
		return LibrarySearchViewState(
				isClearButtonVisible,
				items
		)
	}

	fun onAliasClicked(aliasId: String) {
		store.dispatch(SelectionAction.RemoveFilter(aliasId))
	}

	fun onAliasTapped(aliasId: String) {
		store.dispatch(SelectionAction.RemoveFilter(aliasId))
	}

	fun onBackClicked() {
		store.dispatch(MainNavAction.GoBack)
	}

	fun onAliasAdded(aliasId: String) {
		store.dispatch(SelectionAction.AddFilter(aliasId))
	}

	fun onSearchTermChanged(searchTerm: String) {
		searchTermSubject.onNext(searchTerm)
	}
}
