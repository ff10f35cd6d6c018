package testing

import app.db.AppDatabaseProvider
import de.raldarel.android.db.AppDB

/**
 * AppDatabaseProvider keeps one database for the process, but every Robolectric test has its own
 * application and data folder: a test that opens it through the provider (or starts the app, whose
 * onCreate does) drops it when it ends, so the next test's app opens its own.
 */
fun freshDatabase() {
    val field = AppDatabaseProvider::class.java.getDeclaredField("database").apply { isAccessible = true }
    (field.get(AppDatabaseProvider) as AppDB?)?.close()
    field.set(AppDatabaseProvider, null)
}
