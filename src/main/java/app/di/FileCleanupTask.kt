/*
 * On start, runs the download manager's directory deletion check once on the IO scheduler.
 */
package app.di

import android.annotation.SuppressLint
import app.content.DownloadManager
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class FileCleanupTask(
  private val fileUtil: DownloadManager
) : AppTask() {
  @SuppressLint("CheckResult")
  override fun run() {
    Completable.complete()
      .subscribeOn(Schedulers.io())
      .subscribe { fileUtil.verifyDirectoryDeleted() }
  }

}
