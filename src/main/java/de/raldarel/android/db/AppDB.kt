/*
 * Room database that exposes one abstract accessor for each DAO or store used by the app. App gets
 * an instance through AppDatabaseProvider and reads its campaign cache at startup to build the
 * campaign provider behind FeatureFlags.
 */
package de.raldarel.android.db

import androidx.room.RoomDatabase
import app.db.dao.AliasDao
import app.db.dao.CampaignCache
import app.db.dao.CoachFilterDao
import app.db.dao.CoachInteractionDao
import app.db.dao.CoachOptionDao
import app.db.dao.CoachPhraseDao
import app.db.dao.CoachRepository
import app.db.dao.CoachSectionDao
import app.db.dao.ContentTagStore
import app.db.dao.FavoriteToggler
import app.db.dao.HelpArticleDao
import app.db.dao.MediaDao
import app.db.dao.MeditationSingleDao
import app.db.dao.PackageDao
import app.db.dao.PartnerProgramDao
import app.db.dao.SegmentStore
import app.db.dao.TagStore
import app.db.dao.TopicSyncer
import app.db.dao.UserActivityStore
import app.db.dao.UserStore
import course.dao.CourseDao

/**
 * Extends RoomDatabase, so the accessor bodies come from Room rather than from this class.
 */
abstract class AppDB : RoomDatabase() {

    /**
     * Called by App during onCreate, so it must be usable as soon as the database is first opened.
     */
    abstract fun campaignCache(): CampaignCache
    abstract fun userStore(): UserStore
    abstract fun coachRepository(): CoachRepository
    abstract fun coachInteractionDao(): CoachInteractionDao
    abstract fun coachSectionDao(): CoachSectionDao
    abstract fun coachOptionDao(): CoachOptionDao
    abstract fun coachPhraseDao(): CoachPhraseDao
    abstract fun coachFilterDao(): CoachFilterDao
    abstract fun partnerProgramDao(): PartnerProgramDao
    /**
     * The only accessor whose type comes from the course package instead of app.db.dao.
     */
    abstract fun courseDao(): CourseDao
    abstract fun contentTagStore(): ContentTagStore
    abstract fun topicSyncer(): TopicSyncer
    abstract fun mediaDao(): MediaDao
    abstract fun meditationSingleDao(): MeditationSingleDao
    abstract fun favoriteToggler(): FavoriteToggler
    abstract fun userActivityStore(): UserActivityStore
    abstract fun segmentStore(): SegmentStore
    abstract fun packageDao(): PackageDao
    abstract fun helpArticleDao(): HelpArticleDao
    abstract fun tagStore(): TagStore
    abstract fun aliasDao(): AliasDao
}
