/*
 * Provides the concrete Room database for the app. It hands out one lazily built DAO object per
 * accessor, creates, drops and validates an SQLite schema of 25 data tables and two views, and
 * wires change tracking between them. Each DAO accessor first reads a volatile field and takes the
 * instance lock only to build the object on a miss, so every caller gets the same instance.
 * createOpenHelper installs a RoomOpenHelper delegate whose callbacks create the schema on a new
 * file, drop it on destructive migration and compare the live schema with the expected one on
 * open. The table names recur in createAllTables, dropAllTables, onValidateSchema, clearAllTables
 * and createInvalidationTracker, so a table added to one of these lists needs a matching entry in
 * each of the others.
 */
package de.raldarel.android.db;

import app.db.dao.AbCampaignDaoImpl;
import app.db.dao.AliasDao;
import app.db.dao.AliasDaoImpl;
import app.db.dao.CampaignCache;
import app.db.dao.CoachInteractionDao;
import app.db.dao.CoachInteractionDaoImpl;
import app.db.dao.CoachFilterDao;
import app.db.dao.CoachFilterDaoImpl;
import app.db.dao.CoachOptionDao;
import app.db.dao.CoachOptionDao2;
import app.db.dao.CoachPhraseDao;
import app.db.dao.CoachPhraseDao2;
import app.db.dao.CoachSectionDao;
import app.db.dao.CoachSectionDaoImpl;
import app.db.dao.ContentTagDaoImpl;
import app.db.dao.ContentTagStore;
import app.db.dao.ConverterFreeDao;
import app.db.dao.ConverterFreeDaoImpl;
import app.db.dao.CourseTopicSyncer;
import app.db.dao.CoachRepository;
import app.db.dao.FavoriteDao;
import app.db.dao.FavoriteToggler;
import app.db.dao.HelpArticleDao;
import app.db.dao.HelpArticleDaoImpl;
import app.db.dao.MediaDao;
import app.db.dao.MediaDaoImpl;
import app.db.dao.MeditationDao;
import app.db.dao.MeditationSingleDao;
import app.db.dao.MeditationV3Dao;
import app.db.dao.PackageDao;
import app.db.dao.PackageDaoImpl;
import app.db.dao.PartnerProgramDao;
import app.db.dao.PartnerProgramDaoImpl;
import app.db.dao.SegmentDao;
import app.db.dao.SegmentStore;
import app.db.dao.SingleTopicDao;
import app.db.dao.SyncEntityDao;
import app.db.dao.SyncEntityDaoImpl;
import app.db.dao.SyncEntityDaoImpl2;
import app.db.dao.TagDaoImpl;
import app.db.dao.TagStore;
import app.db.dao.TopicDaoImpl;
import app.db.dao.TopicSyncer;
import app.db.dao.UserActivityDaoImpl;
import app.db.dao.UserActivityStore;
import app.db.dao.UserDaoImpl;
import app.db.dao.UserStore;
import app.db.dao.AppDatabaseImpl;

