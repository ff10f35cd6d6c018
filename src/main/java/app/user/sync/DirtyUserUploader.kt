package app.user.sync

import android.annotation.SuppressLint
import app.db.dao.UserDao
import app.di.AppTask
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.PurchaseWaiter
import app.flow2.RetryPolicy
import app.mapping.UserMapper
import app.network.ApiService
import app.store.Store
import de.raldarel.android.db.entity.User
import de.raldarel.android.network.model.NetworkSignup
import de.raldarel.android.network.model.NetworkUser
import kb.o_2
import kc.h_2

/**
 * Sends the stored user to the server when it is dirty, then saves the server's version locally.
 */
class DirtyUserUploader(
    private val restClient: ApiService,
    private val userDao: UserDao,
    override val store: Store
) : AppTask(), PurchaseWaiter, AvailabilityWaiter, RetryPolicy {

    @SuppressLint("CheckResult")
    public override fun run() {

        // Driven by changes to the stored user and keyed on its dirty flag.
        h_2.f(
            userDao.getAsFlowable()
                .x { it.dirty }
                .p()
                .a0()
                .applyAuthentication()
                .applyRateLimit()
                .observeOnIo()
                .C { logUpload(it) }
                .uploadDirtyUsers()
                .saveUploadedUser(),
            onError = {
                logger.error("Error while uploading and storing User", it)
            },
            onNext = {
                logger.debug("User has been uploaded and stored successfully: $it")
            }
        )
    }

    private fun o_2<Pair<User, NetworkUser>>.saveUploadedUser() = Z { result ->
        val (user, updatedUser) = result
        UserMapper.toUser(updatedUser)
            .copyWithServerIds(user)
    }.C { storeUser(it) }

    private fun storeUser(it: User) {
        userDao.update(it)
    }

    /**
     * Only the local _id and defaultSpeakerName are kept. Every other field comes from the server
     * response.
     */
    private fun User.copyWithServerIds(fromUser: User): User = this.copy(
        _id = fromUser._id,
        defaultSpeakerName = fromUser.defaultSpeakerName
    )

    private fun logUpload(it: User) {
        logger.debug("Uploading dirty User $it")
    }

    // Uploads the user
    private fun o_2<User>.uploadDirtyUsers() = T {
        uploadUserRequest(it)
    }

    private fun uploadUserRequest(user: User) = restClient.updateMe(NetworkSignup(UserMapper.toNetworkUser(user)))
        .applyRetryPolicy()
        .onErrorIf {
            // Only retryable network errors are logged here. The returned flag is true for all
            // other errors.
            if (it.isRetryableNetworkError()) {
                logger.warnWithCause("Request failed to upload $user", it)
            }
            !it.isRetryableNetworkError()
        }
        .j { response -> response.data.flatMap { item -> item.objects.filterIsInstance<NetworkUser>() } }
        .j { users ->
            if (users.size != 1) {
                logger.warn("Received unexpected user list $users")
            }
            // first() throws on an empty list, so an empty response fails the upload.
            users.first()
        }
        .j { networkUser -> user to networkUser }
}
