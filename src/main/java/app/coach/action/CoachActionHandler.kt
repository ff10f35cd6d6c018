/*
 * Turns one coach dialog action and its optional parameter into a side effect, and reports when
 * that effect is done as a Completable. handle switches on the action kind and then calls a
 * runner, writes to the user store, dispatches an auth action to the shared Store or opens an
 * intent. Runners that finish later get a completion callback and return true when they will call
 * it; every other branch completes at once. Login and registration depend on call order: the SET_
 * actions must first put the email and name into the Store's temporary dialog inputs, and only
 * then can a password action read them.
 */
package app.coach.action

import app.IntentHelper
import app.action.AuthAction2
import app.auth.AuthService
import app.auth.FacebookLoginFlow
import app.db.dao.CoachInteractionDao
import app.db.dao.UserStore
import app.extensions.exhaustive
import app.flow.CourseEnroller
import app.flow.CoreContentUnlocker
import app.flow.LanguageChanger
import app.flow.NextMeditationPlayer
import app.flow.PasswordResetter
import app.flow.UserWishPlayer
import app.logging.logger
import app.store.Store
import app.util.HoursMinutes
import de.raldarel.android.db.entity.CoachInteraction
import purchase.PurchaseRouter
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject

class CoachActionHandler(
        private val authenticationService: AuthService,
        private val userDao: UserStore,
        private val facebookLoginHandler: FacebookLoginFlow,
        private val coachInteractionsDao: CoachInteractionDao,
        private val intentHelper: IntentHelper,
        private val playActionRunner: NextMeditationPlayer,
        private val insertCourseActionRunner: UserWishPlayer,
        private val changeEnrolledCourseActionRunner: CourseEnroller,
        private val resetPasswordActionRunner: PasswordResetter,
        private val requestCoreLibraryUnlockActionRunner: CoreContentUnlocker,
        private val setLanguageActionRunner: LanguageChanger,
        private val purchaseRouter: PurchaseRouter,
        private val store: Store
) {

    private val logger = logger()

    /**
     * Ignores the action's own parameter and instead looks up the interaction behind the user's
     * current dialog response, returning its stored parameter. It returns null, and logs, when
     * that interaction has no parameter.
     */
    private fun resolveParameter(): String? {
        // The interaction id comes from the Store's dialog state, so this is only meaningful while
        // a user response is held there.
        val interactionId = store.state.let { state ->
            state.dialogState.userResponse.value
                    .getOrNull()
                    ?.interactionId
        }.orEmpty()
        return coachInteractionsDao.findById(interactionId)
                ?.parameter.also { maybeParameter ->
                    if (maybeParameter == null) {
                        logger.wtf("There is no parameter bound to interaction with ID: ${interactionId}.")
                    }
                }
    }

    /**
     * Returns true only when logIn was started and will call completion; false tells handle to
     * complete on its own.
     */
    private fun loginWithPassword(
            password: String?,
            completion: () -> Unit
    ): Boolean {
        // Filled earlier by a SET_LOGIN_OR_REGISTER_EMAIL action through the
        // SetLoginOrRegisterEmail dispatch.
        val email = store.state.dialogState.temporaryInputs.loginOrRegisterEmail.value.getOrNull()
        return (email != null && password != null).also {
            if (it) {
                // The non-null check lives in the Boolean it, not in a smart-castable condition,
                // so the !! operators are needed here.
                authenticationService.logIn(email!!, password!!, completion)
            } else {
                logger.wtf("Email or password was missing when logging in.")
            }
        }
    }

    private fun openInteractionIntent() {
        resolveParameter().let {
            if (it == null) {
                logger.wtf("Not starting intent.")
            } else {
                intentHelper.openUri(it)
            }
        }
    }

    /**
     * A null email, including a parameter that was not a String, is logged and nothing is
     * dispatched.
     */
    private fun dispatchLoginOrRegisterEmail(email: String?) {
        if (email == null) {
            logger.wtf("Email is null, not dispatching SetLoginOrRegisterEmail action")
        } else {
            store.dispatch(AuthAction2.SetLoginOrRegisterEmail(email))
        }
    }

    private fun dispatchRegisterName(name: String?) {
        if (name == null) {
            logger.wtf("Name is null, not dispatching SetRegisterName action")
        } else {
            store.dispatch(AuthAction2.SetRegisterName(name))
        }
    }

    /**
     * Same contract as loginWithPassword, but all three values are required. If any one is
     * missing, for example a name that was never set, it returns false and handle completes at
     * once.
     */
    private fun registerWithPassword(
            password: String?,
            completion: () -> Unit
    ): Boolean {
        // Set earlier by a SET_REGISTER_NAME action.
        val name = store.state.dialogState.temporaryInputs.registerName.value.getOrNull()
        val email = store.state.dialogState.temporaryInputs.loginOrRegisterEmail.value.getOrNull()
        return (name != null && email != null && password != null).also {
            if (it) {
                authenticationService.signUpWithEmail(email!!, password!!, name!!, completion)
            } else {
                logger.wtf("Name, email and/or password were missing when registering.")
            }
        }
    }

    /**
     * Each call gets its own subject. Because a completed BehaviorSubject replays onComplete to
     * late subscribers, branches that complete synchronously before this method returns still
     * reach whoever subscribes later.
     */
    fun handle(action: CoachInvokedAction): Completable {
        val subject = BehaviorSubject.create<Unit>()
        val complete = { subject.onComplete() }
        val parameter = action.parameter
        // Actions that report their own completion set this; all others complete right away
        var isCompletionSignalledByAction = false
        when (action.action) {
            CoachInteraction.InvokedAction.PLAY -> {
                // The runner's Boolean says whether it took over calling complete; false means
                // handle completes below.
                isCompletionSignalledByAction = playActionRunner.playNextMeditation(complete)
            }
            CoachInteraction.InvokedAction.BUY -> {
                purchaseRouter.navigateToPurchase()
            }
            CoachInteraction.InvokedAction.INSERT_COURSE -> {
                isCompletionSignalledByAction = insertCourseActionRunner.playUserWish(
                        complete
                )
            }
            CoachInteraction.InvokedAction.CHANGE_ENROLLED_COURSE -> {
                // The course template id comes from the stored interaction, not from
                // action.parameter.
                val courseTemplateId = resolveParameter()
                isCompletionSignalledByAction = changeEnrolledCourseActionRunner.enroll(courseTemplateId, complete)
            }
            CoachInteraction.InvokedAction.REQUEST_PUSH_PERMISSION -> {
                intentHelper.requestPushPermission()
            }
            CoachInteraction.InvokedAction.REQUEST_HEALTH_PERMISSION -> {
                // The action is only logged, and the Completable completes immediately.
                logger.wtf("REQUEST_HEALTH_PERMISSION not supported")
            }
            CoachInteraction.InvokedAction.LOGIN_WITH_FACEBOOK -> {
                facebookLoginHandler.startLogin(complete)
                // Always true, so this Completable finishes only when startLogin invokes the
                // callback.
                isCompletionSignalledByAction = true
            }
            CoachInteraction.InvokedAction.SET_REGISTER_NAME -> {
                // as? turns a non-String parameter into null, which the helper logs and skips.
                dispatchRegisterName(parameter as? String)
            }
            CoachInteraction.InvokedAction.SET_LOGIN_OR_REGISTER_EMAIL -> {
                dispatchLoginOrRegisterEmail(parameter as? String)
            }
            CoachInteraction.InvokedAction.SET_PASSWORD_AND_REGISTER -> {
                isCompletionSignalledByAction = registerWithPassword(
                        parameter as? String,
                        complete
                )
            }
            CoachInteraction.InvokedAction.SET_PASSWORD_AND_LOGIN -> {
                isCompletionSignalledByAction = loginWithPassword(
                        parameter as? String,
                        complete
                )
            }
            CoachInteraction.InvokedAction.UPDATE_USER_NAME -> {
                // A hard cast: a parameter that is not a String throws here, before any
                // Completable is returned.
                userDao.updateName(
                        parameter as String
                )
            }
            CoachInteraction.InvokedAction.UPDATE_USER_EMAIL -> {
                userDao.updateEmail(
                        parameter as String
                )
            }
            CoachInteraction.InvokedAction.RATE_APP -> {
                intentHelper.openUri("http://play.google.com/store/apps/details?id=YOUR_APP_ID")
            }
            CoachInteraction.InvokedAction.RECOMMEND -> {
                intentHelper.recommendApp()
            }
            CoachInteraction.InvokedAction.OPEN_MAGAZINE -> {
                intentHelper.openUri("https://www.meditation.example/magazin")
            }
            CoachInteraction.InvokedAction.FOLLOW_URI -> {
                // Opens whatever URI is stored as the current interaction's parameter; when none
                // is stored, it only logs.
                openInteractionIntent()
            }
            CoachInteraction.InvokedAction.RESET_PASSWORD -> {
                isCompletionSignalledByAction = resetPasswordActionRunner.resetPassword(
                        parameter as? String,
                        complete
                )
            }
            CoachInteraction.InvokedAction.REQUEST_DOUBLE_OPT_IN -> {
                userDao.setDoubleOptInRequested()
            }
            CoachInteraction.InvokedAction.REQUEST_CORE_LIBRARY_CONTENT_UNLOCK -> {
                requestCoreLibraryUnlockActionRunner.unlockCoreLibraryContent()
            }
            CoachInteraction.InvokedAction.SET_SEVENMINDER_FREQUENCY -> {
                // The parameter must be an Int, or the cast throws.
                userDao.updateSevenminderFrequency(parameter as Int)
            }
            CoachInteraction.InvokedAction.SET_REMINDER_CLOCK -> {
                // The parameter must be a HoursMinutes value, or the cast throws.
                userDao.updateReminderTime(parameter as HoursMinutes)
            }
            CoachInteraction.InvokedAction.DEACTIVATE_REMINDER -> {
                // A null reminder time is how the reminder is switched off.
                userDao.updateReminderTime(null)
            }
            CoachInteraction.InvokedAction.SET_LANGUAGE -> {
                // Like the course id, the language comes from the stored interaction parameter.
                val lang = resolveParameter()
                isCompletionSignalledByAction = setLanguageActionRunner.changeLanguage(lang, complete)
            }
        }.exhaustive
        // The fallback for every branch that did not hand complete to a runner, so the Completable
        // never hangs for those actions.
        if (!isCompletionSignalledByAction) {
            complete()
        }
        // The subject never emits Unit items, so only its completion matters to callers.
        return subject.ignoreElements()
    }
}
