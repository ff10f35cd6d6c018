/*
 * Turns the store's dialog state into chat content. The current phrase ids and interaction ids are
 * selected from the store and moved on with observeOnIo. They are then resolved through the DAOs
 * and mapped to rich text items and interaction items. Each interaction item carries a callback
 * that wraps the user's input in a UserResponse and dispatches it as CourseAction.UserInput, so
 * answers go back into the same store whose state produces the next lists. Button interactions
 * that invoke PLAY become meditation cards when a meditation to play is supplied. Their title,
 * course title, color and logo are streams built on the meditation DAO.
 */
package app.coach

import app.action.CourseAction
import app.course.UserResponse
import app.content.MeditationToPlaySupplier
import app.db.dao.CoachInteractionDao
import app.db.dao.CoachPhraseDao
import app.db.dao.MeditationSingleDao
import app.db.dao.UserStore
import app.extensions.observeOnIo
import app.extensions.toOrdinalString
import app.placeholder.PlaceholderReplacer
import app.store.Store
import app.viewmodel.ViewModelBase
import app.Option
import app.None
import app.toOption
import app.color.ColorFactory
import de.raldarel.android.db.view.Meditation
import course.dao.CourseDao
import app.util.HoursMinutes
import de.raldarel.android.db.entity.CoachInteraction
import de.raldarel.android.db.entity.CoachPhrase
import io.reactivex.Observable
import kotlin.math.floor

/**
 * Provides the coach's chat phrases and the possible interactions with the coach (like: press this
 * button, pick a time, ... ). User responses are dispatched to the store as actions.
 */
