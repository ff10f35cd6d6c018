package testing

import app.db.AppDatabaseProvider
import de.raldarel.android.db.AppDB
import org.robolectric.shadows.ShadowLooper

/**
 * AppDatabaseProvider keeps one database for the process, but every Robolectric test has its own
 * application and data folder: a test that opens it through the provider (or starts the app, whose
 * onCreate does) drops it when it ends, so the next test's app opens its own. The close waits for
 * running queries, which may wait for the main looper: it runs on its own thread while the looper idles.
 * It first waits for an open still running (the app's start opens the database on a background thread):
 * Room's close, holding the close lock that the open's invalidation tracker waits for, would wait for
 * that open and deadlock.
 */
fun freshDatabase() {
    val field = AppDatabaseProvider::class.java.getDeclaredField("database").apply { isAccessible = true }
    val database = field.get(AppDatabaseProvider) as AppDB?
    val closing = Thread { database?.run { openHelper.writableDatabase; close() } }.apply { start() }
    while (closing.isAlive) {
        ShadowLooper.idleMainLooper()
        closing.join(50)
    }
    field.set(AppDatabaseProvider, null)
}