import course.dao.CourseDao;
import course.dao.CourseDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDB_Impl extends AppDB {
    /**
     * Holds the MediaDao that mediaDao() creates. It is volatile so that a value written inside
     * the synchronized block is visible to the lock-free null check that other threads run first.
     * It is private, so that accessor is its only writer.
     */
    private volatile MediaDao packageDaoField;
    /**
     * Holds the TopicSyncer that topicSyncer() builds from TopicDaoImpl. Null means it has not
     * been requested yet. Once set, it keeps that instance for the life of this database object,
     * because nothing in the class assigns it again.
     */
    private volatile TopicSyncer meditationViewDaoField;
    /**
     * Cache for tagStore(), which fills it with a TagDaoImpl on the first call. Every later call
     * returns this same reference without taking the lock.
     */
    private volatile TagStore courseTopicDaoField;
    /**
     * Cache for contentTagStore(). Its only writer is that accessor, which stores a
     * ContentTagDaoImpl here while holding the instance lock.
     */
    private volatile ContentTagStore tagDaoField;
    /**
     * Cache for aliasDao(), which puts an AliasDaoImpl here. The accessor's unlocked read relies
     * on the volatile write to see a fully constructed object.
     */
    private volatile AliasDao favoriteDaoField;
    /**
     * Holds the MeditationSingleDao that meditationSingleDao() builds as a MeditationDao. It stays
     * null until the first request.
     */
    private volatile MeditationSingleDao courseViewDaoField;
    /**
     * Cache for favoriteToggler(), which holds a FavoriteDao once requested. Because the write is
     * volatile, a reader sees either null or the finished object, never one that is only partly
     * built.
     */
    private volatile FavoriteToggler userDaoField;
    /**
     * Holds the PartnerProgramDao from partnerProgramDao(), a PartnerProgramDaoImpl created on
     * demand and kept afterwards.
     */
    private volatile PartnerProgramDao topicDaoField;
    /**
     * Cache for courseDao(), which stores a CourseDaoImpl here. It is the only accessor whose
     * implementation comes from the course.dao package rather than app.db.dao.
     */
    private volatile CourseDao campaignDaoField;
    /**
     * Cache for packageDao(), which holds a PackageDaoImpl after the first call.
     */
    private volatile PackageDao coachFilterDaoField;
    /**
     * Holds the HelpArticleDao from helpArticleDao(). It is set at most once, and only inside the
     * instance lock.
     */
    private volatile HelpArticleDao coachInteractionDaoField;
    /**
     * Cache for userStore(), which holds a UserDaoImpl once requested.
     */
    private volatile UserStore segmentDaoField;
    /**
     * Cache for userActivityStore(), which holds a UserActivityDaoImpl once requested.
     */
    private volatile UserActivityStore singleTopicDaoField;
    /**
     * Cache for coachRepository(), which stores an AppDatabaseImpl here. Like every implementation
     * built in this class, that object receives this database in its constructor.
     */
    private volatile CoachRepository helpArticleDaoField;
    /**
     * Holds the CoachSectionDao from coachSectionDao(), a CoachSectionDaoImpl.
     */
    private volatile CoachSectionDao userActivityDaoField;
    /**
     * Cache for coachOptionDao(), which fills it with a CoachOptionDao2.
     */
    private volatile CoachOptionDao coachOptionDaoField;
    /**
     * Holds the CoachFilterDao returned by coachFilterDao(), a CoachFilterDaoImpl.
     */
    private volatile CoachFilterDao coachPhraseDaoField;
    /**
     * Holds the CoachPhraseDao returned by coachPhraseDao(), a CoachPhraseDao2.
     */
    private volatile CoachPhraseDao coachSectionDaoField;
    /**
     * Cache for coachInteractionDao(), which fills it with a CoachInteractionDaoImpl.
     */
    private volatile CoachInteractionDao mediaDaoField;
    /**
     * Cache for campaignCache(), which fills it with an AbCampaignDaoImpl. All twenty-one fields
     * follow the same set-once rule.
     */
    private volatile CampaignCache paymentsDaoField;
    /**
     * Cache for segmentStore(), which fills it with a SegmentDao.
     */
    private volatile SegmentStore partnerProgramDaoField;

    /**
     * Returns the single CampaignCache for this database, built as an AbCampaignDaoImpl that
     * receives this instance so it can run its statements through it. Concurrent first calls
     * cannot create two objects: only a thread holding the lock may assign the field, and it
     * assigns only while the field is still null. Example: threads A and B both see null at the
     * first check. A enters the lock and builds the object while B waits. B then re-reads a
     * non-null field and returns A's object.
     */
    @Override
    public CampaignCache campaignCache() {
        // Fast path: once the field is set, the call returns without locking. This read is the
        // reason the field is volatile.
        if (this.paymentsDaoField != null) {
            return this.paymentsDaoField;
        }
        // Locks on this database object. Every accessor below uses the same monitor, so when two
        // different DAOs are first requested at the same moment, they are built one after the
        // other.
        synchronized (this) {
            // Checks again under the lock, because another thread may have assigned the field
            // between the first check and entering this block.
            if (this.paymentsDaoField == null) {
                // If this constructor throws, the field stays null and the exception leaves the
                // lock, so the next call tries to build the object again.
                this.paymentsDaoField = new AbCampaignDaoImpl(this);
            }
            // Returns from inside the block, so the value returned is the one this thread saw
            // while holding the lock.
            return this.paymentsDaoField;
        }
    }

    /**
     * Returns the one AliasDao, built from AliasDaoImpl on the first call. It uses the same
     * double-checked pattern as campaignCache.
     */
    @Override
    public AliasDao aliasDao() {
        if (this.favoriteDaoField != null) {
            return this.favoriteDaoField;
        }
        synchronized (this) {
            if (this.favoriteDaoField == null) {
                this.favoriteDaoField = new AliasDaoImpl(this);
            }
            return this.favoriteDaoField;
        }
    }

    /**
     * Returns the CoachRepository, built once as an AppDatabaseImpl and cached in
     * helpArticleDaoField, which no other method writes. The getRequiredTypeConverters entry for
     * CoachRepository also takes its list from AppDatabaseImpl, so changing the class built here
     * means changing that entry as well.
     */
    @Override
    public CoachRepository coachRepository() {
        if (this.helpArticleDaoField != null) {
            return this.helpArticleDaoField;
        }
        synchronized (this) {
            // The constructor runs while the lock is held, so it runs at most once per database
            // instance, unless it throws.
            if (this.helpArticleDaoField == null) {
                this.helpArticleDaoField = new AppDatabaseImpl(this);
            }
            return this.helpArticleDaoField;
        }
    }

    /**
     * Returns the CoachFilterDao, built once as a CoachFilterDaoImpl and cached in
     * coachPhraseDaoField. The converter list for CoachFilterDao is read from the same
     * implementation class in getRequiredTypeConverters.
     */
    @Override
    public CoachFilterDao coachFilterDao() {
        if (this.coachPhraseDaoField != null) {
            return this.coachPhraseDaoField;
        }
        synchronized (this) {
            if (this.coachPhraseDaoField == null) {
                this.coachPhraseDaoField = new CoachFilterDaoImpl(this);
            }
            return this.coachPhraseDaoField;
        }
    }

    /**
     * Returns the CoachInteractionDao, built once as a CoachInteractionDaoImpl and cached in
     * mediaDaoField. Its converter list is taken from CoachInteractionDaoImpl.getConverterClasses,
     * the one entry in getRequiredTypeConverters whose static method has that name.
     */
    @Override
    public CoachInteractionDao coachInteractionDao() {
        if (this.mediaDaoField != null) {
            return this.mediaDaoField;
        }
        synchronized (this) {
            if (this.mediaDaoField == null) {
                this.mediaDaoField = new CoachInteractionDaoImpl(this);
            }
            return this.mediaDaoField;
        }
    }

    /**
     * Returns the CoachOptionDao, built once as a CoachOptionDao2 and cached in
     * coachOptionDaoField, under the same instance lock as the other accessors.
     */
    @Override
    public CoachOptionDao coachOptionDao() {
        if (this.coachOptionDaoField != null) {
            return this.coachOptionDaoField;
        }
        synchronized (this) {
            if (this.coachOptionDaoField == null) {
                this.coachOptionDaoField = new CoachOptionDao2(this);
            }
            return this.coachOptionDaoField;
        }
    }

    /**
     * Returns the CoachPhraseDao, built once as a CoachPhraseDao2 and cached in
     * coachSectionDaoField. The converter entry for CoachPhraseDao reads from CoachPhraseDao2 too.
     */
    @Override
    public CoachPhraseDao coachPhraseDao() {
        if (this.coachSectionDaoField != null) {
            return this.coachSectionDaoField;
        }
        synchronized (this) {
            if (this.coachSectionDaoField == null) {
                this.coachSectionDaoField = new CoachPhraseDao2(this);
            }
            return this.coachSectionDaoField;
        }
    }

    /**
     * Returns the CoachSectionDao, built once as a CoachSectionDaoImpl and cached in
     * userActivityDaoField.
     */
    @Override
    public CoachSectionDao coachSectionDao() {
        if (this.userActivityDaoField != null) {
            return this.userActivityDaoField;
        }
        synchronized (this) {
            if (this.userActivityDaoField == null) {
                this.userActivityDaoField = new CoachSectionDaoImpl(this);
            }
            return this.userActivityDaoField;
        }
    }

    /**
     * Returns the ContentTagStore, built once as a ContentTagDaoImpl and cached in tagDaoField.
     * That object works on the content_tag table, whose three-column primary key is set up in
     * createAllTables.
     */
    @Override
    public ContentTagStore contentTagStore() {
        if (this.tagDaoField != null) {
            return this.tagDaoField;
        }
        synchronized (this) {
            if (this.tagDaoField == null) {
                this.tagDaoField = new ContentTagDaoImpl(this);
            }
            return this.tagDaoField;
        }
    }

    /**
     * Returns the CourseDao, built once as a CourseDaoImpl and cached in campaignDaoField. For
     * this DAO the converter list comes from CourseDaoImpl.getRequiredClasses.
     */
    @Override
    public CourseDao courseDao() {
        if (this.campaignDaoField != null) {
            return this.campaignDaoField;
        }
        synchronized (this) {
            if (this.campaignDaoField == null) {
                this.campaignDaoField = new CourseDaoImpl(this);
            }
            return this.campaignDaoField;
        }
    }

    /**
     * Returns the FavoriteToggler, built once as a FavoriteDao and cached in userDaoField. Its
     * converter list is FavoriteDao.emptyClasses.
     */
    @Override
    public FavoriteToggler favoriteToggler() {
        if (this.userDaoField != null) {
            return this.userDaoField;
        }
        synchronized (this) {
            if (this.userDaoField == null) {
                this.userDaoField = new FavoriteDao(this);
            }
            return this.userDaoField;
        }
    }

    /**
     * Returns the HelpArticleDao, built once as a HelpArticleDaoImpl and cached in
     * coachInteractionDaoField.
     */
    @Override
    public HelpArticleDao helpArticleDao() {
        if (this.coachInteractionDaoField != null) {
            return this.coachInteractionDaoField;
        }
        synchronized (this) {
            if (this.coachInteractionDaoField == null) {
                this.coachInteractionDaoField = new HelpArticleDaoImpl(this);
            }
            return this.coachInteractionDaoField;
        }
    }

    /**
     * Returns the MediaDao, built once as a MediaDaoImpl and cached in packageDaoField. The
     * matching converter entry reads MediaDaoImpl.getRequiredConverters.
     */
    @Override
    public MediaDao mediaDao() {
        if (this.packageDaoField != null) {
            return this.packageDaoField;
        }
        synchronized (this) {
            if (this.packageDaoField == null) {
                this.packageDaoField = new MediaDaoImpl(this);
            }
            return this.packageDaoField;
        }
    }

    /**
     * Returns the MeditationSingleDao, built once as a MeditationDao and cached in
     * courseViewDaoField. Its converter list comes from MeditationDao.requiredConverters.
     */
    @Override
    public MeditationSingleDao meditationSingleDao() {
        if (this.courseViewDaoField != null) {
            return this.courseViewDaoField;
        }
        synchronized (this) {
            if (this.courseViewDaoField == null) {
                this.courseViewDaoField = new MeditationDao(this);
            }
            return this.courseViewDaoField;
        }
    }

    /**
     * Returns the PackageDao, built once as a PackageDaoImpl and cached in coachFilterDaoField.
     */
    @Override
    public PackageDao packageDao() {
        if (this.coachFilterDaoField != null) {
            return this.coachFilterDaoField;
        }
        synchronized (this) {
            if (this.coachFilterDaoField == null) {
                this.coachFilterDaoField = new PackageDaoImpl(this);
            }
            return this.coachFilterDaoField;
        }
    }

    /**
     * Returns the PartnerProgramDao, built once as a PartnerProgramDaoImpl and cached in
     * topicDaoField.
     */
    @Override
    public PartnerProgramDao partnerProgramDao() {
        if (this.topicDaoField != null) {
            return this.topicDaoField;
        }
        synchronized (this) {
            if (this.topicDaoField == null) {
                this.topicDaoField = new PartnerProgramDaoImpl(this);
            }
            return this.topicDaoField;
        }
    }

    /**
     * Returns the SegmentStore, built once as a SegmentDao and cached in partnerProgramDaoField.
     * The converter entry for SegmentStore reads from SegmentDao as well.
     */
    @Override
    public SegmentStore segmentStore() {
        if (this.partnerProgramDaoField != null) {
            return this.partnerProgramDaoField;
        }
        synchronized (this) {
            if (this.partnerProgramDaoField == null) {
                this.partnerProgramDaoField = new SegmentDao(this);
            }
            return this.partnerProgramDaoField;
        }
    }

    /**
     * Returns the TagStore, built once as a TagDaoImpl and cached in courseTopicDaoField.
     */
    @Override
    public TagStore tagStore() {
        if (this.courseTopicDaoField != null) {
            return this.courseTopicDaoField;
        }
        synchronized (this) {
            if (this.courseTopicDaoField == null) {
                this.courseTopicDaoField = new TagDaoImpl(this);
            }
            return this.courseTopicDaoField;
        }
    }

    /**
     * Returns the TopicSyncer, built once as a TopicDaoImpl and cached in meditationViewDaoField.
     */
    @Override
    public TopicSyncer topicSyncer() {
        if (this.meditationViewDaoField != null) {
            return this.meditationViewDaoField;
        }
        synchronized (this) {
            if (this.meditationViewDaoField == null) {
                this.meditationViewDaoField = new TopicDaoImpl(this);
            }
            return this.meditationViewDaoField;
        }
    }

    /**
     * Returns the UserActivityStore, built once as a UserActivityDaoImpl and cached in
     * singleTopicDaoField.
     */
    @Override
    public UserActivityStore userActivityStore() {
        if (this.singleTopicDaoField != null) {
            return this.singleTopicDaoField;
        }
        synchronized (this) {
            if (this.singleTopicDaoField == null) {
                this.singleTopicDaoField = new UserActivityDaoImpl(this);
            }
            return this.singleTopicDaoField;
        }
    }

    /**
     * Returns the UserStore, built once as a UserDaoImpl and cached in segmentDaoField. Like the
     * other accessors, the first call may block briefly while another accessor holds the shared
     * lock.
     */
    @Override
    public UserStore userStore() {
        if (this.segmentDaoField != null) {
            return this.segmentDaoField;
        }
        synchronized (this) {
            if (this.segmentDaoField == null) {
                this.segmentDaoField = new UserDaoImpl(this);
            }
            return this.segmentDaoField;
        }
    }

    /**
     * Builds the tracker that records which tables were written, so that observers of those tables
     * can be told. It receives this database, an empty shadow-table map, the map from each view to
     * the tables the view reads, and the names of all 25 data tables.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // This map is empty: no table here is paired with a shadow table, so each name in the list
        // is tracked as itself.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        // Maps each view name to the base tables its SELECT reads. A view has no rows of its own
        // to watch, so an observer registered on a view is triggered by writes to these tables
        // instead.
        HashMap<String, Set<String>> viewTables = new HashMap<>(2);
        HashSet<String> meditationTables = new HashSet<>(3);
        // The meditation view reads favorite in its is_favorite subquery, content_meditation as
        // its main source and payments_meditation through its left join, so a write to any of the
        // three can change its rows. Leaving one out would let that view's observers miss a
        // change, for example a newly added favorite row.
        meditationTables.add("favorite");
        meditationTables.add("content_meditation");
        meditationTables.add("payments_meditation");
        viewTables.put("meditation", meditationTables);
        // course_view selects from course_v3 and reads favorite in its is_favorite subquery, so
        // both tables are listed.
        HashSet<String> courseViewTables = new HashSet<>(2);
        courseViewTables.add("favorite");
        courseViewTables.add("course_v3");
        viewTables.put("course_view", courseViewTables);
        // The table names are passed as varargs. Any table an observer may name must appear here
        // or be reached through viewTables. The two views are left out of this list and are
        // resolved through the map instead.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "course_topic", "single_topic", "course_v3", "meditation_v3", "package", "help_article", "user", "user_activity", "coach_filter", "coach_interaction", "coach_option", "coach_phrase", "coach_section", "ab_campaign", "segment", "media", "topic", "tag", "course", "content_tag", "alias", "content_meditation", "payments_meditation", "favorite", "partner_program");
    }

    /**
     * Creates the SQLite open helper. A RoomOpenHelper that wraps the delegate below is set as the
     * callback, and the factory from the configuration builds the helper. The schema callbacks
     * therefore run when the file is first opened or when its stored version differs.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is given version 66. After the delegate, RoomOpenHelper also receives the
        // identity hash that createAllTables writes into room_master_table, plus a second hash
        // string. On open it compares the identity hash with the one stored in the file.
        SupportSQLiteOpenHelper.Configuration configHelper = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(66) {
            // Runs on a fresh database and again after dropAllTables during a destructive
            // migration. The statements run in order, so each index follows its table and both
            // views follow the tables they read. The views use plain CREATE VIEW without IF NOT
            // EXISTS, so this method expects them to be absent, as they are on a new file or after
            // the drop.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Tables like this one have an autoincrement `_id` key plus a text `id` that the
                // index on the next line makes unique. A second row with an existing `id`
                // therefore conflicts on that index, and how the conflict resolves depends on the
                // insert statement the DAO uses.
                db.execSQL("CREATE TABLE IF NOT EXISTS `course_topic` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `sort_index` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_course_topic_id` ON `course_topic` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `single_topic` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `sort_index` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_single_topic_id` ON `single_topic` (`id`)");
                // course_v3 also gets a non-unique index on content_group_id. That index serves
                // the sibling lookup in the is_favorite subquery of course_view, which searches
                // course_v3 by group.
                db.execSQL("CREATE TABLE IF NOT EXISTS `course_v3` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `content_group_id` TEXT, `name` TEXT NOT NULL, `short_description` TEXT NOT NULL, `description` TEXT NOT NULL, `sort_index` INTEGER NOT NULL, `color` TEXT, `content_type` TEXT, `image_url` TEXT, `course_topic_id` TEXT NOT NULL, `speaker_name` TEXT, `branding_logo_url` TEXT, `branding_logo_checksum` TEXT, `locked_progress` INTEGER NOT NULL, `session_lock_interval` INTEGER)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_course_v3_id` ON `course_v3` (`id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_course_v3_content_group_id` ON `course_v3` (`content_group_id`)");
                // meditation_v3 keeps its own integer duration, intro_end and outro_begin columns
                // and a stored is_unlocked flag. It takes part in neither view, and the meditation
                // view computes its own values from content_meditation and payments_meditation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `meditation_v3` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `short_description` TEXT, `description` TEXT, `sort_index` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `intro_end` INTEGER NOT NULL, `outro_begin` INTEGER NOT NULL, `color` TEXT, `image_url` TEXT, `single_topic_id` TEXT, `course_id` TEXT, `speaker_name` TEXT, `branding_logo_url` TEXT, `branding_logo_checksum` TEXT, `can_scrub` INTEGER NOT NULL, `is_unlocked` INTEGER NOT NULL, `audio_md5` TEXT, `video_md5` TEXT, `audio_url` TEXT, `video_url` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_meditation_v3_id` ON `meditation_v3` (`id`)");
                // package stores price as REAL with a nullable currency_code, next to non-null
                // integer flags is_available, is_premium, is_featured, is_offer and is_enrolled.
                db.execSQL("CREATE TABLE IF NOT EXISTS `package` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `product_id` TEXT NOT NULL, `active_android_id` TEXT NOT NULL, `package_type` TEXT NOT NULL, `is_available` INTEGER NOT NULL, `is_premium` INTEGER NOT NULL, `is_featured` INTEGER NOT NULL, `price_info` TEXT, `is_offer` INTEGER NOT NULL, `description` TEXT, `price` REAL, `currency_code` TEXT, `is_enrolled` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_package_id` ON `package` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `help_article` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `question` TEXT NOT NULL, `answer` TEXT NOT NULL, `scope` TEXT, `sort_index` INTEGER NOT NULL, `image_url` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_help_article_id` ON `help_article` (`id`)");
                // In user the text id may be null, so the unique index is on email instead. This
                // allows at most one row per email address and any number of rows whose id is
                // still null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `email` TEXT NOT NULL, `name` TEXT NOT NULL, `language_code` TEXT NOT NULL, `double_opt_in_requested` INTEGER NOT NULL, `reminder_time` TEXT, `sevenminder_frequency` INTEGER NOT NULL, `enrolled_course_id` TEXT, `enrolled_course_progress` INTEGER NOT NULL, `default_speaker_name` TEXT, `dirty` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_email` ON `user` (`email`)");
                // user_activity, user and favorite each carry a non-null integer dirty column.
                // Nothing in this class reads or sets it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_activity` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `date` INTEGER NOT NULL, `subject_type` TEXT NOT NULL, `subject_id` TEXT NOT NULL, `duration` INTEGER NOT NULL, `dirty` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_activity_id` ON `user_activity` (`id`)");
                // The coach tables refer to each other through plain text columns such as
                // section_id, option_id, phrase_id and target_id, with no foreign keys declared.
                // SQLite therefore enforces no link between them, and deleting a section leaves
                // its options and filters in place.
                db.execSQL("CREATE TABLE IF NOT EXISTS `coach_filter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `operator` TEXT, `parameter` TEXT, `value` TEXT, `section_id` TEXT, `option_id` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_filter_id` ON `coach_filter` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `coach_interaction` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `action_type` TEXT NOT NULL, `label` TEXT, `invoked_action` TEXT, `button_role` TEXT, `sort_index` INTEGER NOT NULL, `phrase_id` TEXT, `target_id` TEXT, `parameter` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_interaction_id` ON `coach_interaction` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `coach_option` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `section_id` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_option_id` ON `coach_option` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `coach_phrase` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `text` TEXT, `style` TEXT NOT NULL, `sort_index` INTEGER NOT NULL, `option_id` TEXT, `image_url` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_phrase_id` ON `coach_phrase` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `coach_section` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `is_entry_point` INTEGER NOT NULL, `slug` TEXT, `default_target_id` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_coach_section_id` ON `coach_section` (`id`)");
                // ab_campaign and segment each hold only a text primary key, so each works as a
                // set of ids in which inserting an existing id conflicts.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ab_campaign` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `segment` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // media uses an integer autoincrement `id` and a unique index on md5, so two rows
                // can never share a checksum even when their file names differ.
                db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filename` TEXT NOT NULL, `file_path` TEXT, `file_uri` TEXT NOT NULL, `file_type` TEXT NOT NULL, `md5` TEXT NOT NULL, `status` TEXT NOT NULL, `priority` TEXT NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_media_md5` ON `media` (`md5`)");
                // topic, tag, course, alias, content_meditation, payments_meditation, favorite and
                // partner_program use the text id itself as the primary key, with no `_id` column.
                // In topic, sort_index is nullable.
                db.execSQL("CREATE TABLE IF NOT EXISTS `topic` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `sort_index` INTEGER, `tag_operator` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `tag` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `speaker_name` TEXT NOT NULL, `description` TEXT NOT NULL, `color` TEXT NOT NULL, `is_progress_lockable` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `branding_logo_url` TEXT, `branding_logo_checksum` TEXT, PRIMARY KEY(`id`))");
                // content_tag's key spans all three columns. The same tag can link to many
                // contents and one content to many tags, but each triple of tag, type and content
                // exists only once.
                db.execSQL("CREATE TABLE IF NOT EXISTS `content_tag` (`tag_id` TEXT NOT NULL, `content_type` TEXT NOT NULL, `content_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `content_type`, `content_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `alias` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `tag_id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // content_meditation gets two non-unique indexes: one on course_id for per-course
                // lookups, and one on content_group_id for the sibling lookup inside the
                // meditation view.
                db.execSQL("CREATE TABLE IF NOT EXISTS `content_meditation` (`id` TEXT NOT NULL, `course_id` TEXT, `content_group_id` TEXT, `sort_index` INTEGER NOT NULL, `title` TEXT NOT NULL, `speaker_name` TEXT, `description` TEXT NOT NULL, `color` TEXT, `can_scrub` INTEGER NOT NULL, `content_type` TEXT, `duration_ms` INTEGER NOT NULL, `intro_end_ms` INTEGER NOT NULL, `outro_start_ms` INTEGER NOT NULL, `image_url` TEXT, `branding_logo_url` TEXT, `branding_logo_checksum` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_content_meditation_course_id` ON `content_meditation` (`course_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_content_meditation_content_group_id` ON `content_meditation` (`content_group_id`)");
                // payments_meditation shares its id with content_meditation. The meditation view
                // joins the two on that id and treats the presence of a row as unlocked.
                db.execSQL("CREATE TABLE IF NOT EXISTS `payments_meditation` (`id` TEXT NOT NULL, `audio_url` TEXT NOT NULL, `audio_checksum` TEXT NOT NULL, `video_url` TEXT, `video_checksum` TEXT, PRIMARY KEY(`id`))");
                // Nothing makes content_id unique in favorite, so one content can have several
                // rows. The views decide by the newest row according to created_at, and the
                // composite index on content_id and content_type covers lookups by content.
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` TEXT NOT NULL, `content_id` TEXT NOT NULL, `content_type` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `status` TEXT NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_content_id_content_type` ON `favorite` (`content_id`, `content_type`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `partner_program` (`id` TEXT NOT NULL, `program_name` TEXT NOT NULL, `partner_name` TEXT NOT NULL, `title` TEXT, `background_color` TEXT NOT NULL, `uri` TEXT, `sales_target_uri` TEXT, `background_image_url` TEXT, `logo_image_url` TEXT, PRIMARY KEY(`id`))");
                // Builds one row per content_meditation row. is_unlocked is 1 when the left join
                // found a payments_meditation row with the same id, and 0 otherwise. is_favorite
                // takes the newest favorite row of type 'Meditation' whose content_id is this
                // meditation or any meditation sharing its non-null content_group_id, and yields 1
                // only when that row's status is 'Active'. Example: A and B share a group; A has
                // an 'Active' row at created_at 100, and B has a row with another status at 200.
                // B's row is newest, so both show 0. With no matching row the result is also 0.
                db.execSQL("CREATE VIEW `meditation` AS SELECT\n            content.id,\n            content.course_id,\n            content.content_group_id,\n            content.sort_index,\n            content.title,\n            content.speaker_name,\n            content.description,\n            content.duration_ms,\n            content.intro_end_ms,\n            content.outro_start_ms,\n            content.image_url,\n            content.branding_logo_url,\n            content.branding_logo_checksum,\n            content.color,\n            content.can_scrub,\n            content.content_type,\n            payments.audio_url,\n            payments.audio_checksum,\n            payments.video_url,\n            payments.video_checksum,\n            CASE\n                WHEN payments.id IS NOT NULL THEN 1\n                ELSE 0\n                END is_unlocked,\n            CASE\n                WHEN (\n                    -- get most recent favorite entry for this meditation or\n                    -- for its siblings with the same content_group_id\n                    SELECT status\n                    FROM favorite\n                    WHERE\n                        (\n                            favorite.content_id IS content.id\n                            OR (\n                                content.content_group_id IS NOT NULL\n                                AND favorite.content_id IN (\n                                    SELECT id\n                                    FROM content_meditation\n                                    WHERE content_group_id IS content.content_group_id \n                                ) \n                            )\n                        )\n                        AND favorite.content_type IS 'Meditation'\n                    ORDER BY favorite.created_at DESC\n                    LIMIT 1\n                ) IS 'Active' THEN 1\n                ELSE 0\n                END is_favorite\n        FROM content_meditation AS content\n        LEFT JOIN payments_meditation AS payments ON payments.id = content.id");
                // Builds one row per course_v3 row, renaming name to title and locked_progress to
                // is_progress_lockable. is_favorite applies the meditation rule with content_type
                // 'Course': the newest favorite among this course and the courses with the same
                // non-null content_group_id decides, and only 'Active' gives 1. The inner query
                // aliases course_v3 as course so it can compare the inner row's group with the
                // outer row's group. A course with a null group looks only at its own favorites.
                db.execSQL("CREATE VIEW `course_view` AS SELECT\n            course_v3.id,\n            course_v3.content_group_id,\n            course_v3.name as title,\n            course_v3.speaker_name,\n            course_v3.description,\n            course_v3.color,\n            course_v3.content_type,\n            course_v3.branding_logo_url,\n            course_v3.branding_logo_checksum,\n            course_v3.locked_progress AS is_progress_lockable,\n            CASE\n                WHEN (\n                    -- get most recent favorite entry for this course or\n                    -- for its siblings with the same content_group_id\n                    SELECT status\n                    FROM favorite\n                    WHERE\n                        (\n                            favorite.content_id IS course_v3.id\n                            OR (\n                                course_v3.content_group_id IS NOT NULL\n                                AND favorite.content_id IN (\n                                    SELECT id\n                                    FROM course_v3 AS course\n                                    WHERE course.content_group_id IS course_v3.content_group_id\n                                ) \n                            )\n                        )\n                        AND favorite.content_type IS 'Course'\n                    ORDER BY favorite.created_at DESC\n                    LIMIT 1\n                ) IS 'Active' THEN 1\n                ELSE 0\n                END is_favorite\n        FROM course_v3");
                // room_master_table holds the identity hash that RoomOpenHelper checks on later
                // opens. dropAllTables leaves this table in place, so INSERT OR REPLACE on the
                // fixed id keeps it at one row when this method runs again.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5586384237a6ceb237774a9cfb72e678')");
            }

            // Drops all 25 tables and both views when a migration is destructive. IF EXISTS lets
            // this run against a file where some of them were never created. room_master_table is
            // not dropped here.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `course_topic`");
                db.execSQL("DROP TABLE IF EXISTS `single_topic`");
                db.execSQL("DROP TABLE IF EXISTS `course_v3`");
                db.execSQL("DROP TABLE IF EXISTS `meditation_v3`");
                db.execSQL("DROP TABLE IF EXISTS `package`");
                db.execSQL("DROP TABLE IF EXISTS `help_article`");
                db.execSQL("DROP TABLE IF EXISTS `user`");
                db.execSQL("DROP TABLE IF EXISTS `user_activity`");
                db.execSQL("DROP TABLE IF EXISTS `coach_filter`");
                db.execSQL("DROP TABLE IF EXISTS `coach_interaction`");
                db.execSQL("DROP TABLE IF EXISTS `coach_option`");
                db.execSQL("DROP TABLE IF EXISTS `coach_phrase`");
                db.execSQL("DROP TABLE IF EXISTS `coach_section`");
                db.execSQL("DROP TABLE IF EXISTS `ab_campaign`");
                db.execSQL("DROP TABLE IF EXISTS `segment`");
                db.execSQL("DROP TABLE IF EXISTS `media`");
                db.execSQL("DROP TABLE IF EXISTS `topic`");
                db.execSQL("DROP TABLE IF EXISTS `tag`");
                db.execSQL("DROP TABLE IF EXISTS `course`");
                db.execSQL("DROP TABLE IF EXISTS `content_tag`");
                db.execSQL("DROP TABLE IF EXISTS `alias`");
                db.execSQL("DROP TABLE IF EXISTS `content_meditation`");
                db.execSQL("DROP TABLE IF EXISTS `payments_meditation`");
                db.execSQL("DROP TABLE IF EXISTS `favorite`");
                db.execSQL("DROP TABLE IF EXISTS `partner_program`");
                db.execSQL("DROP VIEW IF EXISTS `meditation`");
                db.execSQL("DROP VIEW IF EXISTS `course_view`");
                // mCallbacks is null when no callbacks were registered. Otherwise each callback
                // receives onDestructiveMigration in list order, after all the drops, so a
                // callback sees the emptied file.
                if (AppDB_Impl.this.mCallbacks != null) {
                    int size = AppDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDB_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            // Runs once the tables of a new file exist and only notifies the registered callbacks.
            // No schema work happens here.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (AppDB_Impl.this.mCallbacks != null) {
                    int size = AppDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDB_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            // Stores the open database first, because the invalidation tracker started on the next
            // line works through it. Callbacks are notified last, so they see a database whose
            // change tracking is already running.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                AppDB_Impl.this.mDatabase = db;
                AppDB_Impl.this.internalInitInvalidationTracker(db);
                if (AppDB_Impl.this.mCallbacks != null) {
                    int size = AppDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDB_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            // Runs before any migration step and removes FTS sync triggers, so that migrations
            // work on the tables without those triggers.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Rebuilds the expected shape of every table and view and compares it with what
            // TableInfo.read and ViewInfo.read find in the file, in the same order as
            // createAllTables. The first mismatch returns a failed result whose text shows both
            // the expected and the found description. Success is returned only when everything
            // matches, and RoomOpenHelper raises an error for a failed result.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each Column gives the name, the SQL type, the NOT NULL flag, the position in the
                // primary key (0 when not part of it), a default value (none anywhere in this
                // schema) and a source marker of 1. Each map is sized to its column count, here
                // five.
                HashMap<String, TableInfo.Column> columnsCourseTopic = new HashMap<>(5);
                columnsCourseTopic.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsCourseTopic.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsCourseTopic.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columnsCourseTopic.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                columnsCourseTopic.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, 1));
                // No foreign keys are expected, which matches the CREATE statement. A foreign key
                // added to the table without being added here would make the comparison fail.
                HashSet<TableInfo.ForeignKey> foreignKeysCourseTopic = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesCourseTopic = new HashSet<>(1);
                // true marks the index as unique. The name and the column list must match the
                // CREATE INDEX statement exactly.
                indicesCourseTopic.add(new TableInfo.Index("index_course_topic_id", true, Arrays.asList("id")));
                TableInfo infoCourseTopic = new TableInfo("course_topic", columnsCourseTopic, foreignKeysCourseTopic, indicesCourseTopic);
                // Reads the actual columns, keys and indexes from the open database. A table that
                // is missing reads as empty and so fails the comparison.
                TableInfo existingCourseTopic = TableInfo.read(db, "course_topic");
                // Validation stops at the first mismatch. The message names the table, the entity
                // class in parentheses, and both descriptions.
                if (!infoCourseTopic.equals(existingCourseTopic)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_topic(de.raldarel.android.db.entity.v3.CourseTopic).\n Expected:\n" + infoCourseTopic + "\n Found:\n" + existingCourseTopic);
                }
                HashMap<String, TableInfo.Column> columnsSingleTopic = new HashMap<>(5);
                columnsSingleTopic.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsSingleTopic.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsSingleTopic.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columnsSingleTopic.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                columnsSingleTopic.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysSingleTopic = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesSingleTopic = new HashSet<>(1);
                indicesSingleTopic.add(new TableInfo.Index("index_single_topic_id", true, Arrays.asList("id")));
                TableInfo infoSingleTopic = new TableInfo("single_topic", columnsSingleTopic, foreignKeysSingleTopic, indicesSingleTopic);
                TableInfo existingSingleTopic = TableInfo.read(db, "single_topic");
                if (!infoSingleTopic.equals(existingSingleTopic)) {
                    return new RoomOpenHelper.ValidationResult(false, "single_topic(de.raldarel.android.db.entity.v3.SingleTopic).\n Expected:\n" + infoSingleTopic + "\n Found:\n" + existingSingleTopic);
                }
                // Sixteen columns. Columns are matched by name through the map, so their order
                // here does not need to follow the CREATE statement.
                HashMap<String, TableInfo.Column> columnsCourseV3 = new HashMap<>(16);
                columnsCourseV3.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsCourseV3.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsCourseV3.put("content_group_id", new TableInfo.Column("content_group_id", "TEXT", false, 0, null, 1));
                columnsCourseV3.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columnsCourseV3.put("short_description", new TableInfo.Column("short_description", "TEXT", true, 0, null, 1));
                columnsCourseV3.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                columnsCourseV3.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, 1));
                columnsCourseV3.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
                columnsCourseV3.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, 1));
                columnsCourseV3.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, 1));
                columnsCourseV3.put("course_topic_id", new TableInfo.Column("course_topic_id", "TEXT", true, 0, null, 1));
                columnsCourseV3.put("speaker_name", new TableInfo.Column("speaker_name", "TEXT", false, 0, null, 1));
                columnsCourseV3.put("branding_logo_url", new TableInfo.Column("branding_logo_url", "TEXT", false, 0, null, 1));
                columnsCourseV3.put("branding_logo_checksum", new TableInfo.Column("branding_logo_checksum", "TEXT", false, 0, null, 1));
                columnsCourseV3.put("locked_progress", new TableInfo.Column("locked_progress", "INTEGER", true, 0, null, 1));
                columnsCourseV3.put("session_lock_interval", new TableInfo.Column("session_lock_interval", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysCourseV3 = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesCourseV3 = new HashSet<>(2);
                indicesCourseV3.add(new TableInfo.Index("index_course_v3_id", true, Arrays.asList("id")));
                // false: content_group_id may repeat, because the index is non-unique both here
                // and in createAllTables.
                indicesCourseV3.add(new TableInfo.Index("index_course_v3_content_group_id", false, Arrays.asList("content_group_id")));
                TableInfo infoCourseV3 = new TableInfo("course_v3", columnsCourseV3, foreignKeysCourseV3, indicesCourseV3);
                TableInfo existingCourseV3 = TableInfo.read(db, "course_v3");
                if (!infoCourseV3.equals(existingCourseV3)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_v3(de.raldarel.android.db.entity.v3.CourseV3).\n Expected:\n" + infoCourseV3 + "\n Found:\n" + existingCourseV3);
                }
                // Twenty-two columns, with one unique index on id. No index on course_id is
                // expected here, unlike content_meditation.
                HashMap<String, TableInfo.Column> columnsMeditationV3 = new HashMap<>(22);
                columnsMeditationV3.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsMeditationV3.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsMeditationV3.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columnsMeditationV3.put("short_description", new TableInfo.Column("short_description", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, 1));
                columnsMeditationV3.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                columnsMeditationV3.put("intro_end", new TableInfo.Column("intro_end", "INTEGER", true, 0, null, 1));
                columnsMeditationV3.put("outro_begin", new TableInfo.Column("outro_begin", "INTEGER", true, 0, null, 1));
                columnsMeditationV3.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("single_topic_id", new TableInfo.Column("single_topic_id", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("course_id", new TableInfo.Column("course_id", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("speaker_name", new TableInfo.Column("speaker_name", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("branding_logo_url", new TableInfo.Column("branding_logo_url", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("branding_logo_checksum", new TableInfo.Column("branding_logo_checksum", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("can_scrub", new TableInfo.Column("can_scrub", "INTEGER", true, 0, null, 1));
                // is_unlocked is a stored non-null integer in this table, unlike in the meditation
                // view, where it is computed from payments_meditation.
                columnsMeditationV3.put("is_unlocked", new TableInfo.Column("is_unlocked", "INTEGER", true, 0, null, 1));
                columnsMeditationV3.put("audio_md5", new TableInfo.Column("audio_md5", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("video_md5", new TableInfo.Column("video_md5", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("audio_url", new TableInfo.Column("audio_url", "TEXT", false, 0, null, 1));
                columnsMeditationV3.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysMeditationV3 = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesMeditationV3 = new HashSet<>(1);
                indicesMeditationV3.add(new TableInfo.Index("index_meditation_v3_id", true, Arrays.asList("id")));
                TableInfo infoMeditationV3 = new TableInfo("meditation_v3", columnsMeditationV3, foreignKeysMeditationV3, indicesMeditationV3);
                TableInfo existingMeditationV3 = TableInfo.read(db, "meditation_v3");
                if (!infoMeditationV3.equals(existingMeditationV3)) {
                    return new RoomOpenHelper.ValidationResult(false, "meditation_v3(de.raldarel.android.db.entity.v3.MeditationV3).\n Expected:\n" + infoMeditationV3 + "\n Found:\n" + existingMeditationV3);
                }
                HashMap<String, TableInfo.Column> columnsPackage = new HashMap<>(15);
                columnsPackage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsPackage.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsPackage.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columnsPackage.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 0, null, 1));
                columnsPackage.put("active_android_id", new TableInfo.Column("active_android_id", "TEXT", true, 0, null, 1));
                columnsPackage.put("package_type", new TableInfo.Column("package_type", "TEXT", true, 0, null, 1));
                columnsPackage.put("is_available", new TableInfo.Column("is_available", "INTEGER", true, 0, null, 1));
                columnsPackage.put("is_premium", new TableInfo.Column("is_premium", "INTEGER", true, 0, null, 1));
                columnsPackage.put("is_featured", new TableInfo.Column("is_featured", "INTEGER", true, 0, null, 1));
                columnsPackage.put("price_info", new TableInfo.Column("price_info", "TEXT", false, 0, null, 1));
                columnsPackage.put("is_offer", new TableInfo.Column("is_offer", "INTEGER", true, 0, null, 1));
                columnsPackage.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                // price is the only REAL column expected anywhere in this schema, and it is
                // nullable.
                columnsPackage.put("price", new TableInfo.Column("price", "REAL", false, 0, null, 1));
                columnsPackage.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0, null, 1));
                columnsPackage.put("is_enrolled", new TableInfo.Column("is_enrolled", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysPackage = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesPackage = new HashSet<>(1);
                indicesPackage.add(new TableInfo.Index("index_package_id", true, Arrays.asList("id")));
                TableInfo infoPackage = new TableInfo("package", columnsPackage, foreignKeysPackage, indicesPackage);
                TableInfo existingPackage = TableInfo.read(db, "package");
                if (!infoPackage.equals(existingPackage)) {
                    return new RoomOpenHelper.ValidationResult(false, "package(de.raldarel.android.db.entity.Package).\n Expected:\n" + infoPackage + "\n Found:\n" + existingPackage);
                }
                HashMap<String, TableInfo.Column> columnsHelpArticle = new HashMap<>(7);
                columnsHelpArticle.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsHelpArticle.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsHelpArticle.put("question", new TableInfo.Column("question", "TEXT", true, 0, null, 1));
                columnsHelpArticle.put("answer", new TableInfo.Column("answer", "TEXT", true, 0, null, 1));
                columnsHelpArticle.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, 1));
                columnsHelpArticle.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, 1));
                columnsHelpArticle.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysHelpArticle = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesHelpArticle = new HashSet<>(1);
                indicesHelpArticle.add(new TableInfo.Index("index_help_article_id", true, Arrays.asList("id")));
                TableInfo infoHelpArticle = new TableInfo("help_article", columnsHelpArticle, foreignKeysHelpArticle, indicesHelpArticle);
                TableInfo existingHelpArticle = TableInfo.read(db, "help_article");
                if (!infoHelpArticle.equals(existingHelpArticle)) {
                    return new RoomOpenHelper.ValidationResult(false, "help_article(de.raldarel.android.db.entity.HelpArticle).\n Expected:\n" + infoHelpArticle + "\n Found:\n" + existingHelpArticle);
                }
                HashMap<String, TableInfo.Column> columnsUser = new HashMap<>(12);
                columnsUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                // id is expected to be nullable (false) here, which matches the CREATE statement.
                // Changing the nullability in only one of the two places breaks validation.
                columnsUser.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
                columnsUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columnsUser.put("language_code", new TableInfo.Column("language_code", "TEXT", true, 0, null, 1));
                columnsUser.put("double_opt_in_requested", new TableInfo.Column("double_opt_in_requested", "INTEGER", true, 0, null, 1));
                columnsUser.put("reminder_time", new TableInfo.Column("reminder_time", "TEXT", false, 0, null, 1));
                columnsUser.put("sevenminder_frequency", new TableInfo.Column("sevenminder_frequency", "INTEGER", true, 0, null, 1));
                columnsUser.put("enrolled_course_id", new TableInfo.Column("enrolled_course_id", "TEXT", false, 0, null, 1));
                columnsUser.put("enrolled_course_progress", new TableInfo.Column("enrolled_course_progress", "INTEGER", true, 0, null, 1));
                columnsUser.put("default_speaker_name", new TableInfo.Column("default_speaker_name", "TEXT", false, 0, null, 1));
                columnsUser.put("dirty", new TableInfo.Column("dirty", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysUser = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesUser = new HashSet<>(1);
                // The unique index sits on email, not on id.
                indicesUser.add(new TableInfo.Index("index_user_email", true, Arrays.asList("email")));
                TableInfo infoUser = new TableInfo("user", columnsUser, foreignKeysUser, indicesUser);
                TableInfo existingUser = TableInfo.read(db, "user");
                if (!infoUser.equals(existingUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "user(de.raldarel.android.db.entity.User).\n Expected:\n" + infoUser + "\n Found:\n" + existingUser);
                }
                HashMap<String, TableInfo.Column> columnsUserActivity = new HashMap<>(7);
                columnsUserActivity.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsUserActivity.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsUserActivity.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                columnsUserActivity.put("subject_type", new TableInfo.Column("subject_type", "TEXT", true, 0, null, 1));
                columnsUserActivity.put("subject_id", new TableInfo.Column("subject_id", "TEXT", true, 0, null, 1));
                columnsUserActivity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                columnsUserActivity.put("dirty", new TableInfo.Column("dirty", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysUserActivity = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesUserActivity = new HashSet<>(1);
                indicesUserActivity.add(new TableInfo.Index("index_user_activity_id", true, Arrays.asList("id")));
                TableInfo infoUserActivity = new TableInfo("user_activity", columnsUserActivity, foreignKeysUserActivity, indicesUserActivity);
                TableInfo existingUserActivity = TableInfo.read(db, "user_activity");
                if (!infoUserActivity.equals(existingUserActivity)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_activity(de.raldarel.android.db.entity.UserActivity).\n Expected:\n" + infoUserActivity + "\n Found:\n" + existingUserActivity);
                }
                HashMap<String, TableInfo.Column> columnsCoachFilter = new HashMap<>(7);
                columnsCoachFilter.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsCoachFilter.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsCoachFilter.put("operator", new TableInfo.Column("operator", "TEXT", false, 0, null, 1));
                columnsCoachFilter.put("parameter", new TableInfo.Column("parameter", "TEXT", false, 0, null, 1));
                columnsCoachFilter.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                columnsCoachFilter.put("section_id", new TableInfo.Column("section_id", "TEXT", false, 0, null, 1));
                columnsCoachFilter.put("option_id", new TableInfo.Column("option_id", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysCoachFilter = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesCoachFilter = new HashSet<>(1);
                indicesCoachFilter.add(new TableInfo.Index("index_coach_filter_id", true, Arrays.asList("id")));
                TableInfo infoCoachFilter = new TableInfo("coach_filter", columnsCoachFilter, foreignKeysCoachFilter, indicesCoachFilter);
                TableInfo existingCoachFilter = TableInfo.read(db, "coach_filter");
                if (!infoCoachFilter.equals(existingCoachFilter)) {
                    return new RoomOpenHelper.ValidationResult(false, "coach_filter(de.raldarel.android.db.entity.CoachFilter).\n Expected:\n" + infoCoachFilter + "\n Found:\n" + existingCoachFilter);
                }
                HashMap<String, TableInfo.Column> columnsCoachInteraction = new HashMap<>(10);
                columnsCoachInteraction.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsCoachInteraction.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsCoachInteraction.put("action_type", new TableInfo.Column("action_type", "TEXT", true, 0, null, 1));
                columnsCoachInteraction.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
                columnsCoachInteraction.put("invoked_action", new TableInfo.Column("invoked_action", "TEXT", false, 0, null, 1));
                columnsCoachInteraction.put("button_role", new TableInfo.Column("button_role", "TEXT", false, 0, null, 1));
                columnsCoachInteraction.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, 1));
                columnsCoachInteraction.put("phrase_id", new TableInfo.Column("phrase_id", "TEXT", false, 0, null, 1));
                columnsCoachInteraction.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0, null, 1));
                columnsCoachInteraction.put("parameter", new TableInfo.Column("parameter", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysCoachInteraction = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesCoachInteraction = new HashSet<>(1);
                indicesCoachInteraction.add(new TableInfo.Index("index_coach_interaction_id", true, Arrays.asList("id")));
                TableInfo infoCoachInteraction = new TableInfo("coach_interaction", columnsCoachInteraction, foreignKeysCoachInteraction, indicesCoachInteraction);
                TableInfo existingCoachInteraction = TableInfo.read(db, "coach_interaction");
                if (!infoCoachInteraction.equals(existingCoachInteraction)) {
                    return new RoomOpenHelper.ValidationResult(false, "coach_interaction(de.raldarel.android.db.entity.CoachInteraction).\n Expected:\n" + infoCoachInteraction + "\n Found:\n" + existingCoachInteraction);
                }
                HashMap<String, TableInfo.Column> columnsCoachOption = new HashMap<>(3);
                columnsCoachOption.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsCoachOption.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsCoachOption.put("section_id", new TableInfo.Column("section_id", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysCoachOption = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesCoachOption = new HashSet<>(1);
                indicesCoachOption.add(new TableInfo.Index("index_coach_option_id", true, Arrays.asList("id")));
                TableInfo infoCoachOption = new TableInfo("coach_option", columnsCoachOption, foreignKeysCoachOption, indicesCoachOption);
                TableInfo existingCoachOption = TableInfo.read(db, "coach_option");
                if (!infoCoachOption.equals(existingCoachOption)) {
                    return new RoomOpenHelper.ValidationResult(false, "coach_option(de.raldarel.android.db.entity.CoachOption).\n Expected:\n" + infoCoachOption + "\n Found:\n" + existingCoachOption);
                }
                HashMap<String, TableInfo.Column> columnsCoachPhrase = new HashMap<>(7);
                columnsCoachPhrase.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsCoachPhrase.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsCoachPhrase.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
                columnsCoachPhrase.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, 1));
                columnsCoachPhrase.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, 1));
                columnsCoachPhrase.put("option_id", new TableInfo.Column("option_id", "TEXT", false, 0, null, 1));
                columnsCoachPhrase.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysCoachPhrase = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesCoachPhrase = new HashSet<>(1);
                indicesCoachPhrase.add(new TableInfo.Index("index_coach_phrase_id", true, Arrays.asList("id")));
                TableInfo infoCoachPhrase = new TableInfo("coach_phrase", columnsCoachPhrase, foreignKeysCoachPhrase, indicesCoachPhrase);
                TableInfo existingCoachPhrase = TableInfo.read(db, "coach_phrase");
                if (!infoCoachPhrase.equals(existingCoachPhrase)) {
                    return new RoomOpenHelper.ValidationResult(false, "coach_phrase(de.raldarel.android.db.entity.CoachPhrase).\n Expected:\n" + infoCoachPhrase + "\n Found:\n" + existingCoachPhrase);
                }
                HashMap<String, TableInfo.Column> columnsCoachSection = new HashMap<>(5);
                columnsCoachSection.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                columnsCoachSection.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                columnsCoachSection.put("is_entry_point", new TableInfo.Column("is_entry_point", "INTEGER", true, 0, null, 1));
                columnsCoachSection.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
                columnsCoachSection.put("default_target_id", new TableInfo.Column("default_target_id", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysCoachSection = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesCoachSection = new HashSet<>(1);
                indicesCoachSection.add(new TableInfo.Index("index_coach_section_id", true, Arrays.asList("id")));
                TableInfo infoCoachSection = new TableInfo("coach_section", columnsCoachSection, foreignKeysCoachSection, indicesCoachSection);
                TableInfo existingCoachSection = TableInfo.read(db, "coach_section");
                if (!infoCoachSection.equals(existingCoachSection)) {
                    return new RoomOpenHelper.ValidationResult(false, "coach_section(de.raldarel.android.db.entity.CoachSection).\n Expected:\n" + infoCoachSection + "\n Found:\n" + existingCoachSection);
                }
                // A single text column with primary-key position 1 and an empty index set. The
                // primary key needs no separate index entry.
                HashMap<String, TableInfo.Column> columnsAbCampaign = new HashMap<>(1);
                columnsAbCampaign.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysAbCampaign = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesAbCampaign = new HashSet<>(0);
                TableInfo infoAbCampaign = new TableInfo("ab_campaign", columnsAbCampaign, foreignKeysAbCampaign, indicesAbCampaign);
                TableInfo existingAbCampaign = TableInfo.read(db, "ab_campaign");
                if (!infoAbCampaign.equals(existingAbCampaign)) {
                    return new RoomOpenHelper.ValidationResult(false, "ab_campaign(de.raldarel.android.db.entity.AbCampaign).\n Expected:\n" + infoAbCampaign + "\n Found:\n" + existingAbCampaign);
                }
                HashMap<String, TableInfo.Column> columnsSegment = new HashMap<>(1);
                columnsSegment.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysSegment = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesSegment = new HashSet<>(0);
                TableInfo infoSegment = new TableInfo("segment", columnsSegment, foreignKeysSegment, indicesSegment);
                TableInfo existingSegment = TableInfo.read(db, "segment");
                if (!infoSegment.equals(existingSegment)) {
                    return new RoomOpenHelper.ValidationResult(false, "segment(de.raldarel.android.db.entity.Segment).\n Expected:\n" + infoSegment + "\n Found:\n" + existingSegment);
                }
                HashMap<String, TableInfo.Column> columnsMedia = new HashMap<>(8);
                // Here `id` is an INTEGER autoincrement primary key, unlike the text ids of the
                // other tables keyed directly by `id`.
                columnsMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columnsMedia.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, 1));
                columnsMedia.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
                columnsMedia.put("file_uri", new TableInfo.Column("file_uri", "TEXT", true, 0, null, 1));
                columnsMedia.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0, null, 1));
                columnsMedia.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
                columnsMedia.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                columnsMedia.put("priority", new TableInfo.Column("priority", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysMedia = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesMedia = new HashSet<>(1);
                // Unique on md5, which matches the unique index that createAllTables builds for
                // media.
                indicesMedia.add(new TableInfo.Index("index_media_md5", true, Arrays.asList("md5")));
                TableInfo infoMedia = new TableInfo("media", columnsMedia, foreignKeysMedia, indicesMedia);
                TableInfo existingMedia = TableInfo.read(db, "media");
                if (!infoMedia.equals(existingMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "media(de.raldarel.android.db.entity.Media).\n Expected:\n" + infoMedia + "\n Found:\n" + existingMedia);
                }
                HashMap<String, TableInfo.Column> columnsTopic = new HashMap<>(4);
                columnsTopic.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columnsTopic.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                // sort_index is nullable in topic, although every other table that carries
                // sort_index declares it NOT NULL.
                columnsTopic.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", false, 0, null, 1));
                columnsTopic.put("tag_operator", new TableInfo.Column("tag_operator", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysTopic = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesTopic = new HashSet<>(0);
                TableInfo infoTopic = new TableInfo("topic", columnsTopic, foreignKeysTopic, indicesTopic);
                TableInfo existingTopic = TableInfo.read(db, "topic");
                if (!infoTopic.equals(existingTopic)) {
                    return new RoomOpenHelper.ValidationResult(false, "topic(de.raldarel.android.db.entity.Topic).\n Expected:\n" + infoTopic + "\n Found:\n" + existingTopic);
                }
                HashMap<String, TableInfo.Column> columnsTag = new HashMap<>(3);
                columnsTag.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columnsTag.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                columnsTag.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysTag = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesTag = new HashSet<>(0);
                TableInfo infoTag = new TableInfo("tag", columnsTag, foreignKeysTag, indicesTag);
                TableInfo existingTag = TableInfo.read(db, "tag");
                if (!infoTag.equals(existingTag)) {
                    return new RoomOpenHelper.ValidationResult(false, "tag(de.raldarel.android.db.entity.Tag).\n Expected:\n" + infoTag + "\n Found:\n" + existingTag);
                }
                HashMap<String, TableInfo.Column> columnsCourse = new HashMap<>(9);
                columnsCourse.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columnsCourse.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                columnsCourse.put("speaker_name", new TableInfo.Column("speaker_name", "TEXT", true, 0, null, 1));
                columnsCourse.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                columnsCourse.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, 1));
                columnsCourse.put("is_progress_lockable", new TableInfo.Column("is_progress_lockable", "INTEGER", true, 0, null, 1));
                columnsCourse.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
                columnsCourse.put("branding_logo_url", new TableInfo.Column("branding_logo_url", "TEXT", false, 0, null, 1));
                columnsCourse.put("branding_logo_checksum", new TableInfo.Column("branding_logo_checksum", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysCourse = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesCourse = new HashSet<>(0);
                TableInfo infoCourse = new TableInfo("course", columnsCourse, foreignKeysCourse, indicesCourse);
                TableInfo existingCourse = TableInfo.read(db, "course");
                if (!infoCourse.equals(existingCourse)) {
                    return new RoomOpenHelper.ValidationResult(false, "course(de.raldarel.android.db.entity.Course).\n Expected:\n" + infoCourse + "\n Found:\n" + existingCourse);
                }
                HashMap<String, TableInfo.Column> columnsContentTag = new HashMap<>(3);
                // Positions 1, 2 and 3 record the order of the composite primary key: tag_id,
                // content_type, content_id. A different order in the CREATE statement would fail
                // validation.
                columnsContentTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, 1));
                columnsContentTag.put("content_type", new TableInfo.Column("content_type", "TEXT", true, 2, null, 1));
                columnsContentTag.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 3, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysContentTag = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesContentTag = new HashSet<>(0);
                TableInfo infoContentTag = new TableInfo("content_tag", columnsContentTag, foreignKeysContentTag, indicesContentTag);
                TableInfo existingContentTag = TableInfo.read(db, "content_tag");
                if (!infoContentTag.equals(existingContentTag)) {
                    return new RoomOpenHelper.ValidationResult(false, "content_tag(de.raldarel.android.db.entity.ContentTag).\n Expected:\n" + infoContentTag + "\n Found:\n" + existingContentTag);
                }
                HashMap<String, TableInfo.Column> columnsAlias = new HashMap<>(3);
                columnsAlias.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columnsAlias.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columnsAlias.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysAlias = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesAlias = new HashSet<>(0);
                TableInfo infoAlias = new TableInfo("alias", columnsAlias, foreignKeysAlias, indicesAlias);
                TableInfo existingAlias = TableInfo.read(db, "alias");
                if (!infoAlias.equals(existingAlias)) {
                    return new RoomOpenHelper.ValidationResult(false, "alias(de.raldarel.android.db.entity.Alias).\n Expected:\n" + infoAlias + "\n Found:\n" + existingAlias);
                }
                HashMap<String, TableInfo.Column> columnsContentMeditation = new HashMap<>(16);
                columnsContentMeditation.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columnsContentMeditation.put("course_id", new TableInfo.Column("course_id", "TEXT", false, 0, null, 1));
                columnsContentMeditation.put("content_group_id", new TableInfo.Column("content_group_id", "TEXT", false, 0, null, 1));
                columnsContentMeditation.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, 1));
                columnsContentMeditation.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                columnsContentMeditation.put("speaker_name", new TableInfo.Column("speaker_name", "TEXT", false, 0, null, 1));
                columnsContentMeditation.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                columnsContentMeditation.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
                columnsContentMeditation.put("can_scrub", new TableInfo.Column("can_scrub", "INTEGER", true, 0, null, 1));
                columnsContentMeditation.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, 1));
                columnsContentMeditation.put("duration_ms", new TableInfo.Column("duration_ms", "INTEGER", true, 0, null, 1));
                columnsContentMeditation.put("intro_end_ms", new TableInfo.Column("intro_end_ms", "INTEGER", true, 0, null, 1));
                columnsContentMeditation.put("outro_start_ms", new TableInfo.Column("outro_start_ms", "INTEGER", true, 0, null, 1));
                columnsContentMeditation.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, 1));
                columnsContentMeditation.put("branding_logo_url", new TableInfo.Column("branding_logo_url", "TEXT", false, 0, null, 1));
                columnsContentMeditation.put("branding_logo_checksum", new TableInfo.Column("branding_logo_checksum", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysContentMeditation = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesContentMeditation = new HashSet<>(2);
                // Both indexes are non-unique, and their names must match createAllTables for the
                // index sets to compare equal.
                indicesContentMeditation.add(new TableInfo.Index("index_content_meditation_course_id", false, Arrays.asList("course_id")));
                indicesContentMeditation.add(new TableInfo.Index("index_content_meditation_content_group_id", false, Arrays.asList("content_group_id")));
                TableInfo infoContentMeditation = new TableInfo("content_meditation", columnsContentMeditation, foreignKeysContentMeditation, indicesContentMeditation);
                TableInfo existingContentMeditation = TableInfo.read(db, "content_meditation");
                if (!infoContentMeditation.equals(existingContentMeditation)) {
                    return new RoomOpenHelper.ValidationResult(false, "content_meditation(de.raldarel.android.db.entity.ContentMeditation).\n Expected:\n" + infoContentMeditation + "\n Found:\n" + existingContentMeditation);
                }
                HashMap<String, TableInfo.Column> columnsPaymentsMeditation = new HashMap<>(5);
                columnsPaymentsMeditation.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columnsPaymentsMeditation.put("audio_url", new TableInfo.Column("audio_url", "TEXT", true, 0, null, 1));
                columnsPaymentsMeditation.put("audio_checksum", new TableInfo.Column("audio_checksum", "TEXT", true, 0, null, 1));
                columnsPaymentsMeditation.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, 1));
                columnsPaymentsMeditation.put("video_checksum", new TableInfo.Column("video_checksum", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysPaymentsMeditation = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesPaymentsMeditation = new HashSet<>(0);
                TableInfo infoPaymentsMeditation = new TableInfo("payments_meditation", columnsPaymentsMeditation, foreignKeysPaymentsMeditation, indicesPaymentsMeditation);
                TableInfo existingPaymentsMeditation = TableInfo.read(db, "payments_meditation");
                if (!infoPaymentsMeditation.equals(existingPaymentsMeditation)) {
                    return new RoomOpenHelper.ValidationResult(false, "payments_meditation(de.raldarel.android.db.entity.PaymentsMeditation).\n Expected:\n" + infoPaymentsMeditation + "\n Found:\n" + existingPaymentsMeditation);
                }
                HashMap<String, TableInfo.Column> columnsFavorite = new HashMap<>(6);
                columnsFavorite.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columnsFavorite.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 0, null, 1));
                columnsFavorite.put("content_type", new TableInfo.Column("content_type", "TEXT", true, 0, null, 1));
                columnsFavorite.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                columnsFavorite.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                columnsFavorite.put("dirty", new TableInfo.Column("dirty", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysFavorite = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesFavorite = new HashSet<>(1);
                // A composite non-unique index. Its column order, content_id then content_type,
                // must match the CREATE statement.
                indicesFavorite.add(new TableInfo.Index("index_favorite_content_id_content_type", false, Arrays.asList("content_id", "content_type")));
                TableInfo infoFavorite = new TableInfo("favorite", columnsFavorite, foreignKeysFavorite, indicesFavorite);
                TableInfo existingFavorite = TableInfo.read(db, "favorite");
                if (!infoFavorite.equals(existingFavorite)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorite(de.raldarel.android.db.entity.Favorite).\n Expected:\n" + infoFavorite + "\n Found:\n" + existingFavorite);
                }
                HashMap<String, TableInfo.Column> columnsPartnerProgram = new HashMap<>(9);
                columnsPartnerProgram.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columnsPartnerProgram.put("program_name", new TableInfo.Column("program_name", "TEXT", true, 0, null, 1));
                columnsPartnerProgram.put("partner_name", new TableInfo.Column("partner_name", "TEXT", true, 0, null, 1));
                columnsPartnerProgram.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                columnsPartnerProgram.put("background_color", new TableInfo.Column("background_color", "TEXT", true, 0, null, 1));
                columnsPartnerProgram.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
                columnsPartnerProgram.put("sales_target_uri", new TableInfo.Column("sales_target_uri", "TEXT", false, 0, null, 1));
                columnsPartnerProgram.put("background_image_url", new TableInfo.Column("background_image_url", "TEXT", false, 0, null, 1));
                columnsPartnerProgram.put("logo_image_url", new TableInfo.Column("logo_image_url", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysPartnerProgram = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesPartnerProgram = new HashSet<>(0);
                TableInfo infoPartnerProgram = new TableInfo("partner_program", columnsPartnerProgram, foreignKeysPartnerProgram, indicesPartnerProgram);
                TableInfo existingPartnerProgram = TableInfo.read(db, "partner_program");
                if (!infoPartnerProgram.equals(existingPartnerProgram)) {
                    return new RoomOpenHelper.ValidationResult(false, "partner_program(de.raldarel.android.db.entity.PartnerProgram).\n Expected:\n" + infoPartnerProgram + "\n Found:\n" + existingPartnerProgram);
                }
                // Views are compared by name and by their full CREATE text. This string must
                // therefore equal the one in createAllTables character for character, including
                // newlines, indentation and the SQL comments.
                ViewInfo infoMeditation = new ViewInfo("meditation", "CREATE VIEW `meditation` AS SELECT\n            content.id,\n            content.course_id,\n            content.content_group_id,\n            content.sort_index,\n            content.title,\n            content.speaker_name,\n            content.description,\n            content.duration_ms,\n            content.intro_end_ms,\n            content.outro_start_ms,\n            content.image_url,\n            content.branding_logo_url,\n            content.branding_logo_checksum,\n            content.color,\n            content.can_scrub,\n            content.content_type,\n            payments.audio_url,\n            payments.audio_checksum,\n            payments.video_url,\n            payments.video_checksum,\n            CASE\n                WHEN payments.id IS NOT NULL THEN 1\n                ELSE 0\n                END is_unlocked,\n            CASE\n                WHEN (\n                    -- get most recent favorite entry for this meditation or\n                    -- for its siblings with the same content_group_id\n                    SELECT status\n                    FROM favorite\n                    WHERE\n                        (\n                            favorite.content_id IS content.id\n                            OR (\n                                content.content_group_id IS NOT NULL\n                                AND favorite.content_id IN (\n                                    SELECT id\n                                    FROM content_meditation\n                                    WHERE content_group_id IS content.content_group_id \n                                ) \n                            )\n                        )\n                        AND favorite.content_type IS 'Meditation'\n                    ORDER BY favorite.created_at DESC\n                    LIMIT 1\n                ) IS 'Active' THEN 1\n                ELSE 0\n                END is_favorite\n        FROM content_meditation AS content\n        LEFT JOIN payments_meditation AS payments ON payments.id = content.id");
                ViewInfo existingMeditation = ViewInfo.read(db, "meditation");
                // On a match, the course_view check runs inside this branch. On a mismatch,
                // control falls to the failure result after the block.
                if (infoMeditation.equals(existingMeditation)) {
                    // Holds the same exact-text rule as the meditation check: this string and the
                    // one in createAllTables must stay identical.
                    ViewInfo infoCourseView = new ViewInfo("course_view", "CREATE VIEW `course_view` AS SELECT\n            course_v3.id,\n            course_v3.content_group_id,\n            course_v3.name as title,\n            course_v3.speaker_name,\n            course_v3.description,\n            course_v3.color,\n            course_v3.content_type,\n            course_v3.branding_logo_url,\n            course_v3.branding_logo_checksum,\n            course_v3.locked_progress AS is_progress_lockable,\n            CASE\n                WHEN (\n                    -- get most recent favorite entry for this course or\n                    -- for its siblings with the same content_group_id\n                    SELECT status\n                    FROM favorite\n                    WHERE\n                        (\n                            favorite.content_id IS course_v3.id\n                            OR (\n                                course_v3.content_group_id IS NOT NULL\n                                AND favorite.content_id IN (\n                                    SELECT id\n                                    FROM course_v3 AS course\n                                    WHERE course.content_group_id IS course_v3.content_group_id\n                                ) \n                            )\n                        )\n                        AND favorite.content_type IS 'Course'\n                    ORDER BY favorite.created_at DESC\n                    LIMIT 1\n                ) IS 'Active' THEN 1\n                ELSE 0\n                END is_favorite\n        FROM course_v3");
                    ViewInfo existingCourseView = ViewInfo.read(db, "course_view");
                    // A differing course_view definition fails here, even though every table and
                    // the meditation view already matched.
                    if (!infoCourseView.equals(existingCourseView)) {
                        return new RoomOpenHelper.ValidationResult(false, "course_view(de.raldarel.android.db.view.CourseView).\n Expected:\n" + infoCourseView + "\n Found:\n" + existingCourseView);
                    }
                    // Reached only after all 25 tables and both views matched.
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // Reached when the stored meditation view differs from the expected text. In that
                // case course_view is never checked.
                return new RoomOpenHelper.ValidationResult(false, "meditation(de.raldarel.android.db.view.Meditation).\n Expected:\n" + infoMeditation + "\n Found:\n" + existingMeditation);
            }

            // Nothing runs after migrations.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "5586384237a6ceb237774a9cfb72e678", "5b10c2b933c1454887c1a153d507863c")).build();
        // The factory from the configuration turns the built configuration into the helper. The
        // callbacks above run later, when that helper first opens the database.
        return configuration.sqliteOpenHelperFactory.create(configHelper);
    }

    /**
     * Deletes every row of every table in one transaction; the schema and the views stay.
     */
    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        // Gets the writable database from the helper built by createOpenHelper, which opens it,
        // and runs the schema callbacks, if that has not happened yet.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes run in one transaction. If any statement throws,
            // setTransactionSuccessful is never reached and endTransaction rolls every delete
            // back, so the tables are either all emptied or all left as they were.
            super.beginTransaction();
            // Only the 25 data tables are emptied. The views hold no rows of their own and become
            // empty with their tables, and room_master_table is untouched, so the stored identity
            // hash survives.
            _db.execSQL("DELETE FROM `course_topic`");
            _db.execSQL("DELETE FROM `single_topic`");
            _db.execSQL("DELETE FROM `course_v3`");
            _db.execSQL("DELETE FROM `meditation_v3`");
            _db.execSQL("DELETE FROM `package`");
            _db.execSQL("DELETE FROM `help_article`");
            _db.execSQL("DELETE FROM `user`");
            _db.execSQL("DELETE FROM `user_activity`");
            _db.execSQL("DELETE FROM `coach_filter`");
            _db.execSQL("DELETE FROM `coach_interaction`");
            _db.execSQL("DELETE FROM `coach_option`");
            _db.execSQL("DELETE FROM `coach_phrase`");
            _db.execSQL("DELETE FROM `coach_section`");
            _db.execSQL("DELETE FROM `ab_campaign`");
            _db.execSQL("DELETE FROM `segment`");
            _db.execSQL("DELETE FROM `media`");
            _db.execSQL("DELETE FROM `topic`");
            _db.execSQL("DELETE FROM `tag`");
            _db.execSQL("DELETE FROM `course`");
            _db.execSQL("DELETE FROM `content_tag`");
            _db.execSQL("DELETE FROM `alias`");
            _db.execSQL("DELETE FROM `content_meditation`");
            _db.execSQL("DELETE FROM `payments_meditation`");
            _db.execSQL("DELETE FROM `favorite`");
            _db.execSQL("DELETE FROM `partner_program`");
            // Marks the transaction for commit only after the last delete has succeeded.
            super.setTransactionSuccessful();
        } finally {
            // Runs even on failure, so the transaction is always closed and committed or rolled
            // back.
            super.endTransaction();
        }
    }

    /**
     * Tells Room which type-converter classes each DAO type needs. Room can then check those
     * against the converters supplied to the database. Each entry pairs a DAO type with a list
     * returned by a static method of the implementation class named beside it, 25 entries in all.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> map = new HashMap<>();
        // Keys are DAO types. Several of them, such as CourseTopicSyncer, SingleTopicDao and
        // MeditationV3Dao, take their list from SyncEntityDao classes rather than from a class
        // built by an accessor above.
        map.put(CourseTopicSyncer.class, SyncEntityDaoImpl2.getRequiredConverters());
        map.put(SingleTopicDao.class, SyncEntityDao.getRequiredConverters());
        map.put(CourseDao.class, CourseDaoImpl.getRequiredClasses());
        map.put(MeditationV3Dao.class, SyncEntityDaoImpl.getRequiredConverters());
        map.put(PackageDao.class, PackageDaoImpl.getRequiredConverters());
        map.put(HelpArticleDao.class, HelpArticleDaoImpl.getRequiredConverters());
        map.put(UserStore.class, UserDaoImpl.getRequiredConverters());
        map.put(UserActivityStore.class, UserActivityDaoImpl.getRequiredConverters());
        map.put(CoachRepository.class, AppDatabaseImpl.getRequiredConverters());
        map.put(CoachSectionDao.class, CoachSectionDaoImpl.getRequiredConverters());
        map.put(CoachOptionDao.class, CoachOptionDao2.getRequiredConverters());
        map.put(CoachFilterDao.class, CoachFilterDaoImpl.getRequiredConverters());
        map.put(CoachPhraseDao.class, CoachPhraseDao2.getRequiredConverters());
        map.put(CoachInteractionDao.class, CoachInteractionDaoImpl.getConverterClasses());
        map.put(CampaignCache.class, AbCampaignDaoImpl.getRequiredConverters());
        map.put(SegmentStore.class, SegmentDao.getRequiredConverters());
        map.put(MediaDao.class, MediaDaoImpl.getRequiredConverters());
        map.put(TopicSyncer.class, TopicDaoImpl.getRequiredConverters());
        map.put(TagStore.class, TagDaoImpl.getRequiredConverters());
        // ConverterFreeDao has no accessor in this class, but it still gets an entry, filled from
        // ConverterFreeDaoImpl.
        map.put(ConverterFreeDao.class, ConverterFreeDaoImpl.getRequiredConverters());
        map.put(ContentTagStore.class, ContentTagDaoImpl.getRequiredConverters());
        map.put(AliasDao.class, AliasDaoImpl.getRequiredConverters());
        map.put(MeditationSingleDao.class, MeditationDao.requiredConverters());
        map.put(FavoriteToggler.class, FavoriteDao.emptyClasses());
        map.put(PartnerProgramDao.class, PartnerProgramDaoImpl.getRequiredConverters());
        // Returns a new HashMap on each call, so callers can hold on to it without seeing later
        // changes.
        return map;
    }
}
