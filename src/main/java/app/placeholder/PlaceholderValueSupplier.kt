/*
 * Resolves each Placeholder to text and is passed to PlaceholderReplacer as its value function.
 * Most values come from the stored user read through userDao.get(). Course and meditation titles
 * are looked up by id, the unlock time comes from the session timer, and the requested title and
 * the sign-up fallbacks come from the store's current dialog state. Each missing link yields a
 * PlaceholderValue.Error whose message names the placeholder, which the replacer logs before
 * inserting an empty string. The class caches nothing, so each call reads the sources again.
 */
package app.placeholder

import android.content.Context
import app.course.CourseSessionTimer
import app.db.dao.MeditationSingleDao
import app.db.dao.UserStore
import app.extensions.toOrdinalString
import de.raldarel.android.db.view.Meditation
import app.state.MeditationDestination
import app.store.Store
import app.util.HoursMinutes
import course.dao.CourseDao
import de.raldarel.android.db.entity.v3.CourseV3

class PlaceholderValueSupplier(
  private val context: Context,
  private val userDao: UserStore,
  private val meditationsDao: MeditationSingleDao,
  private val coursesDao: CourseDao,
  private val sessionLockedStateProvider: CourseSessionTimer,
  private val store: Store
) : (Placeholder) -> PlaceholderValue {

  override fun invoke(
    placeholder: Placeholder
  ): PlaceholderValue {
    // The when covers all eight constants without an else, so adding a constant to Placeholder
    // stops compilation until a branch is added here.
    return when (placeholder) {
      Placeholder.USER_NAME -> resolveUserName()
      Placeholder.USER_EMAIL -> resolveUserEmail()
      Placeholder.CURRENT_COURSE_PROGRESS -> resolveCurrentCourseProgress()
      Placeholder.SESSION_UNLOCK_TIME -> resolveSessionUnlockTime()
      Placeholder.SEVENMINDER_FREQUENCY -> resolveSevenminderFrequency()
      Placeholder.REMINDER_CLOCK -> resolveReminderClock()
      Placeholder.CURRENT_COURSE_TITLE -> resolveCurrentCourseTitle()
      Placeholder.REQUESTED_TITLE -> resolveRequestedTitle()
    }
  }

  private fun resolveCurrentCourseProgress(): PlaceholderValue {
    return userDao.get()
      ?.let {
        // The stored progress is shifted up by one before it is turned into an ordinal string; for
        // example, a progress of 2 is formatted from 3.
        PlaceholderValue.Value(text = (it.enrolledCourseProgress + 1).toOrdinalString())
      }
      ?: PlaceholderValue.Error(message = "User was not found to supply CURRENT_COURSE_PROGRESS")
  }

  private fun resolveCurrentCourseTitle(): PlaceholderValue {
    return userDao.get()
      ?.let {
        // There are three separate failures, each with its own message: no user, a user with no
        // enrolled course id, or an id the course dao cannot find.
        it.enrolledCourseId?.let { courseId: String ->
          coursesDao.findCourseById(courseId)
            ?.let { PlaceholderValue.Value(it.name) }
            ?: PlaceholderValue.Error("Course not found to supply CURRENT_COURSE_TITLE. ID: $courseId")
        } ?: PlaceholderValue.Error("enrolledCourseId not found to supply CURRENT_COURSE_TITLE")
      }
      ?: PlaceholderValue.Error("User was not found to supply CURRENT_COURSE_TITLE")
  }

  private fun resolveReminderClock(): PlaceholderValue {
    return userDao.get()
      ?.let {
        // The reminder time is stored as a string, parsed by HoursMinutes and formatted with the
        // context; a null reminderTime gives an Error rather than a parse attempt.
        it.reminderTime?.let { reminderTime: String ->
          PlaceholderValue.Value(
            text = HoursMinutes.parse(reminderTime)
              .toLocalizedString(context)
          )
        }
          ?: PlaceholderValue.Error("reminderTime not found to supply REMINDER_CLOCK")
      }
      ?: PlaceholderValue.Error("User was not found to supply REMINDER_CLOCK")
  }

  private fun resolveRequestedTitle(): PlaceholderValue {
    return store.state.dialogState.userWantsToPlay.value.getOrNull()
      ?.let { meditationDestination: MeditationDestination ->
        return when (meditationDestination) {
          is MeditationDestination.Course ->
            coursesDao.findCourseById(meditationDestination.courseId)
              ?.let { course: CourseV3 ->
                PlaceholderValue.Value(course.name)
              }
              ?: PlaceholderValue.Error(
                "Course not found to supply REQUESTED_TITLE in $meditationDestination"
              )

          is MeditationDestination.SingleMeditation ->
            meditationsDao.findById(meditationDestination.meditationId)
              ?.let { meditation: Meditation ->
                PlaceholderValue.Value(meditation.title)
              }
              ?: PlaceholderValue.Error(
                "Single not found to supply REQUESTED_TITLE in $meditationDestination"
              )

          is MeditationDestination.MeditationFromCourse ->
            meditationsDao.findById(meditationDestination.meditationId)
              ?.let { meditation: Meditation ->
                PlaceholderValue.Value(meditation.title)
              }
              ?: PlaceholderValue.Error(
                "Meditation not found to supply REQUESTED_TITLE in $meditationDestination"
              )
        }
      } ?: PlaceholderValue.Error("userPlayWish not found to supply REQUESTED_TITLE")
  }

  private fun resolveSessionUnlockTime(): PlaceholderValue {
    // A null result from formatSessionRemaining becomes an Error.
    return sessionLockedStateProvider.formatSessionRemaining()
      ?.let {
        PlaceholderValue.Value(text = it)
      }
      ?: PlaceholderValue.Error("Session unlock time is null")
  }

  private fun resolveSevenminderFrequency(): PlaceholderValue {
    return userDao.get()
      ?.let {
        // The frequency is written with toString, without any localisation.
        PlaceholderValue.Value(text = it.sevenminderFrequency.toString())
      }
      ?: PlaceholderValue.Error("User was not found to supply SEVENMINDER_FREQUENCY")
  }

  private fun resolveUserEmail(): PlaceholderValue {
    // The stored user's email wins; the email typed during login or registration is used only when
    // no user is stored.
    return userDao.get()
      ?.let {
        PlaceholderValue.Value(text = it.email)
      }
      ?: store.state.dialogState.temporaryInputs.loginOrRegisterEmail.value.getOrNull()
        ?.let {
          PlaceholderValue.Value(text = it)
        }
      ?: PlaceholderValue.Error(message = "Email not found to supply USER_EMAIL")
  }

  private fun resolveUserName(): PlaceholderValue {
    // The same order applies to the name: stored user first, then the name entered during
    // registration, then an Error.
    return userDao.get()
      ?.let {
        PlaceholderValue.Value(text = it.name)
      }
      ?: store.state.dialogState.temporaryInputs.registerName.value.getOrNull()
        ?.let {
          PlaceholderValue.Value(text = it)
        }
      ?: PlaceholderValue.Error(message = "User and registerName not found to supply USER_NAME")
  }
}
