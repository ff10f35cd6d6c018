/*
 * Builds a plain-text support email and hands it to IntentHelper on a background thread. The body
 * holds a placeholder line, the Android and app versions, the device and, when a user is stored,
 * that user's email. Lines are joined with newlines and the body ends with a trailing newline.
 */
package feedback

import android.content.Context
import app.IntentHelper
import app.db.dao.UserStore
import de.raldarel.android.R
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class FeedbackEmailOpener(
    private val context: Context,
    private val userDao: UserStore,
    private val intentHelper: IntentHelper,
    private val appInfoProvider: AppInfo
) {
    private fun buildEmailBody(): String {

        return mutableListOf<String>().apply {
            add(context.getString(R.string.MailComposer_Placeholder))

            add("Android Version: ${appInfoProvider.androidVersion}")
            add("App Version: ${appInfoProvider.versionName} (${appInfoProvider.versionCode})")
            add("Device: ${appInfoProvider.deviceManufacturer}, ${appInfoProvider.deviceModel}")
            // With no stored user, the registered-email line is left out.
            userDao.get()?.let {
                add("Registered with Email: ${it.email}")
            }
        }.joinToString(separator = "\n", postfix = "\n")
    }

    fun openFeedbackEmail() {
        val subject = context.getString(R.string.MailComposer_Subject)
        // The body is built inside the action, so the user lookup and the compose call both run on
        // the io scheduler; the subscription is not kept.
        Completable
            .fromAction {
                intentHelper.composeEmail("support@company.example", subject, buildEmailBody())
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
}