class CoachViewModel(
    private val coachPhrasesDao: CoachPhraseDao,
    private val coachInteractionsDao: CoachInteractionDao,
    private val userDao: UserStore,
    private val meditationsDao: MeditationSingleDao,
    private val coursesDao: CourseDao,
    private val placeholderReplacer: PlaceholderReplacer,
    private val meditationToPlaySupplier: MeditationToPlaySupplier,
    private val colorFactory: ColorFactory,
    private val store: Store,
) : ViewModelBase() {
    /**
     * Emits the authentication flag from the store, so the UI is enabled only while the user is
     * authenticated.
     */
    private val enabledFlow =
        store.select { it.authState.isAuthenticated }

    /**
     * The DAO lookups sit after observeOnIo in the chain, so they run downstream of it. Ids with
     * no stored phrase, and phrases that cannot be rendered, are dropped, so the emitted list can
     * be shorter than the id list.
     */
    private val phraseItemsFlow =
        mapToPhraseItems(
            findPhrases(
                store.select { it.dialogState.currentPhrases }.observeOnIo()
            )
        )

    /**
     * Same pipeline as the phrases. Unknown ids and UNDEFINED interactions are dropped, and the
     * remaining items keep the order of the ids.
     */
    private val actionItemsFlow =
        mapToActions(
            findInteractions(
                store.select { it.dialogState.currentInteractions }.observeOnIo()
            )
        )

    fun getActionItems(): Observable<List<ContentItem.Interaction>> {
        return actionItemsFlow
    }

    fun getPhraseItems(): Observable<List<ContentItem.RichText>> {
        return phraseItemsFlow
    }

    fun getEnabled(): Observable<Boolean> {
        return enabledFlow
    }

    private fun dispatchPress(id: String) {
        dispatch(UserResponse(id))
    }

    private fun dispatchClockAction(id: String, time: HoursMinutes) {
        dispatch(UserResponse(id, time))
    }

    private fun dispatchConfirm(id: String) {
        dispatch(UserResponse(id))
    }

    fun dispatchNumericAction(interactionId: String, number: Int) {
        dispatch(UserResponse(interactionId, number))
    }

    fun dispatchTextAction(interactionId: String, text: String) {
        dispatch(UserResponse(interactionId, text))
    }

    /**
     * Every input callback ends here. The store's reaction to the UserInput action is what changes
     * dialogState, and that change in turn re-emits both item lists.
     */
    private fun dispatch(answer: UserResponse) {
        store.dispatch(CourseAction.UserInput(answer))
    }

    // database lookups
    private fun findInteractions(ids: Observable<List<String>>): Observable<List<CoachInteraction>> {
        return ids.map { lookupInteractions(it) }
    }

    /**
     * findById can return null, and filterNotNull removes those results without reordering the
     * rest.
     */
    private fun lookupInteractions(ids: List<String>): List<CoachInteraction> {
        return ids.map { coachInteractionsDao.findById(it) }.filterNotNull()
    }

    private fun findPhrases(ids: Observable<List<String>>): Observable<List<CoachPhrase>> {
        return ids.map { lookupPhrases(it) }
    }

    private fun lookupPhrases(ids: List<String>): List<CoachPhrase> {
        return ids.map { coachPhrasesDao.findById(it) }.filterNotNull()
    }

    /**
     * A standalone meditation uses its own branding logo. A course meditation uses the course's
     * logo instead, and gives null when the course is not found.
     */
    private fun logoUrlOf(meditation: Meditation): String? {
        return if (meditation.courseId == null) {
            meditation.brandingLogo?.url
        } else {
            coursesDao.findCourseById(meditation.courseId)?.brandingLogoUrl
        }
    }

    // "<ordinal position> <course name>" for meditations that belong to a course
    private fun titleOf(meditation: Meditation): Option<String> {
        // Stays null for meditations without a course. A course id whose course cannot be found
        // returns None early. A sortIndex of 2 yields the ordinal of 3 followed by the course
        // name.
        var title: String? = null
        if (meditation.courseId != null) {
            val courseName = coursesDao.findCourseById(meditation.courseId)?.name ?: return None
            title = "${(meditation.sortIndex + 1).toOrdinalString()} $courseName"
        }
        return title.toOption()
    }

    private fun titleOptionalOf(meditation: Observable<Meditation>): Observable<Option<String>> =
        meditation.map { titleOf(it) }

    /**
     * Minutes are floored to a multiple of 5, so a stored 07:58 shows as 07:55. A missing user, or
     * a user with no reminder time, falls back to HoursMinutes.now() before rounding.
     */
    private fun getReminderTime(): HoursMinutes {
        // Reads the user on every call, so each rebuilt interaction list picks up the latest
        // stored reminder time.
        return (userDao.get()?.reminderTime?.let { HoursMinutes.parse(it) }
            ?: HoursMinutes.now())
            .roundToInterval(5)
    }

    private fun getFrequency(): Int {
        // A missing user or an unset frequency gives 0 as the stepper's starting value.
        return userDao.get()?.sevenminderFrequency ?: 0
    }

    private fun labelOrEmpty(label: String?): String {
        // A null label is logged and shown as an empty string, so the interaction is still
        // displayed.
        if (label == null) scope.info("Invalid label $label, using empty string instead")
        return (label ?: "")
    }

    private fun sanitizeText(text: String): String {
        // The debug log is written only when at least one placeholder actually changed the text.
        return placeholderReplacer.replacePlaceholders(text).also {
            if (text != it) scope.debug("Replaced '$text' with '$it'")
        }
    }

    // rounds the minutes down to a multiple of m
    private fun HoursMinutes.roundToInterval(m: Int) =
        copy(minutes = (floor(this.minutes / m.toDouble()) * m).toInt())

    private fun toPhraseItem(cp: CoachPhrase): ContentItem.RichText? {
        // Each style reads the field it needs: the three text styles use text after placeholder
        // replacement, and Image uses imageUrl. A missing field yields null.
        return when (cp.style) {
            CoachPhrase.Style.Normal ->
                cp.text?.let { ContentItem.RichText.NormalText(sanitizeText(it)) }
            CoachPhrase.Style.Bullet ->
                cp.text?.let { ContentItem.RichText.BulletPoint(sanitizeText(it)) }
            CoachPhrase.Style.Bold ->
                cp.text?.let { ContentItem.RichText.BoldText(sanitizeText(it)) }
            CoachPhrase.Style.Image ->
                cp.imageUrl?.let { ContentItem.RichText.Image(it) }
        }.also {
            // A null result is logged here, and convertPhrases then leaves that phrase out.
            if (it == null) scope.info("Couldn't create PhraseItem for $cp")
        }
    }

    private fun mapToActions(input: Observable<List<CoachInteraction>>): Observable<List<ContentItem.Interaction>> {
        return input.map { convertInteractions(it) }
    }

    private fun convertInteractions(input: List<CoachInteraction>): List<ContentItem.Interaction> {
        // mapNotNull drops the UNDEFINED case. TEXT and PASSWORD build the same input and differ
        // only in isPassword.
        return input.mapNotNull { interaction ->
            when (interaction.actionType) {
                CoachInteraction.ActionType.BUTTON -> actionFor(interaction)
                CoachInteraction.ActionType.TEXT -> ContentItem.Interaction.TextInput(
                    interactionId = interaction.id,
                    label = labelOrEmpty(interaction.label),
                    isPassword = false,
                    onEditingTextDone = this::dispatchTextAction
                )
                CoachInteraction.ActionType.PASSWORD -> ContentItem.Interaction.TextInput(
                    interactionId = interaction.id,
                    label = labelOrEmpty(interaction.label),
                    isPassword = true,
                    onEditingTextDone = this::dispatchTextAction
                )
                // Starts from the user's stored frequency, or 0.
                CoachInteraction.ActionType.STEPPER -> ContentItem.Interaction.NumericInput(
                    interactionId = interaction.id,
                    label = labelOrEmpty(interaction.label),
                    initialNumber = getFrequency(),
                    onNumberChosen = this::dispatchNumericAction
                )
                // Starts from the stored reminder time rounded down to 5 minutes, or from the
                // current time when no reminder time is stored.
                CoachInteraction.ActionType.CLOCK -> ContentItem.Interaction.ClockInput(
                    interactionId = interaction.id,
                    label = labelOrEmpty(interaction.label),
                    initialTime = getReminderTime(),
                    onTimeChosen = this::dispatchClockAction
                )
                CoachInteraction.ActionType.UNDEFINED -> null
            }
        }
    }

    private fun mapToPhraseItems(input: Observable<List<CoachPhrase>>): Observable<List<ContentItem.RichText>> {
        return input.map { convertPhrases(it) }
    }

    private fun convertPhrases(coachPhrases: List<CoachPhrase>): List<ContentItem.RichText> {
        return coachPhrases.mapNotNull { toPhraseItem(it) }
    }

    private fun meditationTitleOf(meditation: Meditation) = meditation.title

    /**
     * The label and buttonRole come from the interaction record, with getOrDefault resolving the
     * stored role. A click reports only the interaction id.
     */
    fun buttonAction(interaction: CoachInteraction) = ContentItem.Interaction.Button(
        label = labelOrEmpty(interaction.label),
        buttonRole = CoachInteraction.ButtonRole.getOrDefault(interaction.buttonRole),
        onButtonClicked = { dispatchPress(interaction.id) }
    )

    /**
     * PLAY with a supplied meditation id gives a meditation card. PLAY without an id, or any other
     * invoked action, falls back to a plain button.
     */
    fun actionFor(interaction: CoachInteraction): ContentItem.Interaction {
        return when (interaction.invokedAction) {
            CoachInteraction.InvokedAction.PLAY -> {
                meditationToPlaySupplier.meditationIdToPlay()?.let { meditationAction(it, interaction) }
            }
            else -> null
        } ?: buttonAction(interaction)
    }

    fun meditationAction(meditationId: String, interaction: CoachInteraction): ContentItem.Interaction.Meditation {
        // observeById is turned into an Observable and cast to Meditation. The title, course
        // title, background color and logo are each separate maps over this one observable.
        val meditation = meditationsDao.observeById(meditationId).toObservable().cast(Meditation::class.java)
        return ContentItem.Interaction.Meditation(
            title = meditation.map { meditationTitleOf(it) },
            courseName = titleOptionalOf(meditation),
            backgroundColor = meditation.map { backgroundColor(it) },
            brandingLogoUrl = meditation.map { brandingLogoOptional(it) },
            label = labelOrEmpty(interaction.label),
            onMeditationClicked = { dispatchConfirm(interaction.id) })
    }

    /**
     * Converts the meditation's stored color into the Int color value the card uses.
     */
    private fun backgroundColor(meditation: Meditation): Int =
        colorFactory.colorFor(meditation.color)

    /**
     * Wraps the result of logoUrlOf in an Option.
     */
    private fun brandingLogoOptional(meditation: Meditation): Option<String> = logoUrlOf(meditation).toOption()
}
