/*
 * Lazily builds one Room database per process using double-checked locking. The volatile field
 * gives a lock-free fast path once the database is set, and the check repeated inside synchronized
 * stops two threads from each building a database.
 */
package app.db

import android.content.Context

import androidx.room.Room

import app.database.migrations.addMigrations2

import de.raldarel.android.db.AppDB

object AppDatabaseProvider {
    @Volatile
    private var database: AppDB? = null

    fun getDatabase(context: Context) = database ?: synchronized(this) {
        database ?: Room.databaseBuilder(
            context.applicationContext,
            AppDB::class.java,
            "smm.db"
        ).addMigrations2().build()
            .also {
                database = it
            }
    }
}
