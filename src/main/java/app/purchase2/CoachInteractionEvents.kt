/*
 * Turns each user response in the dialog state into a coach-interaction tracking event. observe()
 * pairs the response with the latest app language, then looks it up through a chain of DAOs:
 * interaction, then phrase, then option, then section. A response that fails at any step of that
 * chain is dropped rather than emitted, so the stream only carries fully resolved events.
 */
package app.purchase2

import app.db.dao.CoachInteractionDao
import app.db.dao.CoachOptionDao
import app.db.dao.CoachPhraseDao
import app.extensions.observeOnIo
import app.filterSome
import app.state.Language
import app.store.Store
import app.toOption
import app.tracking.UserEvent.CoachInteraction as CoachInteraction2
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom

class CoachInteractionEvents(
    private val coachInteractionsDao: CoachInteractionDao,
    private val coachPhrasesDao: CoachPhraseDao,
    private val coachOptionsDao: CoachOptionDao,
    private val store: Store
) : StateProvider<CoachInteraction2> {

    private fun mapInteraction(interactionId: String, language: Language) =
        buildInteraction(interactionId, language)

    /**
     * Each nested let gives up and returns null at the first missing row or null id (phraseId,
     * optionId, sectionId). A null invokedAction does not stop the chain; it only makes the action
     * name null.
     */
    private fun buildInteraction(interactionId: String, language: Language) =
        coachInteractionsDao.findById(interactionId)?.let { coachInteraction ->
            coachInteraction.phraseId?.let { phraseId ->
                coachPhrasesDao.findById(phraseId)?.let { coachPhrase ->
                    coachPhrase.optionId?.let { optionId ->
                        coachOptionsDao.findById(optionId)?.let { coachOption ->
                            coachOption.sectionId?.let { sectionId ->
                                CoachInteraction2(
                                    sectionId,
                                    coachPhrase.text,
                                    phraseId,
                                    coachInteraction.id,
                                    coachInteraction.targetId,
                                    coachInteraction.label,
                                    coachInteraction.invokedAction?.name,
                                    coachInteraction.parameter,
                                    language.code
                                )
                            }
                        }
                    }
                }
            }
        }

    override fun observe(): Observable<CoachInteraction2> {
        // Only non-empty languages are kept, and repeats of the same language are suppressed
        // before the pairing below.
        val appLanguage = store
            .select { it.languageState.appLanguage }
            .filterSome()
            .distinctUntilChanged()
        // withLatestFrom discards any response that arrives before appLanguage has emitted once.
        // Later responses use whichever language was emitted most recently.
        return store
            .select { it.dialogState.userResponse }
            .filterSome()
            .withLatestFrom(appLanguage)
            .observeOnIo()
            .map { (response, language) ->
                mapInteraction(response.interactionId, language).toOption()
            }.filterSome()
    }
}
