/*
 * Uploads the stored user to the server whenever it is flagged dirty, then saves the server's
 * answer back to the store. run builds one chain: dirty users from userDao pass through
 * awaitPurchaseState and awaitAvailable, switch to the io scheduler, and go to uploadDirtyUsers.
 * That step sends each user through uploadUserRequest, which yields a pair of the local user and
 * the returned NetworkUser. saveUploadedUser turns the returned user back into a User, keeping
 * local fields, and writes it with updateUser.
 */
package app.user.sync

import android.annotation.SuppressLint
import app.db.dao.UserStore
import app.di.AppTask
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.PurchaseWaiter
import app.flow2.RetryPolicy
import app.mapping.toNetworkUser
import app.mapping.toUser
import app.network.ApiService
import app.store.Store
import de.raldarel.android.db.entity.User
import de.raldarel.android.network.model.NetworkSignup
import de.raldarel.android.network.model.NetworkUser
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class DirtyUserUploader(
    private val restClient: ApiService,
    private val userDao: UserStore,
    override val store: Store
) : AppTask(), PurchaseWaiter, AvailabilityWaiter, RetryPolicy {

    @SuppressLint("CheckResult")
    public override fun run() {

            // Only dirty User instances pass, and distinctUntilChanged drops an emission equal to
            // the one before it, so an unchanged dirty user is not uploaded twice in a row.
            userDao.observeUser()
                .ofType(User::class.java)
                .filter { it.dirty }
                .distinctUntilChanged()
                .toObservable()
                .let { awaitAvailable(awaitPurchaseState(it)) }
                .observeOnIo()
                .doOnNext { logUpload(it) }
                .uploadDirtyUsers()
                .saveUploadedUser().subscribeBy(
            onError = {
                logger.error("Error while uploading and storing User", it)
            },
            onNext = {
                logger.debug("User has been uploaded and stored successfully: $it")
            }
        )
    }

    /**
     * The stored record is built from the server's copy, but _id and defaultSpeakerName are always
     * taken from the local user that was sent.
     */
    private fun Observable<Pair<User, NetworkUser>>.saveUploadedUser() = map { result ->
        val (user, updatedUser) = result
        updatedUser.toUser()
            .copyWithServerIds(user)
    }.doOnNext { storeUser(it) }

    private fun storeUser(it: User) {
        userDao.updateUser(it)
    }

    private fun User.copyWithServerIds(fromUser: User): User = this.copy(
        _id = fromUser._id,
        defaultSpeakerName = fromUser.defaultSpeakerName
    )

    private fun logUpload(it: User) {
        logger.debug("Uploading dirty User $it")
    }

    // Uploads the user
    private fun Observable<User>.uploadDirtyUsers() = switchMapMaybe { user ->
        uploadUserRequest(user)
            .toMaybe()
            .doOnError { logger.error("Failed to upload $user", it) }
            .onErrorComplete()
    }

    private fun uploadUserRequest(user: User) = restClient.updateMe(NetworkSignup(user.toNetworkUser()))
        .retryWithDelay()
        .onErrorIf {
            // The predicate is true only for errors that are not retryable network errors.
            // Retryable ones are logged as warnings first.
            if (it.isRetryableNetworkError()) {
                logger.warn("Request failed to upload $user", it)
            }
            !it.isRetryableNetworkError()
        }
        .map { response -> response.data.flatMap { item -> item.objects.filterIsInstance<NetworkUser>() } }
        .map { users ->
            if (users.size != 1) {
                logger.warn("Received unexpected user list $users")
            }
            // If more than one user comes back, only the first is used. An empty list makes
            // first() throw inside map, so this request errors and uploadDirtyUsers logs and drops
            // it.
            users.first()
        }
        .map { networkUser -> user to networkUser }
}
