/*
 * Tokens matched by name, ignoring case, inside {{...}} in text.
 */
package app.placeholder

enum class Placeholder {
  USER_NAME,
  USER_EMAIL,
  CURRENT_COURSE_TITLE,
  CURRENT_COURSE_PROGRESS,
  SESSION_UNLOCK_TIME,
  SEVENMINDER_FREQUENCY,
  REQUESTED_TITLE,
  REMINDER_CLOCK
}
