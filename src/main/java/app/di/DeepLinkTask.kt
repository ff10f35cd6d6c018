/*
 * Opens every requested URI that appears in the main navigation state through the intent helper,
 * for as long as the subscription lives.
 */
package app.di

import android.annotation.SuppressLint
import app.IntentHelper
import app.filterSome
import app.store.Store

class DeepLinkTask(
  private val intentHelper: IntentHelper,
  private val store: Store
) : AppTask() {
  private fun openDeepLink(deepLink: String) {
    intentHelper.openUri(deepLink)
  }

  @SuppressLint("CheckResult")
  override fun run() {
    store.select { it.mainNavState.requestedUri }
        .filterSome()
        .subscribe { openDeepLink(it) }
  }
}
