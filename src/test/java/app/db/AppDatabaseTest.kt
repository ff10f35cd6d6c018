/*
 * Exercises the Room database AppDB and its DAOs under Robolectric, against a file named smm.db.
 * One test opens it through AppDatabaseProvider. The others use a lazily built instance with the
 * migrations added, which is closed after each test. A migration test hand-writes a version 57
 * file before that instance is first touched, so Room upgrades the file when it opens it. The
 * remaining tests write rows through one DAO and read them back, checking unlock rules, favorites,
 * observer updates, sums, media requeueing and coach data replacement.
 */
package app.db

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.database.migrations.addMigrations2
import app.db.dao.CoachData
import app.util.HoursMinutes
import de.raldarel.android.db.AppDB
import de.raldarel.android.db.entity.CoachOption
import de.raldarel.android.db.entity.CoachSection
import de.raldarel.android.db.entity.ContentMeditation
import de.raldarel.android.db.entity.Favorite
import de.raldarel.android.db.entity.Media
import de.raldarel.android.db.entity.PaymentsMeditation
import de.raldarel.android.db.entity.SubjectType
import de.raldarel.android.db.entity.User
import de.raldarel.android.db.entity.UserActivity
import de.raldarel.android.db.view.Meditation
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so Room opens the file only on first use; the migration test relies on this to write
     * its old schema first. Main-thread queries are allowed because the tests call the DAOs
     * directly on the test thread.
     */
    private val db: AppDB by lazy {
        Room.databaseBuilder(app, AppDB::class.java, "smm.db").addMigrations2().allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    /**
     * Of this row, only the email and the name are read back by the tests.
     */
    private fun user() = User(0, "u1", "a@b.c", "Ann", "de", false, null, 0, null, 0, null, false)

    /**
     * The title is derived from the id, so m1 gives Title m1; group defaults to null.
     */
    private fun content(id: String, group: String? = null) = ContentMeditation(
        id, null, group, 1, "Title $id", "Speaker", "About", Meditation.Duration(600_000, 5_000, 590_000),
        null, null, null, true, null
    )

    /**
     * The audio URL and checksum are built from the id, so each meditation gets distinct values;
     * the unlock test reads back the URL for m1.
     */
    private fun payments(id: String) = PaymentsMeditation(id, Meditation.Audio("https://x/$id.mp3", "md5-$id"), null)

    @Test
    fun firstStartCreatesTheDatabaseThroughTheProvider() {
        val database = AppDatabaseProvider.getDatabase(app)
        // Runs the insert and the read on the io scheduler and blocks for the result, instead of
        // calling the DAOs on the test thread.
        val stored = Single.fromCallable {
            database.userStore().insertUser(user())
            database.userStore().get()
        }.subscribeOn(Schedulers.io()).blockingGet()

        assertEquals("a@b.c", stored?.email)
        // The provider's database lands at the same path that this class later builds by name.
        assertTrue(app.getDatabasePath("smm.db").exists())
        // Resets the provider's shared database, as the other test classes do after each test, so
        // it does not carry into them.
        testing.freshDatabase()
    }

    @Test
    fun databaseAtVersion57MigratesTo66AndKeepsItsRows() {
        // Creates the databases folder first, so openOrCreateDatabase has somewhere to put the
        // file.
        val file = app.getDatabasePath("smm.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // The tables written here are the ones whose layout changes after 57; the rest come
            // from the list in the companion.
            execSQL("CREATE TABLE content_meditation (id TEXT NOT NULL, course_id TEXT, sort_index INTEGER NOT NULL, title TEXT NOT NULL, speaker_name TEXT, color TEXT, can_scrub INTEGER NOT NULL, description TEXT NOT NULL, duration_ms INTEGER NOT NULL, intro_end_ms INTEGER NOT NULL, outro_start_ms INTEGER NOT NULL, image_url TEXT, branding_logo_url TEXT, branding_logo_checksum TEXT, PRIMARY KEY(id))")
            execSQL("CREATE INDEX index_content_meditation_course_id ON content_meditation (course_id)")
            execSQL("CREATE TABLE course_v3 (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT NOT NULL, name TEXT NOT NULL, short_description TEXT NOT NULL, description TEXT NOT NULL, sort_index INTEGER NOT NULL, color TEXT, image_url TEXT, course_topic_id TEXT NOT NULL, speaker_name TEXT, branding_logo_url TEXT, branding_logo_checksum TEXT, locked_progress INTEGER NOT NULL)")
            execSQL("CREATE UNIQUE INDEX index_course_v3_id ON course_v3 (id)")
            execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT, email TEXT NOT NULL, name TEXT NOT NULL, language_code TEXT NOT NULL, reminder_time TEXT, sevenminder_frequency INTEGER NOT NULL, enrolled_course_id TEXT, enrolled_course_progress INTEGER NOT NULL, dirty INTEGER NOT NULL)")
            execSQL("CREATE UNIQUE INDEX index_user_email ON user (email)")
            // Only the NOT NULL columns are filled; _id comes from AUTOINCREMENT and the rest stay
            // NULL.
            execSQL("INSERT INTO user (email, name, language_code, sevenminder_frequency, enrolled_course_progress, dirty) VALUES ('old@b.c', 'Old', 'en', 0, 0, 0)")
            execSQL("INSERT INTO content_meditation VALUES ('m1', NULL, 1, 'One', 'S', NULL, 1, 'D', 1000, 0, 900, NULL, NULL, NULL)")
            execSQL("CREATE TABLE payments_meditation (id TEXT NOT NULL, audio_url TEXT NOT NULL, audio_checksum TEXT NOT NULL, video_url TEXT, video_checksum TEXT, PRIMARY KEY(id))")
            // m1 has both a content row and a payments row, so after the migration it is expected
            // to be unlocked, like a synced meditation with payments.
            execSQL("INSERT INTO payments_meditation VALUES ('m1', 'https://x/m1.mp3', 'c1', NULL, NULL)")
            // The tables the steps from 57 leave alone stand as they are at 66.
            v66TablesUntouchedSince57.forEach { execSQL(it) }
            // Setting version writes SQLite's user_version, which Room reads on open to choose the
            // migrations from 57; it must be set before the file is closed.
            version = 57
            close()
        }

        // This is the first use of db, so Room opens the file here, runs the migrations and checks
        // the schema, after which the old rows must still be readable.
        assertEquals("old@b.c", db.userStore().get()?.email)
        val meditation = db.meditationSingleDao().findById("m1")!!
        assertTrue(meditation.isUnlocked)
        assertNull(meditation.contentType)
    }

    @Test
    fun contentSyncWritesMeditationsAndUnlocksOnlyThoseWithPayments() {
        val dao = db.meditationSingleDao()
        // m2 has content but no payments row, which leaves it locked and without audio.
        dao.replaceContentMeditations(listOf(content("m1"), content("m2")))
        dao.replacePaymentsMeditations(listOf(payments("m1")))

        assertTrue(dao.findById("m1")!!.isUnlocked)
        assertEquals("https://x/m1.mp3", dao.findById("m1")!!.audio?.url)
        assertFalse(dao.findById("m2")!!.isUnlocked)
        assertNull(dao.findById("m2")!!.audio)
        // The direct isUnlocked query agrees with the flag on the read-back meditation.
        assertTrue(dao.isUnlocked("m1"))
        assertFalse(dao.isUnlocked("m2"))
    }

    @Test
    fun favoriteToggleMarksAndUnmarksTheMeditation() {
        db.meditationSingleDao().replaceContentMeditations(listOf(content("m1")))
        val favorites = db.favoriteToggler()

        favorites.toggleFavorite(Favorite.ContentType.Meditation, "m1")
        assertTrue(db.meditationSingleDao().findById("m1")!!.isFavorite)

        // The second toggle removes what the first added, so the flag returns to false.
        favorites.toggleFavorite(Favorite.ContentType.Meditation, "m1")
        assertFalse(db.meditationSingleDao().findById("m1")!!.isFavorite)
    }

    @Test
    fun userRowUpdatesReachObserversWithTheMatchingColumn() {
        val users = db.userStore()
        users.insertUser(user())
        // test() subscribes a TestObserver, and awaitCount(1) waits for the freshly inserted row
        // before any update.
        val observed = users.observeUser().test()
        observed.awaitCount(1)

        users.updateName("Bea")
        users.updateReminderTime(HoursMinutes(7, 5))
        users.updateEnrolledCourse("c1", 3)

        // One initial value plus one per update makes four; awaitCount waits for at least that
        // many, for up to 5000 ms. Each update must change only its own columns, so the email
        // stays as inserted.
        observed.awaitCount(4, {}, 5000)
        val last = observed.values().last()!!
        assertEquals("Bea", last.name)
        assertEquals("a@b.c", last.email)
        // HoursMinutes(7, 5) is stored zero-padded as 07:05.
        assertEquals("07:05", last.reminderTime)
        assertEquals("c1", last.enrolledCourseId)
        assertEquals(3, last.enrolledCourseProgress)
        observed.dispose()
    }

    @Test
    fun activitiesAreCountedAndSummedByType() {
        val activities = db.userActivityStore()
        activities.insert(UserActivity.create(SubjectType.MEDITATION, "m1", 60_000))
        activities.insert(UserActivity.create(SubjectType.MEDITATION, "m2", 30_000))
        activities.insert(UserActivity.create(SubjectType.COACH_SECTION, "s1"))

        // Only the two meditation rows count: 60,000 plus 30,000 ms gives 90,000, and the coach
        // section adds nothing.
        assertEquals(2, activities.meditationsCount())
        // timeout makes the observed sum fail after 5 s instead of blocking forever.
        assertEquals(90_000L, activities.sumMeditationsTotalDuration().timeout(5, TimeUnit.SECONDS).blockingFirst())
        // Of m1 and s1, only m1 has a meditation activity, so s1 is dropped even though it has a
        // coach-section row.
        assertEquals(listOf("m1"), activities.findIds(listOf("m1", "s1"), SubjectType.MEDITATION))
        assertTrue(activities.hasActivity("s1", SubjectType.COACH_SECTION))
    }

    @Test
    fun mediaUpsertRequeuesAFailedDownloadWithTheNewPriority() {
        val media = db.mediaDao()
        // A download row for m1.mp3 that FAILED at LOW priority; its md5 is the unique key of the
        // media table.
        val row = Media(0, "m1.mp3", null, "m1.mp3", Media.FileType.AUDIO, "md5-1", Media.Status.FAILED, Media.Priority.LOW)

        // Inserting returns false. Upserting the same md5 with HOT returns true and puts the row
        // back in QUEUED with the new priority, still as one row.
        assertFalse(media.upsertMedia(row))
        assertTrue(media.upsertMedia(row.copy(priority = Media.Priority.HOT)))

        val stored = media.findByMd5("md5-1")!!
        assertEquals(Media.Status.QUEUED, stored.status)
        assertEquals(Media.Priority.HOT, stored.priority)
        assertEquals(1, media.getAllMedia().size)
    }

    @Test
    fun coachDataReplacementInsertsUpdatesAndRemovesById() {
        val coach = db.coachRepository()
        // The first load has sections s1 and s2; the second has only s1, with a new entry flag and
        // default target s3.
        coach.replaceCoachData(coachData(listOf(CoachSection(0, "s1", true, null, null), CoachSection(0, "s2", false, null, null))))
        coach.replaceCoachData(coachData(listOf(CoachSection(0, "s1", false, null, "s3"))))

        val sections = db.coachSectionDao().getAll()
        // s2, absent from the second load, is removed, and s1 is updated in place rather than
        // duplicated.
        assertEquals(listOf("s1"), sections.map { it.id })
        assertEquals("s3", sections.single().defaultTargetId)
        // The option o1, present in both loads, stays attached to s1.
        assertEquals(listOf("o1"), db.coachOptionDao().findBySectionId("s1").map { it.id })
    }

    /**
     * Every load carries the single option o1 in section s1 and empty lists for the rest.
     */
    private fun coachData(sections: List<CoachSection>) =
        CoachData(sections, listOf(CoachOption(0, "o1", "s1")), emptyList(), emptyList(), emptyList())

    private companion object {
        // Written in the backtick form that Room uses. After migrating, Room checks the tables
        // against its entities, so these must match the version 66 layout.
        val v66TablesUntouchedSince57 = listOf(
            "CREATE TABLE IF NOT EXISTS `course_topic` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `sort_index` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_course_topic_id` ON `course_topic` (`id`)",
            "CREATE TABLE IF NOT EXISTS `single_topic` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `sort_index` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_single_topic_id` ON `single_topic` (`id`)",
            "CREATE TABLE IF NOT EXISTS `meditation_v3` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `short_description` TEXT, `description` TEXT, `sort_index` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `intro_end` INTEGER NOT NULL, `outro_begin` INTEGER NOT NULL, `color` TEXT, `image_url` TEXT, `single_topic_id` TEXT, `course_id` TEXT, `speaker_name` TEXT, `branding_logo_url` TEXT, `branding_logo_checksum` TEXT, `can_scrub` INTEGER NOT NULL, `is_unlocked` INTEGER NOT NULL, `audio_md5` TEXT, `video_md5` TEXT, `audio_url` TEXT, `video_url` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_meditation_v3_id` ON `meditation_v3` (`id`)",
            "CREATE TABLE IF NOT EXISTS `package` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `product_id` TEXT NOT NULL, `active_android_id` TEXT NOT NULL, `package_type` TEXT NOT NULL, `is_available` INTEGER NOT NULL, `is_premium` INTEGER NOT NULL, `is_featured` INTEGER NOT NULL, `price_info` TEXT, `is_offer` INTEGER NOT NULL, `description` TEXT, `price` REAL, `currency_code` TEXT, `is_enrolled` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_package_id` ON `package` (`id`)",
            "CREATE TABLE IF NOT EXISTS `help_article` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `question` TEXT NOT NULL, `answer` TEXT NOT NULL, `scope` TEXT, `sort_index` INTEGER NOT NULL, `image_url` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_help_article_id` ON `help_article` (`id`)",
            "CREATE TABLE IF NOT EXISTS `user_activity` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `date` INTEGER NOT NULL, `subject_type` TEXT NOT NULL, `subject_id` TEXT NOT NULL, `duration` INTEGER NOT NULL, `dirty` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_user_activity_id` ON `user_activity` (`id`)",
            "CREATE TABLE IF NOT EXISTS `coach_filter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `operator` TEXT, `parameter` TEXT, `value` TEXT, `section_id` TEXT, `option_id` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_filter_id` ON `coach_filter` (`id`)",
            "CREATE TABLE IF NOT EXISTS `coach_interaction` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `action_type` TEXT NOT NULL, `label` TEXT, `invoked_action` TEXT, `button_role` TEXT, `sort_index` INTEGER NOT NULL, `phrase_id` TEXT, `target_id` TEXT, `parameter` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_interaction_id` ON `coach_interaction` (`id`)",
            "CREATE TABLE IF NOT EXISTS `coach_option` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `section_id` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_option_id` ON `coach_option` (`id`)",
            "CREATE TABLE IF NOT EXISTS `coach_phrase` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `text` TEXT, `style` TEXT NOT NULL, `sort_index` INTEGER NOT NULL, `option_id` TEXT, `image_url` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_phrase_id` ON `coach_phrase` (`id`)",
            "CREATE TABLE IF NOT EXISTS `coach_section` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `is_entry_point` INTEGER NOT NULL, `slug` TEXT, `default_target_id` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_section_id` ON `coach_section` (`id`)",
            "CREATE TABLE IF NOT EXISTS `ab_campaign` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `segment` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filename` TEXT NOT NULL, `file_path` TEXT, `file_uri` TEXT NOT NULL, `file_type` TEXT NOT NULL, `md5` TEXT NOT NULL, `status` TEXT NOT NULL, `priority` TEXT NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_media_md5` ON `media` (`md5`)",
            "CREATE TABLE IF NOT EXISTS `topic` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `sort_index` INTEGER, `tag_operator` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `tag` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `course` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `speaker_name` TEXT NOT NULL, `description` TEXT NOT NULL, `color` TEXT NOT NULL, `is_progress_lockable` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `branding_logo_url` TEXT, `branding_logo_checksum` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `content_tag` (`tag_id` TEXT NOT NULL, `content_type` TEXT NOT NULL, `content_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `content_type`, `content_id`))",
            "CREATE TABLE IF NOT EXISTS `alias` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `tag_id` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `favorite` (`id` TEXT NOT NULL, `content_id` TEXT NOT NULL, `content_type` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `status` TEXT NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE INDEX IF NOT EXISTS `index_favorite_content_id_content_type` ON `favorite` (`content_id`, `content_type`)",
            "CREATE TABLE IF NOT EXISTS `partner_program` (`id` TEXT NOT NULL, `program_name` TEXT NOT NULL, `partner_name` TEXT NOT NULL, `title` TEXT, `background_color` TEXT NOT NULL, `uri` TEXT, `sales_target_uri` TEXT, `background_image_url` TEXT, `logo_image_url` TEXT, PRIMARY KEY(`id`))"
        )
    }
}
