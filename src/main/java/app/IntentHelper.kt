/*
 * Wraps the activity's startActivity calls for viewing links, composing mail, sharing the app's
 * store page and starting the main screen again. Every method acts on the one activity passed in.
 * requestPushPermission uses request code 0, so the answer reaches that activity's
 * onRequestPermissionsResult with code 0.
 */
package app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import de.raldarel.android.MainActivity

/**
 * Starts the other apps and system screens the app hands over to.
 */
class IntentHelper(private val activity: Activity) {

    fun openUri(uri: Uri) = activity.startActivity(Intent(Intent.ACTION_VIEW, uri))

    fun openUri(uri: String) = openUri(Uri.parse(uri))

    fun openUrl(url: String) = openUri(url)

    /**
     * ACTION_SENDTO with bare mailto: data limits the choice to mail apps, and the recipient goes
     * in as a one-element array because EXTRA_EMAIL expects String[].
     */
    fun composeEmail(to: String, subject: String, body: String) = activity.startActivity(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
    )

    /**
     * The null chooser title leaves the system's default title; the shared text is the store
     * listing built from this build's package name.
     */
    fun recommendApp() = activity.startActivity(
        Intent.createChooser(
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${activity.packageName}"),
            null
        )
    )

    /**
     * Notifications need a runtime permission from Android 13 on; before that they are allowed.
     */
    fun requestPushPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }

    fun restartMainActivity() {
        // NEW_TASK together with CLEAR_TASK drops the whole current task before MainActivity
        // starts fresh in a new one.
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        // Ends the calling activity as well, so it doesn't linger behind the new task.
        activity.finish()
    }
}
