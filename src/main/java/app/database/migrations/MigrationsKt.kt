/*
 * Registers every listed Migration object on a Room builder for AppDB and returns the same
 * builder, so calls can be chained.
 */
package app.database.migrations

import androidx.room.RoomDatabase
import de.raldarel.android.db.AppDB

/**
 * Room chains migrations by each object's start and end versions, not by their place in this list,
 * so the newest-first order is only for reading. The shown objects cover 36→43 and 63→66 in single
 * steps. Room needs an unbroken chain of steps from the installed version to the current one, and
 * a new migration can go anywhere in the argument list.
 */
fun RoomDatabase.Builder<AppDB>.addMigrations2(): RoomDatabase.Builder<AppDB> = this.addMigrations(
    CourseSessionLockIntervalColumn,
    CourseViewMigration,
    CourseAndMeditationViewsMigration,
    UserDefaultSpeakerNameMigration62To63,
    UserDoubleOptInMigration61To62,
    CourseViewContentGroupMigration60To61,
    ContentGroupIdMigration59To60,
    CourseViewContentTypeMigration58To59,
    MeditationViewContentTypeMigration57To58,
    PartnerProgramSalesTargetMigration56To57,
    PartnerProgramTableMigration55To56,
    CourseViewMeditationMigration54To55,
    FavoriteTableMigration53To54,
    AliasTableMigration52To53,
    ContentMeditationSpeakerNameMigration51To52,
    TagTableV2Migration50To51,
    CourseTableMigration49To50,
    TagTableMigration48To49,
    ContentMeditationMigration47To48,
    PaymentsTableMigration46To47,
    TopicTableMigration45To46,
    MeditationViewRenameMigration44To45,
    MeditationSplitMigration43To44,

    AliasTableCreate,
    ContentTagTableCreate,
    CourseTableRename,
    TagTableCreate,
    TopicTableCreate,
    DownloadedFileTableDrop,
    MeditationTableRebuild,
    MediaTableMigration35To36,
    MeditationRebuildMigration34To35,
    CourseUserRebuildMigration33To34,
    BrandingLogoColumnsMigration32To33,
    SegmentTableMigration31To32,
    AbCampaignTableMigration30To31,
    PackageOfferColumnMigration29To30,
    CoachInteractionRebuildMigration28To29,
    CoachParameterColumnMigration27To28,
    SpeakerNameColumnsMigration26To27,
    LogMessageTableDropMigration25To26,
    PackageColumnsMigration24To25,
    UserIdColumnMigration23To24,
    UserNonInsureeColumnMigration22To23,
    CoachButtonRoleMigration21To22,
    CourseMeditationRebuildMigration20To21,
    UserInsureeColumnsMigration19To20,
    LogMessageTableMigration18To19,
)
