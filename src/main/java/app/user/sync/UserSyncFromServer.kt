/*
 * Fetches the current user from the server and stores it locally. A fetch is triggered by
 * authentication becoming true or by a User push, gated by awaitSuccess, awaitPurchaseState and
 * awaitAvailable. Triggers that arrive while the stored user is dirty are dropped, so no fetch
 * overwrites pending local changes at that point. Each remaining trigger runs fetchMe with
 * retries. The result is mapped to a User that keeps the local defaultSpeakerName and is inserted.
 * SyncAction.Refresh is dispatched after success, after a terminal error, and on each retryable
 * network error.
 */
package app.user.sync

import android.annotation.SuppressLint
import app.action.SyncAction
import app.db.dao.UserStore
import app.di.AppTask
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.ItemLoadWaiter
import app.flow2.PurchaseWaiter
import app.flow2.PushTypeObserver
import app.flow2.RetryPolicy
import app.mapping.toUser
import app.network.ApiService
import app.state.AppState
import app.state.Holder
import app.state.PushType
import app.store.Store
import de.raldarel.android.db.entity.User
import de.raldarel.android.network.model.NetworkUser
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class UserSyncFromServer(
    private val restClient: ApiService,
    private val userDao: UserStore,
    private val receivedPushTypeWatcher: PushTypeObserver,
    override val store: Store
) : AppTask(), RetryPolicy, AvailabilityWaiter, PurchaseWaiter, ItemLoadWaiter {

    private object AuthenticatedSelector : (AppState) -> Holder<Boolean> {
        override fun invoke(state: AppState): Holder<Boolean> = state.authState.isAuthenticated
    }

    // Loads the User from the rest interface
    // waits until User has been loaded from the Network
    private fun Observable<*>.retryOnNetworkError(onNetworkingError: () -> Unit) = flatMapSingle {
        restClient.fetchMe()
            .retryWithDelay()
            .onErrorIf { throwable ->
                val isNetworkError = throwable.isRetryableNetworkError()
                if (isNetworkError) {
                    // Called once for each retryable network error the predicate sees, before the
                    // predicate returns false for it.
                    onNetworkingError()
                }
                !isNetworkError
            }
            .map { response -> response.data.flatMap { item -> item.objects.filterIsInstance<NetworkUser>() } }
            .map { users ->
                if (users.size != 1) {
                    logger.warn("Received unexpected user list $users")
                }
                // An empty list makes first() throw, which ends the whole stream. With several
                // users, only the first is kept.
                users.first()
            }
    }

    // Maps the rest response to User data
    private fun Observable<NetworkUser>.mapToUserAndSave() = map {
        it.mapToUser()
    }.doOnNext { saveUser(it) }

    /**
     * A missing stored user counts as not dirty, so the fetch goes ahead. The emitted false value
     * is only a trigger, since retryOnNetworkError ignores its input.
     */
    private fun Observable<*>.filterNotDirty() = map {
        userDao.get()?.dirty ?: false
    }.filter { !it }

    // Helpers
    private fun saveUser(it: User) {
        userDao.insertUser(it)
    }

    private fun NetworkUser.mapToUser(): User {
        return toUser()
            .withDefaultSpeakerName()
    }

    /**
     * The stored user's defaultSpeakerName replaces whatever toUser produced, and becomes null
     * when no user is stored yet.
     */
    private fun User.withDefaultSpeakerName(): User = copy(
        defaultSpeakerName = userDao.get()?.defaultSpeakerName
    )

    @SuppressLint("CheckResult")
    override fun run() {
        // Only true values pass, so losing authentication never triggers a fetch.
        val authenticated = store.observeState(AuthenticatedSelector)
            .filter { isAuthenticated -> isAuthenticated }

        //fetch user
            Observable.merge(
                awaitSuccess(authenticated),
                awaitPurchaseState(receivedPushTypeWatcher.observePushType(PushType.User))
            ).let { awaitAvailable(it) }
                .observeOnIo()
                .filterNotDirty()
                .retryOnNetworkError {
                    store.dispatch(SyncAction.Refresh)
                }
                .mapToUserAndSave().subscribeBy(
            onError = {
                logger.error("Error while fetching and storing user", it)
                store.dispatch(SyncAction.Refresh)
            },
            onNext = {
                logger.debug("User has been fetched and stored successfully: $it")
                store.dispatch(SyncAction.Refresh)
            }
        )
    }
}
