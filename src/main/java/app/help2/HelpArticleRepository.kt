package app.help2

import android.annotation.SuppressLint
import app.ScreenDensityProvider.ScreenDensity
import app.action.SyncAction
import app.db.dao.HelpArticleDao
import app.di.AppTask
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.ItemLoadWaiter
import app.flow2.LanguageWatcher
import app.flow2.LoggingRetryable
import app.flow2.PushTypeObserver
import app.network.ApiService
import app.state.Language
import app.state.PushType
import app.store.Store
import de.raldarel.android.db.entity.HelpArticle
import de.raldarel.android.network.model.NetworkHelpArticle
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Repository that keeps FAQ help articles in sync with the backend and
 * stores them via [HelpArticleDao].
 *
 * The repository listens for language changes and pushes so it can issue
 * network requests, translate the payloads into local [HelpArticle] entities
 * and store them locally.
 * @see NetworkHelpArticle
 * @see HelpArticle
 */
class HelpArticleRepository(
    private val restClient: ApiService,
    private val helpArticleDao: HelpArticleDao,
    private val screenDensity: ScreenDensity,
    private val pushTypeWatcher: PushTypeObserver,
    private val languageWatcher: LanguageWatcher,
    override val store: Store
) : AppTask(),
    HelpArticleConverter,
    LoggingRetryable,
    AvailabilityWaiter,
    ItemLoadWaiter {

    /**
     * The returned Disposable is discarded, so the pipeline runs until it completes or errors.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // Fetches on every language emission, and after each FAQ push for the current language
        // once. Any error terminates the stream, so later languages or pushes trigger no fetch.
        Observable.merge(
            awaitSuccess(languageWatcher.observeLanguage()),
            watchLanguageChanges(pushTypeWatcher.observePushType(PushType.Faq))
        )
            .let { awaitAvailable(it) }
            .observeOnIo()
            .doOnNext { logger.info("Fetching help articles for $it") }
            .fetchNetworkArticles { store.dispatch(SyncAction.Refresh) }
            .storeArticles()
            .subscribeBy(
                onNext = { store.dispatch(SyncAction.Refresh) },
                onError = {
                    logger.error("Error while fetching and storing help articles", it)
                    store.dispatch(SyncAction.Refresh)
                }
            )
    }

    /**
     * Watches the next [Language] after a push signal and returns it as observable stream
     * Converts every push to a [Language] watcher
     */
    private fun watchLanguageChanges(trigger: Observable<*>): Observable<Language> =
        trigger.switchMap { languageWatcher.observeLanguage().take(1) }

    /**
     * Fetch network help articles based on the triggered language updates
     */
    private fun Observable<Language>.fetchNetworkArticles(
            onNetworkingError: () -> Unit
        ): Observable<List<NetworkHelpArticle>> = switchMapSingle {
            // switchMapSingle drops a pending request when a newer language arrives, so only the
            // latest language's response is stored.
            restClient.faq(lang = it.code)
                .retryOnNetworkError(onNetworkingError)
        }
            .map { it.data.flatMap { data -> data.objects.mapNotNull { obj -> obj as? NetworkHelpArticle } } }

    /**
     * Stores the network help articles into the [HelpArticleDao], passing along the articles stored before
     */
    private fun Observable<List<NetworkHelpArticle>>.storeArticles(): Observable<Unit> = doOnNext { networkHelpArticles ->
        val helpArticles = networkHelpArticles.map { article -> article.toHelpArticle(screenDensity) }
        // Existing rows are read first so they can be compared with the fetched set; this runs on
        // the IO scheduler set upstream.
        val storedHelpArticles = helpArticleDao.getAll()
        helpArticleDao.updateOrInsertAndClean(storedHelpArticles, helpArticles)
        // An empty response still reaches this point and is logged as zero articles.
        logger.info("${helpArticles.size} new FAQ help articles have been fetched and stored successfully. Had ${storedHelpArticles.size} help articles before")
    }.map { }
}
