package testing

import app.db.AppDatabaseProvider
import de.raldarel.android.db.AppDB

/**
 * AppDatabaseProvider keeps one database for the process, but every Robolectric test has its own
 * application and data folder: tests that start the app drop the previous test's database first.
 */
fun freshDatabase() {
    val field = AppDatabaseProvider::class.java.getDeclaredField("database").apply { isAccessible = true }
    (field.get(AppDatabaseProvider) as AppDB?)?.close()
    field.set(AppDatabaseProvider, null)
}
