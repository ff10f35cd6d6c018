/*
 * Defines four reducers over the same dialog state, each reacting to its own group of actions.
 * RootReducer chains them as mainNav, playback, progress, then session, so every action passes
 * through all four, each seeing the previous result.
 */
package app.reducers

import de.raldarel.android.db.entity.SectionSlug
import de.raldarel.android.redux.action.MainNavAction
import app.action.AuthAction2
import app.action.CourseAction
import app.state.Holder
import app.navigation.Route
import app.toOption
import app.None

/**
 * UpdatePhrases stores phrases and interactions in one copy, so both come from the same action;
 * the latest user input is kept as an Option.
 */
val sessionReducer: DialogReducer = { oldState, action ->
    when (action) {
        is CourseAction.UpdatePhrases -> {
            oldState.copy(
                currentPhrases = Holder(action.phrases),
                currentInteractions = Holder(action.interactions)
            )
        }
        is CourseAction.UserInput -> {
            oldState.copy(userResponse = Holder(action.userResponse.toOption()))
        }
        else -> {
            oldState
        }
    }
}

/**
 * Reacts to navigation actions; any ShowCoach mode other than CoachSection returns the state
 * untouched.
 */
val mainNavReducer: DialogReducer = { oldState, action ->
    when (action) {
        is MainNavAction.ShowCoach -> {
            // Only CoachSection sets requestedSectionId; other modes keep the earlier value.
            when (action.mode) {
                is Route.Coach.DrataRo.CoachSection -> {
                    oldState.copy(
                        requestedSectionId = Holder(action.mode.initialSectionId.toOption())
                    )
                }
                else -> {
                    oldState
                }
            }
        }
        is MainNavAction.ShowPlayer -> {
            // Opening the player empties the play wish that SetPlayWish in playbackReducer stores.
            oldState.copy(
                userWantsToPlay = Holder(None)
            )
        }
        else -> {
            oldState
        }
    }
}

/**
 * Tracks what the user wants to play, where the dialog should jump, and whether the course is
 * complete.
 */
val playbackReducer: DialogReducer = { oldState, action ->
    when (action) {
        is CourseAction.SetPlayWish -> {
            // One play wish also sets the jump anchor to SectionSlug.PlayWish, so both fields
            // change together.
            oldState.copy(
                userWantsToPlay = Holder(action.userPlayWish.toOption()),
                jumpToAnchor = Holder(SectionSlug.PlayWish.toOption())
            )
        }
        is CourseAction.SetAnchor -> {
            oldState.copy(
                jumpToAnchor = Holder(action.anchor.toOption())
            )
        }
        is CourseAction.SetCourseComplete -> {
            oldState.copy(
                courseComplete = Holder(action.complete)
            )
        }
        else -> {
            oldState
        }
    }
}

/**
 * Holds the email and name typed during login or registration. Only the nested temporaryInputs is
 * copied, so its other fields are kept.
 */
val progressReducer: DialogReducer = { oldState, action ->
    when (action) {
        is AuthAction2.SetLoginOrRegisterEmail -> {
            oldState.copy(
                temporaryInputs = oldState.temporaryInputs.copy(
                    loginOrRegisterEmail = Holder(action.email.toOption())
                )
            )
        }
        is AuthAction2.SetRegisterName -> {
            oldState.copy(
                temporaryInputs = oldState.temporaryInputs.copy(
                    registerName = Holder(action.name.toOption())
                )
            )
        }
        else -> {
            oldState
        }
    }
}
