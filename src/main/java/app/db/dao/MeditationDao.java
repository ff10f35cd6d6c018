/*
 * Stores and queries meditations in SQLite through Room. Two insertion adapters fill
 * content_meditation and payments_meditation, and shared UPDATE and DELETE statements change them.
 * Most reads select from meditation, whose rows combine content columns with audio, video,
 * is_unlocked and is_favorite. Each read acquires a pooled RoomSQLiteQuery, binds arguments in
 * placeholder order, maps cursor columns by name into Meditation, Favorite2.MeditationFavorite or
 * MatchedMeditation, then closes the cursor and releases the query. Each write runs inside its own
 * transaction. The Flowable and Observable methods bind once and let RxRoom re-run that query
 * whenever a listed table changes.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import content.BrandingLogo;
import content.Favorite2;
import content.Image;
import content.MatchedMeditation;

import de.raldarel.android.db.entity.ContentMeditation;
import de.raldarel.android.db.entity.PaymentsMeditation;

import de.raldarel.android.db.view.Meditation;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Concrete DAO over MeditationSingleDao. It answers the inherited query methods with hand-bound
 * SQL, and for the two replace methods it wraps the inherited behaviour in a transaction. All of
 * its state lives in the final fields set once in the constructor. Per-call binding happens on
 * pooled query objects or on shared statements that are acquired and released around each use.
 */
public final class MeditationDao extends MeditationSingleDao {

    /**
     * Database handle for every query, transaction and observed stream in this class. The adapters
     * and shared statements below are bound to this same instance in the constructor, so their
     * writes take part in transactions begun through this field.
     */
    private final RoomDatabase database;
    /**
     * Binds one ContentMeditation per execution into a sixteen-column INSERT OR ABORT. A row whose
     * id already exists raises a constraint error instead of replacing the old row, so
     * insertContentMeditations fails the whole batch when it meets a duplicate.
     */
    private final EntityInsertionAdapter<ContentMeditation> contentInsertionAdapter;
    /**
     * Payments counterpart of the content adapter. It writes id, audio and video into five columns
     * with INSERT OR ABORT, so a repeated id throws instead of overwriting.
     */
    private final EntityInsertionAdapter<PaymentsMeditation> paymentsInsertionAdapter;
    /**
     * Compiled UPDATE reused across calls. It sets duration_ms on the content row whose id matches
     * the payments row holding a given audio_url. It is private, so within this class only
     * updateFavorite acquires it.
     */
    private final SharedSQLiteStatement updateDurationStatement;
    /**
     * Shared unconditional DELETE on content_meditation, acquired and released by clearContent
     * around its transaction.
     */
    private final SharedSQLiteStatement deleteContentStatement;
    /**
     * Shared unconditional DELETE on payments_meditation, used the same way by clearPayments.
     */
    private final SharedSQLiteStatement deletePaymentsStatement;

    /**
     * Builds the adapters and shared statements without touching the database. Each createQuery is
     * called only when Room first compiles that statement, so an error in the SQL text shows up on
     * first use and not during construction.
     */
    public MeditationDao(final RoomDatabase database) {
        this.database = database;
        // Room calls createQuery to compile the INSERT, then calls bind once for every entity
        // passed to insert. The placeholder numbers used in bind must follow the column list in
        // the SQL.
        this.contentInsertionAdapter = new EntityInsertionAdapter<ContentMeditation>(database) {
            @Override
            public String createQuery() {
                // Column order here fixes the placeholder numbers used by bind. id is 1,
                // sort_index is 4, can_scrub is 9, the three duration fields are 11 to 13,
                // image_url is 14, and the branding logo pair is 15 and 16. Adding or reordering a
                // column means renumbering every bind call below.
                return "INSERT OR ABORT INTO `content_meditation` (`id`,`course_id`,`content_group_id`,`sort_index`,`title`,`speaker_name`,`description`,`color`,`can_scrub`,`content_type`,`duration_ms`,`intro_end_ms`,`outro_start_ms`,`image_url`,`branding_logo_url`,`branding_logo_checksum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContentMeditation value) {
                // bindString receives only non-null values, and an absent string goes through
                // bindNull. The same guard repeats for every text column, so a null property is
                // stored as SQL NULL and not as text.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getCourseId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCourseId());
                }
                if (value.getContentGroupId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContentGroupId());
                }
                // sort_index comes from a primitive getter, so it is always bound as a number and
                // never stored as NULL by this adapter.
                stmt.bindLong(4, value.getSortIndex());
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                if (value.getSpeakerName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSpeakerName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getColor());
                }
                // The boolean is stored as integer 1 or 0. Every reader below turns any non-zero
                // can_scrub back into true, so the value round-trips.
                final int _tmp = value.getCanScrub() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                if (value.getContentType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getContentType());
                }
                // A missing Duration writes NULL into all three timing columns. Readers rebuild a
                // Duration when at least one of those columns is non-NULL, so this round-trips:
                // null is written as three NULLs and read back as null, and Duration(300000, 5000,
                // 290000) comes back with the same three numbers.
                final Meditation.Duration duration = value.getDuration();
                if (duration != null) {
                    stmt.bindLong(11, duration.getDurationMs());
                    stmt.bindLong(12, duration.getIntroEndMs());
                    stmt.bindLong(13, duration.getOutroStartMs());
                } else {
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                }
                // Only the image URL is persisted. A null Image and an Image with a null URL both
                // store NULL, and both read back as a null Image, because readers construct an
                // Image only when image_url is non-NULL.
                final Image image = value.getImage();
                if (image != null) {
                    if (image.getUrl() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, image.getUrl());
                    }
                } else {
                    stmt.bindNull(14);
                }
                // The logo keeps its URL and checksum in columns 15 and 16. A null logo writes
                // NULL to both, and a logo whose fields are both null therefore reads back as
                // null, the same as no logo at all.
                final BrandingLogo brandingLogo = value.getBrandingLogo();
                if (brandingLogo != null) {
                    if (brandingLogo.getUrl() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, brandingLogo.getUrl());
                    }
                    if (brandingLogo.getChecksum() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, brandingLogo.getChecksum());
                    }
                } else {
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                }
            }
        };
        // Second adapter, for the payments table. It is bound to the same database, so its inserts
        // join whatever transaction insertPaymentsMeditations has open.
        this.paymentsInsertionAdapter = new EntityInsertionAdapter<PaymentsMeditation>(database) {
            @Override
            public String createQuery() {
                // Five placeholders: id at 1, the audio URL and checksum at 2 and 3, and the video
                // pair at 4 and 5. bind below must use exactly these numbers.
                return "INSERT OR ABORT INTO `payments_meditation` (`id`,`audio_url`,`audio_checksum`,`video_url`,`video_checksum`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PaymentsMeditation value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                // Audio and Video are flattened into URL and checksum pairs. An absent object
                // writes two NULLs, and readers recreate the object if either column of its pair
                // is non-NULL. So Audio(null, "x") comes back as Audio(null, "x"), while
                // Audio(null, null) comes back as null.
                final Meditation.Audio audio = value.getAudio();
                if (audio != null) {
                    if (audio.getUrl() == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, audio.getUrl());
                    }
                    if (audio.getChecksum() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, audio.getChecksum());
                    }
                } else {
                    stmt.bindNull(2);
                    stmt.bindNull(3);
                }
                final Meditation.Video video = value.getVideo();
                if (video != null) {
                    if (video.getUrl() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, video.getUrl());
                    }
                    if (video.getChecksum() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, video.getChecksum());
                    }
                } else {
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                }
            }
        };
        // A SharedSQLiteStatement keeps one compiled statement and hands it out through acquire.
        // The three created here are reused on every later call instead of being recompiled each
        // time.
        this.updateDurationStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The scalar subquery finds the payments row with the given audio_url and compares
                // its id with each content row's id. With no match it yields NULL, and NULL = id
                // is never true, so no row changes. With several matching payments rows SQLite
                // uses the first row it produces. Placeholder 1 is the new duration and
                // placeholder 2 is the audio URL.
                final String _query =
                        "\n" +
                                "        UPDATE content_meditation\n" +
                                "        SET duration_ms = ?\n" +
                                "        WHERE\n" +
                                "            (\n" +
                                "                SELECT payments_meditation.id\n" +
                                "                FROM payments_meditation\n" +
                                "                WHERE audio_url = ?\n" +
                                "            )\n" +
                                "            = content_meditation.id\n" +
                                "        ";
                return _query;
            }
        };
        this.deleteContentStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of content_meditation is removed in one statement.
                final String _query = "DELETE FROM content_meditation";
                return _query;
            }
        };
        this.deletePaymentsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Likewise removes every payments row. After this, any read that relies on
                // payments data finds nothing until new rows are inserted.
                final String _query = "DELETE FROM payments_meditation";
                return _query;
            }
        };
    }

    /**
     * Reports no extra type converter classes to Room. The only conversion in this class, turning
     * favorited_at into a Date, calls DateConverter.INSTANCE directly.
     */
    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns duration_ms of the meditation row whose audio_url equals contentUrl, boxed so that a
     * missing row and a NULL column both give null. If several rows share the URL, only the first
     * row the cursor returns is read. A null contentUrl binds NULL, audio_url = NULL never
     * matches, and the result is null.
     */
    @Override
    public Integer getSortOrder(String contentUrl) {
        final String _sql =
                "SELECT duration_ms FROM meditation WHERE audio_url = ?";
        // Takes a query object from Room's pool sized for one argument. It must be released after
        // use, which the finally block does even if reading the cursor throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null URL is still bound, as NULL, so the number of bound arguments always matches the
        // one placeholder.
        if (contentUrl == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, contentUrl);
        }
        // Room's check that this blocking read is not issued while a suspending transaction is
        // active; in that case it throws before the query runs.
        database.assertNotSuspendingTransaction();
        final Integer _result;
        // Runs the bound query directly, without copying the cursor and without a cancellation
        // signal. The cursor stays open until the finally block closes it.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                // isNull is checked first because getInt on a NULL column returns 0, which could
                // not be told apart from a stored duration of zero.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
        } finally {
            // The cursor is closed before the query object goes back to the pool. Both steps run
            // whether the read succeeded or threw.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Inserts the whole list in one transaction. If any row breaks a constraint, for example a
     * second row with an id already present, the adapter throws, setTransactionSuccessful is
     * skipped, and endTransaction rolls back every row inserted before it, leaving the table as it
     * was.
     */
    @Override
    public void insertContentMeditations(List<ContentMeditation> meditations) {
        // The guard runs before beginTransaction, so a call from inside a suspending transaction
        // throws before any row is written.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insert(List) binds and executes the compiled insert once per element, in list order.
            // An empty list executes nothing and commits an empty transaction.
            contentInsertionAdapter.insert(meditations);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction in finally commits only if setTransactionSuccessful was reached.
            // Otherwise it rolls back, and the exception from insert continues to the caller.
            database.endTransaction();
        }
    }

    /**
     * All-or-nothing insert for payments rows. Given three rows where the third repeats an
     * existing id, the exception on the third also discards the first two.
     */
    @Override
    public void insertPaymentsMeditations(List<PaymentsMeditation> meditations) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            paymentsInsertionAdapter.insert(meditations);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts meditation rows whose course_id equals the argument and whose is_unlocked is 0, and
     * returns true if there is at least one. The argument is compared with course_id, not with a
     * meditation id. A null argument binds NULL, matches nothing, and gives false.
     */
    @Override
    public boolean isFavorite(String id) {
        final String _sql =
                "\n" +
                        "        SELECT COUNT(*)\n" +
                        "        FROM meditation\n" +
                        "        WHERE\n" +
                        "            course_id = ?\n" +
                        "            AND is_unlocked = 0\n" +
                        "        ";
        // One placeholder, holding the course id compared in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        database.assertNotSuspendingTransaction();
        final boolean _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // COUNT(*) always yields exactly one row, so the else branch is only reached with an
            // empty cursor.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                // Any count above zero becomes true. A course with two locked meditations gives 2
                // and true, and a course whose meditations are all unlocked gives 0 and false.
                _result = _tmp != 0;
            } else {
                _result = false;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * True when payments_meditation holds a row with this id. Because the count is only compared
     * with zero, duplicate ids still give true. A null id binds NULL, and id = NULL matches no
     * row, so the result is false.
     */
    @Override
    public boolean isUnlocked(String s) {
        final String _sql = "SELECT COUNT(*) FROM payments_meditation WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        database.assertNotSuspendingTransaction();
        final boolean _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Returns the id, not a title, of the content meditation at zero-based position index within
     * course s, ordered by sort_index. For a course whose rows have sort_index 10, 20 and 30,
     * index 1 gives the id of the row at 20, and index 3 gives null because OFFSET skips every
     * row. Rows that share a sort_index have no fixed order among themselves.
     */
    @Override
    public String getLocalizedTitle(String s, int index) {
        final String _sql =
                "\n" +
                        "        SELECT id\n" +
                        "        FROM content_meditation\n" +
                        "        WHERE course_id = ?\n" +
                        "        ORDER BY sort_index\n" +
                        "        LIMIT 1 OFFSET ?\n" +
                        "        ";
        // Two arguments: the course id for WHERE, then the offset.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        _argIndex = 2;
        // index is widened to long and fills the OFFSET placeholder, number 2.
        _statement.bindLong(_argIndex, index);
        database.assertNotSuspendingTransaction();
        final String _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // No row means the offset went past the last row of the course, or the course has no
            // content rows at all. Either way the caller gets null.
            if (_cursor.moveToFirst()) {
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Runs the inherited implementation inside a transaction opened here, so everything it writes
     * commits together. If it throws, setTransactionSuccessful is skipped and endTransaction rolls
     * everything back. Any transaction begun inside it nests in this one, and a failed inner
     * transaction also makes the outer commit fail.
     */
    @Override
    public void replaceContentMeditations(List<ContentMeditation> meditations) {
        database.beginTransaction();
        try {
            // The super call is the only work inside the transaction. Anything added before or
            // after it in this try block becomes part of the same atomic unit.
            super.replaceContentMeditations(meditations);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same transactional wrapper for the inherited payments replacement. A failure anywhere inside
     * leaves payments_meditation as it was before the call.
     */
    @Override
    public void replacePaymentsMeditations(List<PaymentsMeditation> meditations) {
        database.beginTransaction();
        try {
            super.replacePaymentsMeditations(meditations);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes durationMs into duration_ms of the content_meditation row whose id equals the id of
     * the payments_meditation row with this audio URL. Example: with a payments row (id m7,
     * audio_url u), calling with (u, 420000) sets m7's duration_ms to 420000. A null or unknown
     * URL updates no row.
     */
    @Override
    public void updateFavorite(String audioUrl, int durationMs) {
        database.assertNotSuspendingTransaction();
        // Acquires the shared compiled UPDATE. Values bound by an earlier call are overwritten
        // below, and the release in finally returns the statement for reuse even when the update
        // throws.
        final SupportSQLiteStatement _stmt = updateDurationStatement.acquire();
        int _argIndex = 1;
        // durationMs is widened to long and goes into placeholder 1 because SET comes before WHERE
        // in the SQL text. The audio URL takes placeholder 2.
        _stmt.bindLong(_argIndex, durationMs);
        _argIndex = 2;
        if (audioUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, audioUrl);
        }
        // The transaction begins after binding and before execution, so only the update itself is
        // inside it.
        database.beginTransaction();
        try {
            // The number of changed rows that executeUpdateDelete returns is discarded, so the
            // caller cannot tell whether the URL matched anything.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is released only after endTransaction, so it stays reserved for this
            // call for the whole transaction.
            updateDurationStatement.release(_stmt);
        }
    }

    /**
     * Emits the full list of meditation rows once, and again each time Room reports meditation as
     * changed. The query takes no arguments and is acquired once for the life of the Flowable.
     * Because every emission re-runs it, it is released in finalize and not after a single run.
     */
    @Override
    public Flowable<List<Meditation>> observeAll() {
        final String _sql = "SELECT * FROM meditation";
        // Acquired outside the callable, so every re-run shares this one query object. Zero
        // placeholders means nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The false argument means each re-run reads outside a transaction. The array names what
        // Room's invalidation tracker watches for this stream.
        return RxRoom.createFlowable(database, false, new String[]{"meditation"}, new Callable<List<Meditation>>() {
            @Override
            public List<Meditation> call() throws Exception {
                // Runs once per emission. A new cursor is opened against the shared query each
                // time and closed in finally, while the query object itself stays held.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run, before the row loop, so
                    // the mapping does not depend on the column order that SELECT * produces. A
                    // missing column throws IllegalArgumentException here.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
                    final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
                    final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
                    final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
                    final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                    final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
                    final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                    final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
                    final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
                    final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
                    final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
                    final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
                    // Presized from getCount so the list does not grow while filling. An empty
                    // result gives an empty list, never null.
                    final List<Meditation> _result = new ArrayList<Meditation>(_cursor.getCount());
                    // moveToNext starts before the first row, so the loop visits every row exactly
                    // once.
                    while (_cursor.moveToNext()) {
                        final Meditation _item;
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpCourseId;
                        if (_cursor.isNull(_cursorIndexOfCourseId)) {
                            _tmpCourseId = null;
                        } else {
                            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                        }
                        final String _tmpContentGroupId;
                        if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                            _tmpContentGroupId = null;
                        } else {
                            _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                        }
                        final int _tmpSortIndex;
                        // sort_index is read without a null check, so a NULL stored there would
                        // map to 0.
                        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpSpeakerName;
                        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                            _tmpSpeakerName = null;
                        } else {
                            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        }
                        final boolean _tmpCanScrub;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                        // Any non-zero integer counts as true, which matches the 1 or 0 that the
                        // content adapter writes for can_scrub.
                        _tmpCanScrub = _tmp != 0;
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final boolean _tmpIsUnlocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                        // is_unlocked and is_favorite are bound by neither insertion adapter in
                        // this class. They are only read here, with non-zero meaning true and NULL
                        // mapping to false.
                        _tmpIsUnlocked = _tmp_1 != 0;
                        final boolean _tmpIsFavorite;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                        _tmpIsFavorite = _tmp_2 != 0;
                        final Meditation.Duration _tmpDuration;
                        // A Duration is built unless all three timing columns are NULL. A row with
                        // duration_ms 600000 and NULL intro and outro still gets one, because
                        // getInt turns each NULL into 0: Duration(600000, 0, 0).
                        if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                            final int _tmpDurationMs;
                            _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                            final int _tmpIntroEndMs;
                            _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                            final int _tmpOutroStartMs;
                            _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                            _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                        }  else  {
                            _tmpDuration = null;
                        }
                        final Image _tmpImage;
                        // A NULL image_url yields a null Image, not an Image holding a null URL.
                        if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                            final String _tmpUrl;
                            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                                _tmpUrl = null;
                            } else {
                                _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                            }
                            _tmpImage = new Image(_tmpUrl);
                        }  else  {
                            _tmpImage = null;
                        }
                        final BrandingLogo _tmpBrandingLogo;
                        // The logo is kept when either its URL or its checksum is present, so a
                        // checksum without a URL gives BrandingLogo(null, checksum).
                        if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                            final String _tmpUrl_1;
                            if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                                _tmpUrl_1 = null;
                            } else {
                                _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                            }
                            final String _tmpChecksum;
                            if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                                _tmpChecksum = null;
                            } else {
                                _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                            }
                            _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                        }  else  {
                            _tmpBrandingLogo = null;
                        }
                        final Meditation.Audio _tmpAudio;
                        // Audio follows the same pairing rule. With audio_url NULL and
                        // audio_checksum set, the Meditation still gets an Audio whose URL is
                        // null.
                        if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                            final String _tmpUrl_2;
                            if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                                _tmpUrl_2 = null;
                            } else {
                                _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                            }
                            final String _tmpChecksum_1;
                            if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                                _tmpChecksum_1 = null;
                            } else {
                                _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                            }
                            _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                        }  else  {
                            _tmpAudio = null;
                        }
                        final Meditation.Video _tmpVideo;
                        // Video is rebuilt under the same rule, from video_url and video_checksum,
                        // and stays null only when both are NULL.
                        if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                            final String _tmpUrl_3;
                            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                                _tmpUrl_3 = null;
                            } else {
                                _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                            }
                            final String _tmpChecksum_2;
                            if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                                _tmpChecksum_2 = null;
                            } else {
                                _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                            }
                            _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                        }  else  {
                            _tmpVideo = null;
                        }
                        // The constructor argument order differs from the column order: color,
                        // canScrub and contentType follow the image and logo objects, and audio,
                        // video and the two flags come last. Swapping two String arguments here
                        // would still compile but would put data in the wrong fields.
                        _item = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                        _result.add(_item);
                    }
                    // The list is returned before the finally block runs, and the cursor is still
                    // closed afterwards.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled query only when the callable is garbage-collected, because the
            // same bound query serves every re-run of the stream. Until then the query object
            // stays out of the pool.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Lists favorited standalone meditations: rows with course_id NULL whose id has an Active
     * favorite with content_type Meditation. The outer query has no ORDER BY, so the list comes
     * back in whatever order SQLite produces.
     */
    @Override
    public List<Favorite2.MeditationFavorite> getAllSummaries() {
        // IS is used instead of = so that a NULL on either side compares as equal rather than
        // unknown. The correlated subquery takes the newest created_at: a meditation with Active
        // favorites at t1 < t2 < t3 gets favorited_at t3, and a meditation without one is dropped
        // by favorited_at IS NOT NULL.
        final String _sql =
                "\n" +
                        "        SELECT\n" +
                        "            *,\n" +
                        "            (\n" +
                        "                SELECT created_at\n" +
                        "                FROM favorite\n" +
                        "                WHERE\n" +
                        "                    content_id IS meditation.id\n" +
                        "                    AND content_type IS 'Meditation'\n" +
                        "                    AND status IS 'Active'\n" +
                        "                ORDER BY created_at DESC\n" +
                        "                LIMIT 1\n" +
                        "            ) AS favorited_at\n" +
                        "        FROM meditation\n" +
                        "        WHERE course_id IS NULL AND favorited_at IS NOT NULL\n" +
                        "        ";
        // No arguments; the SQL text is fixed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
            final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
            final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
            final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
            final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
            final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
            final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
            final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            // favorited_at is not a Meditation column, so it has its own index and is read after
            // the content object is built.
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            // One favorite per row; a meditation appears at most once because the subquery reduces
            // its favorites to one value.
            final List<Favorite2.MeditationFavorite> _result = new ArrayList<Favorite2.MeditationFavorite>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Favorite2.MeditationFavorite _item;
                final Meditation _tmpContent;
                // Content becomes null only when every one of the twenty-two meditation columns is
                // NULL. Any single non-NULL column, such as the id, produces a Meditation.
                // favorited_at is not part of this test.
                if (!((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfSortIndex) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCanScrub) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsUnlocked) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum) && _cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum)))) {
                    final String _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                    }
                    final String _tmpCourseId;
                    if (_cursor.isNull(_cursorIndexOfCourseId)) {
                        _tmpCourseId = null;
                    } else {
                        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                    }
                    final String _tmpContentGroupId;
                    if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                        _tmpContentGroupId = null;
                    } else {
                        _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                    }
                    final int _tmpSortIndex;
                    _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                    final String _tmpTitle;
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpSpeakerName;
                    if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                        _tmpSpeakerName = null;
                    } else {
                        _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                    }
                    final String _tmpDescription;
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                    }
                    final String _tmpColor;
                    if (_cursor.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null;
                    } else {
                        _tmpColor = _cursor.getString(_cursorIndexOfColor);
                    }
                    final boolean _tmpCanScrub;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                    _tmpCanScrub = _tmp != 0;
                    final String _tmpContentType;
                    if (_cursor.isNull(_cursorIndexOfContentType)) {
                        _tmpContentType = null;
                    } else {
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                    }
                    final boolean _tmpIsUnlocked;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                    _tmpIsUnlocked = _tmp_1 != 0;
                    final boolean _tmpIsFavorite;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                    _tmpIsFavorite = _tmp_2 != 0;
                    final Meditation.Duration _tmpDuration;
                    // The same Duration rule applies inside a favorite. Intro and outro set with
                    // duration_ms NULL give Duration(0, intro, outro).
                    if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                        final int _tmpDurationMs;
                        _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                        final int _tmpIntroEndMs;
                        _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                        final int _tmpOutroStartMs;
                        _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                        _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                    }  else  {
                        _tmpDuration = null;
                    }
                    final Image _tmpImage;
                    if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }
                        _tmpImage = new Image(_tmpUrl);
                    }  else  {
                        _tmpImage = null;
                    }
                    final BrandingLogo _tmpBrandingLogo;
                    if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                        final String _tmpUrl_1;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                            _tmpUrl_1 = null;
                        } else {
                            _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                        }
                        final String _tmpChecksum;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                            _tmpChecksum = null;
                        } else {
                            _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                        }
                        _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                    }  else  {
                        _tmpBrandingLogo = null;
                    }
                    final Meditation.Audio _tmpAudio;
                    if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                        final String _tmpUrl_2;
                        if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                            _tmpUrl_2 = null;
                        } else {
                            _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                        }
                        final String _tmpChecksum_1;
                        if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                            _tmpChecksum_1 = null;
                        } else {
                            _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                        }
                        _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                    }  else  {
                        _tmpAudio = null;
                    }
                    final Meditation.Video _tmpVideo;
                    if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                        final String _tmpUrl_3;
                        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                            _tmpUrl_3 = null;
                        } else {
                            _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                        }
                        final String _tmpChecksum_2;
                        if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                            _tmpChecksum_2 = null;
                        } else {
                            _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                        }
                        _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                    }  else  {
                        _tmpVideo = null;
                    }
                    // The nested Meditation is built only inside the non-null branch, and the
                    // favorite is created around it whichever branch ran.
                    _tmpContent = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                }  else  {
                    _tmpContent = null;
                }
                final Date _tmpFavoritedAt;
                final long _tmp_3;
                // The WHERE clause already excludes a NULL favorited_at, so getLong always reads a
                // stored value here. That long is handed to DateConverter.INSTANCE.toDate to
                // produce the Date kept on the favorite.
                _tmp_3 = _cursor.getLong(_cursorIndexOfFavoritedAt);
                _tmpFavoritedAt = DateConverter.INSTANCE.toDate(_tmp_3);
                // Each result pairs the mapped meditation, possibly null, with its newest Active
                // favorite time.
                _item = new Favorite2.MeditationFavorite(_tmpContent,_tmpFavoritedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts content_meditation rows whose course_id equals topicId. Only the content table is
     * read, so locked and unlocked rows count alike. A null topicId binds NULL and gives 0,
     * because = never matches NULL.
     */
    @Override
    public int countByTopic(String topicId) {
        final String _sql =
                "SELECT COUNT(*) FROM content_meditation WHERE course_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (topicId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, topicId);
        }
        database.assertNotSuspendingTransaction();
        final int _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp;
            } else {
                // COUNT(*) returns a row even when nothing matches, so this 0 is reached only with
                // an empty cursor.
                _result = 0;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Deletes every content_meditation row in its own transaction. The shared statement is
     * acquired before the transaction begins and released after it ends, so a concurrent call made
     * in that window gets a separate statement object instead of this one.
     */
    @Override
    public void clearContent() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteContentStatement.acquire();
        database.beginTransaction();
        try {
            // The number of deleted rows is discarded, and emptying an already empty table is not
            // an error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteContentStatement.release(_stmt);
        }
    }

    /**
     * Empties payments_meditation the same way. Afterwards isUnlocked returns false for every id
     * until payments rows are inserted again, because it only checks whether a row with that id
     * exists.
     */
    @Override
    public void clearPayments() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deletePaymentsStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction, matching the order used in clearContent and
            // updateFavorite.
            deletePaymentsStatement.release(_stmt);
        }
    }

    /**
     * Blocking read of all meditation rows in course s, mapped the same way as observeAll. The SQL
     * has no ORDER BY, so, unlike findByGroup and observeByTopic, the list is not sorted by
     * sort_index. A null s returns an empty list.
     */
    @Override
    public List<Meditation> findByTopic(String s) {
        final String _sql = "SELECT * FROM meditation WHERE course_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        // Runs the check on the caller's thread before the query, since this method blocks until
        // the cursor is read.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
            final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
            final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
            final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
            final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
            final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
            final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
            final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final List<Meditation> _result = new ArrayList<Meditation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Every row becomes a Meditation here. No all-columns-NULL test applies, unlike
                // the favorite and tag queries that can produce null content.
                final Meditation _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpContentGroupId;
                if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                    _tmpContentGroupId = null;
                } else {
                    _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                }
                final int _tmpSortIndex;
                _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpSpeakerName;
                if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                    _tmpSpeakerName = null;
                } else {
                    _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getString(_cursorIndexOfColor);
                }
                final boolean _tmpCanScrub;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                _tmpCanScrub = _tmp != 0;
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final boolean _tmpIsUnlocked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                _tmpIsUnlocked = _tmp_1 != 0;
                final boolean _tmpIsFavorite;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                _tmpIsFavorite = _tmp_2 != 0;
                final Meditation.Duration _tmpDuration;
                // With duration_ms NULL, intro_end_ms 15000 and outro_start_ms NULL, a Duration is
                // still built: Duration(0, 15000, 0).
                if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                    final int _tmpDurationMs;
                    _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                    final int _tmpIntroEndMs;
                    _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                    final int _tmpOutroStartMs;
                    _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                    _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                }  else  {
                    _tmpDuration = null;
                }
                final Image _tmpImage;
                if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                    final String _tmpUrl;
                    if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                    }
                    _tmpImage = new Image(_tmpUrl);
                }  else  {
                    _tmpImage = null;
                }
                final BrandingLogo _tmpBrandingLogo;
                if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                    final String _tmpUrl_1;
                    if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                        _tmpUrl_1 = null;
                    } else {
                        _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                    }
                    final String _tmpChecksum;
                    if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                        _tmpChecksum = null;
                    } else {
                        _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                    }
                    _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                }  else  {
                    _tmpBrandingLogo = null;
                }
                final Meditation.Audio _tmpAudio;
                if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                    final String _tmpUrl_2;
                    if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                        _tmpUrl_2 = null;
                    } else {
                        _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                    }
                    final String _tmpChecksum_1;
                    if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                        _tmpChecksum_1 = null;
                    } else {
                        _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                    }
                    _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                }  else  {
                    _tmpAudio = null;
                }
                final Meditation.Video _tmpVideo;
                if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                    final String _tmpUrl_3;
                    if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                        _tmpUrl_3 = null;
                    } else {
                        _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                    }
                    final String _tmpChecksum_2;
                    if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                        _tmpChecksum_2 = null;
                    } else {
                        _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                    }
                    _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                }  else  {
                    _tmpVideo = null;
                }
                // Each row is added in cursor order, which this query leaves unspecified.
                _item = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Stream of the meditations in course s, in sort_index order, re-emitted whenever meditation
     * is reported changed. The course id is bound once here, so watching a different course needs
     * a new call and a new Flowable.
     */
    @Override
    public Flowable<List<Meditation>> observeByTopic(String s) {
        final String _sql =
                "SELECT * FROM meditation WHERE course_id = ? ORDER BY sort_index";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Binding happens before the Flowable exists, so every later emission reuses this
            // course id.
            _statement.bindString(_argIndex, s);
        }
        return RxRoom.createFlowable(database, false, new String[]{"meditation"}, new Callable<List<Meditation>>() {
            @Override
            public List<Meditation> call() throws Exception {
                // Each invalidation opens a new cursor on the same bound query, so a row added to
                // course s later shows up in the next emission.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
                    final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
                    final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
                    final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
                    final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                    final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
                    final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                    final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
                    final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
                    final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
                    final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
                    final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
                    // Each emission builds a new list, so a subscriber can keep an earlier list
                    // without it changing under it.
                    final List<Meditation> _result = new ArrayList<Meditation>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Meditation _item;
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpCourseId;
                        if (_cursor.isNull(_cursorIndexOfCourseId)) {
                            _tmpCourseId = null;
                        } else {
                            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                        }
                        final String _tmpContentGroupId;
                        if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                            _tmpContentGroupId = null;
                        } else {
                            _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                        }
                        final int _tmpSortIndex;
                        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpSpeakerName;
                        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                            _tmpSpeakerName = null;
                        } else {
                            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        }
                        final boolean _tmpCanScrub;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                        _tmpCanScrub = _tmp != 0;
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final boolean _tmpIsUnlocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                        _tmpIsUnlocked = _tmp_1 != 0;
                        final boolean _tmpIsFavorite;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                        _tmpIsFavorite = _tmp_2 != 0;
                        final Meditation.Duration _tmpDuration;
                        // Same Duration rule as the other readers: only three NULL timing columns
                        // give no Duration.
                        if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                            final int _tmpDurationMs;
                            _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                            final int _tmpIntroEndMs;
                            _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                            final int _tmpOutroStartMs;
                            _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                            _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                        }  else  {
                            _tmpDuration = null;
                        }
                        final Image _tmpImage;
                        if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                            final String _tmpUrl;
                            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                                _tmpUrl = null;
                            } else {
                                _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                            }
                            _tmpImage = new Image(_tmpUrl);
                        }  else  {
                            _tmpImage = null;
                        }
                        final BrandingLogo _tmpBrandingLogo;
                        if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                            final String _tmpUrl_1;
                            if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                                _tmpUrl_1 = null;
                            } else {
                                _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                            }
                            final String _tmpChecksum;
                            if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                                _tmpChecksum = null;
                            } else {
                                _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                            }
                            _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                        }  else  {
                            _tmpBrandingLogo = null;
                        }
                        final Meditation.Audio _tmpAudio;
                        if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                            final String _tmpUrl_2;
                            if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                                _tmpUrl_2 = null;
                            } else {
                                _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                            }
                            final String _tmpChecksum_1;
                            if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                                _tmpChecksum_1 = null;
                            } else {
                                _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                            }
                            _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                        }  else  {
                            _tmpAudio = null;
                        }
                        final Meditation.Video _tmpVideo;
                        if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                            final String _tmpUrl_3;
                            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                                _tmpUrl_3 = null;
                            } else {
                                _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                            }
                            final String _tmpChecksum_2;
                            if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                                _tmpChecksum_2 = null;
                            } else {
                                _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                            }
                            _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                        }  else  {
                            _tmpVideo = null;
                        }
                        // Rows arrive already sorted by sort_index, so the list keeps that order.
                        _item = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Same lifetime rule as observeAll. The bound query returns to the pool only when this
            // callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Single-row read by id. moveToFirst decides between a mapped Meditation and null, and any
     * further rows with the same id are ignored. A null meditationId binds NULL and returns null.
     */
    @Override
    public Meditation findById(String meditationId) {
        final String _sql = "SELECT * FROM meditation WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (meditationId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, meditationId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
            final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
            final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
            final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
            final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
            final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
            final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
            final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final Meditation _result;
            // Only the first row is mapped. An empty cursor skips all column reads and returns
            // null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpContentGroupId;
                if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                    _tmpContentGroupId = null;
                } else {
                    _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                }
                final int _tmpSortIndex;
                _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpSpeakerName;
                if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                    _tmpSpeakerName = null;
                } else {
                    _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getString(_cursorIndexOfColor);
                }
                final boolean _tmpCanScrub;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                _tmpCanScrub = _tmp != 0;
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final boolean _tmpIsUnlocked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                _tmpIsUnlocked = _tmp_1 != 0;
                final boolean _tmpIsFavorite;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                _tmpIsFavorite = _tmp_2 != 0;
                final Meditation.Duration _tmpDuration;
                // For example, a stored row with duration 1200000, intro 30000 and outro 1150000
                // returns Duration(1200000, 30000, 1150000). A row with all three NULL returns a
                // Meditation whose duration is null.
                if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                    final int _tmpDurationMs;
                    _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                    final int _tmpIntroEndMs;
                    _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                    final int _tmpOutroStartMs;
                    _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                    _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                }  else  {
                    _tmpDuration = null;
                }
                final Image _tmpImage;
                if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                    final String _tmpUrl;
                    if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                    }
                    _tmpImage = new Image(_tmpUrl);
                }  else  {
                    _tmpImage = null;
                }
                final BrandingLogo _tmpBrandingLogo;
                if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                    final String _tmpUrl_1;
                    if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                        _tmpUrl_1 = null;
                    } else {
                        _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                    }
                    final String _tmpChecksum;
                    if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                        _tmpChecksum = null;
                    } else {
                        _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                    }
                    _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                }  else  {
                    _tmpBrandingLogo = null;
                }
                final Meditation.Audio _tmpAudio;
                if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                    final String _tmpUrl_2;
                    if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                        _tmpUrl_2 = null;
                    } else {
                        _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                    }
                    final String _tmpChecksum_1;
                    if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                        _tmpChecksum_1 = null;
                    } else {
                        _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                    }
                    _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                }  else  {
                    _tmpAudio = null;
                }
                final Meditation.Video _tmpVideo;
                if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                    final String _tmpUrl_3;
                    if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                        _tmpUrl_3 = null;
                    } else {
                        _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                    }
                    final String _tmpChecksum_2;
                    if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                        _tmpChecksum_2 = null;
                    } else {
                        _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                    }
                    _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                }  else  {
                    _tmpVideo = null;
                }
                // Mapping is the same as in the list readers, but the single object is assigned
                // straight to the result.
                _result = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
            }  else  {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Stream of the meditation with id s. When the row is missing the callable returns null, and a
     * Flowable from RxRoom skips null results, so subscribers see nothing until a matching row
     * exists.
     */
    @Override
    public Flowable<Meditation> observeById(String s) {
        final String _sql = "SELECT * FROM meditation WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        // The bound id is fixed for the life of this stream, and any change reported for
        // meditation triggers a re-read of that one row.
        return RxRoom.createFlowable(database, false, new String[]{"meditation"}, new Callable<Meditation>() {
            @Override
            public Meditation call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
                    final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
                    final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
                    final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
                    final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                    final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
                    final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                    final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
                    final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
                    final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
                    final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
                    final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
                    final Meditation _result;
                    // Only the first row is read, so a duplicate id would not produce a second
                    // emission.
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpCourseId;
                        if (_cursor.isNull(_cursorIndexOfCourseId)) {
                            _tmpCourseId = null;
                        } else {
                            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                        }
                        final String _tmpContentGroupId;
                        if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                            _tmpContentGroupId = null;
                        } else {
                            _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                        }
                        final int _tmpSortIndex;
                        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpSpeakerName;
                        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                            _tmpSpeakerName = null;
                        } else {
                            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        }
                        final boolean _tmpCanScrub;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                        _tmpCanScrub = _tmp != 0;
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final boolean _tmpIsUnlocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                        _tmpIsUnlocked = _tmp_1 != 0;
                        final boolean _tmpIsFavorite;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                        _tmpIsFavorite = _tmp_2 != 0;
                        final Meditation.Duration _tmpDuration;
                        if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                            final int _tmpDurationMs;
                            _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                            final int _tmpIntroEndMs;
                            _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                            final int _tmpOutroStartMs;
                            _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                            _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                        }  else  {
                            _tmpDuration = null;
                        }
                        final Image _tmpImage;
                        if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                            final String _tmpUrl;
                            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                                _tmpUrl = null;
                            } else {
                                _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                            }
                            _tmpImage = new Image(_tmpUrl);
                        }  else  {
                            _tmpImage = null;
                        }
                        final BrandingLogo _tmpBrandingLogo;
                        if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                            final String _tmpUrl_1;
                            if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                                _tmpUrl_1 = null;
                            } else {
                                _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                            }
                            final String _tmpChecksum;
                            if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                                _tmpChecksum = null;
                            } else {
                                _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                            }
                            _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                        }  else  {
                            _tmpBrandingLogo = null;
                        }
                        final Meditation.Audio _tmpAudio;
                        if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                            final String _tmpUrl_2;
                            if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                                _tmpUrl_2 = null;
                            } else {
                                _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                            }
                            final String _tmpChecksum_1;
                            if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                                _tmpChecksum_1 = null;
                            } else {
                                _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                            }
                            _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                        }  else  {
                            _tmpAudio = null;
                        }
                        final Meditation.Video _tmpVideo;
                        if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                            final String _tmpUrl_3;
                            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                                _tmpUrl_3 = null;
                            } else {
                                _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                            }
                            final String _tmpChecksum_2;
                            if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                                _tmpChecksum_2 = null;
                            } else {
                                _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                            }
                            _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                        }  else  {
                            _tmpVideo = null;
                        }
                        _result = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                    }  else  {
                        _result = null;
                    }
                    // A null result here is dropped by RxRoom instead of being sent to
                    // subscribers.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is kept until this callable is finalized, because every re-read
            // reuses it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Like getAllSummaries, but keeps only favorited standalone meditations that carry exactly
     * count of the given tags. The final subquery counts the distinct tag ids from tagIds attached
     * to each meditation and compares that number with count using IS. Example: with tagIds {a, b,
     * c} and count 2, a meditation tagged a and c is kept, while one tagged a, b and c (3) or only
     * b (1) is dropped.
     */
    @Override
    public List<Favorite2.MeditationFavorite> findFavoritesFor(Set<String> tagIds, int count) {
        // The SQL is assembled at call time because the IN list needs one placeholder per tag, so
        // its text depends on the set size.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        SELECT");
        _stringBuilder.append("\n");
        _stringBuilder.append("            *,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (");
        _stringBuilder.append("\n");
        _stringBuilder.append("                SELECT created_at");
        _stringBuilder.append("\n");
        _stringBuilder.append("                FROM favorite");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    content_id IS meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    AND content_type IS 'Meditation'");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    AND status IS 'Active'");
        _stringBuilder.append("\n");
        _stringBuilder.append("                ORDER BY created_at DESC");
        _stringBuilder.append("\n");
        _stringBuilder.append("                LIMIT 1");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ) AS favorited_at");
        _stringBuilder.append("\n");
        _stringBuilder.append("        FROM meditation");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE");
        _stringBuilder.append("\n");
        _stringBuilder.append("            course_id IS NULL");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND favorited_at IS NOT NULL");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND (");
        _stringBuilder.append("\n");
        // COUNT(DISTINCT tag_id) means a tag attached twice to the same meditation still counts
        // once.
        _stringBuilder.append("                SELECT COUNT(DISTINCT tag_id)");
        _stringBuilder.append("\n");
        _stringBuilder.append("                FROM content_tag");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    content_type IS 'Meditation'");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    AND content_id IS meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    AND tag_id IN (");
        // One placeholder per tag; count takes placeholder number size + 1. With three tags, the
        // tags bind to 1 through 3 and count to 4.
        final int _inputSize = tagIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ) IS ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // The total argument count must equal the number of placeholders in the built text, or
        // binding the last index would go out of range.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binding follows the set's iteration order, and IN does not depend on order. A null
        // element binds NULL, which matches no tag_id under IN and adds nothing to the count.
        for (String _item : tagIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The index is set explicitly after the loop, so count always lands right after the last
        // tag placeholder, whatever the loop did.
        _argIndex = 1 + _inputSize;
        // count is compared using IS, so the meditation's tag count must equal it exactly, not
        // merely reach it.
        _statement.bindLong(_argIndex, count);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
            final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
            final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
            final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
            final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
            final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
            final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
            final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            // favorited_at is read separately from the meditation columns, as in getAllSummaries.
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final List<Favorite2.MeditationFavorite> _result = new ArrayList<Favorite2.MeditationFavorite>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Favorite2.MeditationFavorite _item_1;
                final Meditation _tmpContent;
                // The null branch is taken only for a row whose twenty-two content columns are all
                // NULL. The favorite is still added in that case, with null content.
                if (!((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfSortIndex) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCanScrub) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsUnlocked) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum) && _cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum)))) {
                    final String _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                    }
                    final String _tmpCourseId;
                    if (_cursor.isNull(_cursorIndexOfCourseId)) {
                        _tmpCourseId = null;
                    } else {
                        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                    }
                    final String _tmpContentGroupId;
                    if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                        _tmpContentGroupId = null;
                    } else {
                        _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                    }
                    final int _tmpSortIndex;
                    _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                    final String _tmpTitle;
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpSpeakerName;
                    if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                        _tmpSpeakerName = null;
                    } else {
                        _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                    }
                    final String _tmpDescription;
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                    }
                    final String _tmpColor;
                    if (_cursor.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null;
                    } else {
                        _tmpColor = _cursor.getString(_cursorIndexOfColor);
                    }
                    final boolean _tmpCanScrub;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                    _tmpCanScrub = _tmp != 0;
                    final String _tmpContentType;
                    if (_cursor.isNull(_cursorIndexOfContentType)) {
                        _tmpContentType = null;
                    } else {
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                    }
                    final boolean _tmpIsUnlocked;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                    _tmpIsUnlocked = _tmp_1 != 0;
                    final boolean _tmpIsFavorite;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                    _tmpIsFavorite = _tmp_2 != 0;
                    final Meditation.Duration _tmpDuration;
                    if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                        final int _tmpDurationMs;
                        _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                        final int _tmpIntroEndMs;
                        _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                        final int _tmpOutroStartMs;
                        _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                        _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                    }  else  {
                        _tmpDuration = null;
                    }
                    final Image _tmpImage;
                    if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }
                        _tmpImage = new Image(_tmpUrl);
                    }  else  {
                        _tmpImage = null;
                    }
                    final BrandingLogo _tmpBrandingLogo;
                    if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                        final String _tmpUrl_1;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                            _tmpUrl_1 = null;
                        } else {
                            _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                        }
                        final String _tmpChecksum;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                            _tmpChecksum = null;
                        } else {
                            _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                        }
                        _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                    }  else  {
                        _tmpBrandingLogo = null;
                    }
                    final Meditation.Audio _tmpAudio;
                    if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                        final String _tmpUrl_2;
                        if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                            _tmpUrl_2 = null;
                        } else {
                            _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                        }
                        final String _tmpChecksum_1;
                        if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                            _tmpChecksum_1 = null;
                        } else {
                            _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                        }
                        _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                    }  else  {
                        _tmpAudio = null;
                    }
                    final Meditation.Video _tmpVideo;
                    if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                        final String _tmpUrl_3;
                        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                            _tmpUrl_3 = null;
                        } else {
                            _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                        }
                        final String _tmpChecksum_2;
                        if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                            _tmpChecksum_2 = null;
                        } else {
                            _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                        }
                        _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                    }  else  {
                        _tmpVideo = null;
                    }
                    _tmpContent = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                }  else  {
                    _tmpContent = null;
                }
                final Date _tmpFavoritedAt;
                final long _tmp_3;
                _tmp_3 = _cursor.getLong(_cursorIndexOfFavoritedAt);
                // The raw long from favorited_at is passed unchanged to toDate. How it becomes a
                // Date is decided entirely by DateConverter.
                _tmpFavoritedAt = DateConverter.INSTANCE.toDate(_tmp_3);
                // Result order follows the cursor, since this query has no ORDER BY.
                _item_1 = new Favorite2.MeditationFavorite(_tmpContent,_tmpFavoritedAt);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns standalone meditations that meet two tests. They must carry exactly count distinct
     * tags from filterTagIds, reported as match_count, and exactly size distinct tags from
     * allTagIds. Example: filter {a, b}, count 2, all {a, b, x}, size 2 keeps a meditation tagged
     * a and b (2 and 2), but drops one tagged a, b and x, which fails the second test with 3.
     */
    @Override
    protected List<MatchedMeditation> queryFilteredWithAllTags(Set<String> filterTagIds,
                                                               Set<String> allTagIds, int count, int size) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        SELECT");
        _stringBuilder.append("\n");
        _stringBuilder.append("            meditation.*,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            COUNT(DISTINCT content_tag.tag_id) as match_count");
        _stringBuilder.append("\n");
        _stringBuilder.append("        FROM meditation");
        _stringBuilder.append("\n");
        // The INNER JOIN drops meditations with none of the filter tags before grouping, so every
        // returned row has a match_count of at least 1. Only content_tag rows of type Meditation
        // take part.
        _stringBuilder.append("        INNER JOIN content_tag ON content_tag.content_id = meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND content_tag.tag_id IN (");
        final int _inputSize = filterTagIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND content_tag.content_type = 'Meditation'");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE meditation.course_id IS NULL");
        _stringBuilder.append("\n");
        // GROUP BY meditation.id collapses the joined tag rows into one row per meditation, so
        // COUNT(DISTINCT) counts matched filter tags per meditation.
        _stringBuilder.append("        GROUP BY meditation.id");
        _stringBuilder.append("\n");
        // HAVING filters on the aggregated count after grouping, so the count argument is compared
        // with whole-meditation totals and not with single joined rows.
        _stringBuilder.append("        HAVING match_count = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND (");
        _stringBuilder.append("\n");
        // The correlated subquery counts tags against the second set independently of the join, so
        // a tag can appear in both sets and be counted in both tests.
        _stringBuilder.append("            SELECT COUNT(DISTINCT tag_id)");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM content_tag");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE content_type = 'Meditation'");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND content_id = meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND tag_id IN (");
        final int _inputSize_1 = allTagIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ) = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // Four argument groups in text order: the filter tags, count, the all tags, then size.
        // With two filter tags and three all tags, the filter tags bind to 1 and 2, count to 3,
        // the all tags to 4 through 6, and size to 7, seven arguments in total.
        final int _argCount = 1 + _inputSize + _inputSize_1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : filterTagIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        _argIndex = 1 + _inputSize;
        _statement.bindLong(_argIndex, count);
        // Moves past count so that the second tag list starts at placeholder size(filter) + 2.
        _argIndex = 1 + _inputSize + 1;
        for (String _item_1 : allTagIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex ++;
        }
        // size goes last, after both tag lists. Its position is computed from both set sizes, not
        // from the loop counter.
        _argIndex = 1 + _inputSize + _inputSize_1 + 1;
        _statement.bindLong(_argIndex, size);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
            final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
            final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
            final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
            final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
            final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
            final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
            final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            // match_count is an extra column outside Meditation and is read after the content
            // object is built.
            final int _cursorIndexOfMatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "match_count");
            final List<MatchedMeditation> _result = new ArrayList<MatchedMeditation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MatchedMeditation _item_2;
                final Meditation _tmpContent;
                // Content is null only when all twenty-two meditation columns are NULL. The match
                // count is read for the row either way.
                if (!((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfSortIndex) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCanScrub) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsUnlocked) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum) && _cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum)))) {
                    final String _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                    }
                    final String _tmpCourseId;
                    if (_cursor.isNull(_cursorIndexOfCourseId)) {
                        _tmpCourseId = null;
                    } else {
                        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                    }
                    final String _tmpContentGroupId;
                    if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                        _tmpContentGroupId = null;
                    } else {
                        _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                    }
                    final int _tmpSortIndex;
                    _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                    final String _tmpTitle;
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpSpeakerName;
                    if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                        _tmpSpeakerName = null;
                    } else {
                        _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                    }
                    final String _tmpDescription;
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                    }
                    final String _tmpColor;
                    if (_cursor.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null;
                    } else {
                        _tmpColor = _cursor.getString(_cursorIndexOfColor);
                    }
                    final boolean _tmpCanScrub;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                    _tmpCanScrub = _tmp != 0;
                    final String _tmpContentType;
                    if (_cursor.isNull(_cursorIndexOfContentType)) {
                        _tmpContentType = null;
                    } else {
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                    }
                    final boolean _tmpIsUnlocked;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                    _tmpIsUnlocked = _tmp_1 != 0;
                    final boolean _tmpIsFavorite;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                    _tmpIsFavorite = _tmp_2 != 0;
                    final Meditation.Duration _tmpDuration;
                    if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                        final int _tmpDurationMs;
                        _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                        final int _tmpIntroEndMs;
                        _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                        final int _tmpOutroStartMs;
                        _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                        _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                    }  else  {
                        _tmpDuration = null;
                    }
                    final Image _tmpImage;
                    if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }
                        _tmpImage = new Image(_tmpUrl);
                    }  else  {
                        _tmpImage = null;
                    }
                    final BrandingLogo _tmpBrandingLogo;
                    if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                        final String _tmpUrl_1;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                            _tmpUrl_1 = null;
                        } else {
                            _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                        }
                        final String _tmpChecksum;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                            _tmpChecksum = null;
                        } else {
                            _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                        }
                        _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                    }  else  {
                        _tmpBrandingLogo = null;
                    }
                    final Meditation.Audio _tmpAudio;
                    if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                        final String _tmpUrl_2;
                        if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                            _tmpUrl_2 = null;
                        } else {
                            _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                        }
                        final String _tmpChecksum_1;
                        if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                            _tmpChecksum_1 = null;
                        } else {
                            _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                        }
                        _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                    }  else  {
                        _tmpAudio = null;
                    }
                    final Meditation.Video _tmpVideo;
                    if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                        final String _tmpUrl_3;
                        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                            _tmpUrl_3 = null;
                        } else {
                            _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                        }
                        final String _tmpChecksum_2;
                        if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                            _tmpChecksum_2 = null;
                        } else {
                            _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                        }
                        _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                    }  else  {
                        _tmpVideo = null;
                    }
                    _tmpContent = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                }  else  {
                    _tmpContent = null;
                }
                final int _tmpMatchCount;
                // HAVING already forced match_count to equal count, so every row carries that
                // value here. It is still read so that MatchedMeditation has the same shape in
                // every tag query.
                _tmpMatchCount = _cursor.getInt(_cursorIndexOfMatchCount);
                _item_2 = new MatchedMeditation(_tmpContent,_tmpMatchCount);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like queryFilteredWithAllTags without the count test. A meditation needs at least one filter
     * tag, which the join enforces, and exactly size distinct tags from allTagIds. Example: filter
     * {a, b}, all {a, x}, size 1. A meditation tagged a and b passes with match_count 2, since
     * only a is in the second set; one tagged a and x fails with 2.
     */
    @Override
    protected List<MatchedMeditation> queryFilteredWithSomeTags(Set<String> filterTagIds,
                                                                Set<String> allTagIds, int size) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        SELECT");
        _stringBuilder.append("\n");
        _stringBuilder.append("            meditation.*,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            COUNT(DISTINCT content_tag.tag_id) as match_count");
        _stringBuilder.append("\n");
        _stringBuilder.append("        FROM meditation");
        _stringBuilder.append("\n");
        _stringBuilder.append("        INNER JOIN content_tag ON content_tag.content_id = meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND content_tag.tag_id IN (");
        final int _inputSize = filterTagIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND content_tag.content_type = 'Meditation'");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE meditation.course_id IS NULL");
        _stringBuilder.append("\n");
        _stringBuilder.append("        GROUP BY meditation.id");
        _stringBuilder.append("\n");
        // This HAVING uses only the correlated subquery. match_count is reported but does not
        // filter, so it ranges from 1 up to the filter set size.
        _stringBuilder.append("        HAVING (");
        _stringBuilder.append("\n");
        _stringBuilder.append("            SELECT COUNT(DISTINCT tag_id)");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM content_tag");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE content_type = 'Meditation'");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND content_id = meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND tag_id IN (");
        final int _inputSize_1 = allTagIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ) = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // Three argument groups: the filter tags, the all tags, then size, with no count argument.
        // With two filter tags and three all tags they bind to 1 and 2, 3 through 5, and 6, six
        // arguments in total.
        final int _argCount = _inputSize + _inputSize_1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : filterTagIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The second list starts right after the first, at placeholder size(filter) + 1.
        _argIndex = 1 + _inputSize;
        for (String _item_1 : allTagIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex ++;
        }
        // size takes the final placeholder, after both lists.
        _argIndex = 1 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, size);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
            final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
            final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
            final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
            final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
            final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
            final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
            final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfMatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "match_count");
            final List<MatchedMeditation> _result = new ArrayList<MatchedMeditation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MatchedMeditation _item_2;
                final Meditation _tmpContent;
                if (!((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfSortIndex) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCanScrub) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsUnlocked) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum) && _cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum)))) {
                    final String _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                    }
                    final String _tmpCourseId;
                    if (_cursor.isNull(_cursorIndexOfCourseId)) {
                        _tmpCourseId = null;
                    } else {
                        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                    }
                    final String _tmpContentGroupId;
                    if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                        _tmpContentGroupId = null;
                    } else {
                        _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                    }
                    final int _tmpSortIndex;
                    _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                    final String _tmpTitle;
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpSpeakerName;
                    if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                        _tmpSpeakerName = null;
                    } else {
                        _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                    }
                    final String _tmpDescription;
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                    }
                    final String _tmpColor;
                    if (_cursor.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null;
                    } else {
                        _tmpColor = _cursor.getString(_cursorIndexOfColor);
                    }
                    final boolean _tmpCanScrub;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                    _tmpCanScrub = _tmp != 0;
                    final String _tmpContentType;
                    if (_cursor.isNull(_cursorIndexOfContentType)) {
                        _tmpContentType = null;
                    } else {
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                    }
                    final boolean _tmpIsUnlocked;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                    _tmpIsUnlocked = _tmp_1 != 0;
                    final boolean _tmpIsFavorite;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                    _tmpIsFavorite = _tmp_2 != 0;
                    final Meditation.Duration _tmpDuration;
                    if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                        final int _tmpDurationMs;
                        _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                        final int _tmpIntroEndMs;
                        _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                        final int _tmpOutroStartMs;
                        _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                        _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                    }  else  {
                        _tmpDuration = null;
                    }
                    final Image _tmpImage;
                    if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }
                        _tmpImage = new Image(_tmpUrl);
                    }  else  {
                        _tmpImage = null;
                    }
                    final BrandingLogo _tmpBrandingLogo;
                    if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                        final String _tmpUrl_1;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                            _tmpUrl_1 = null;
                        } else {
                            _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                        }
                        final String _tmpChecksum;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                            _tmpChecksum = null;
                        } else {
                            _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                        }
                        _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                    }  else  {
                        _tmpBrandingLogo = null;
                    }
                    final Meditation.Audio _tmpAudio;
                    if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                        final String _tmpUrl_2;
                        if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                            _tmpUrl_2 = null;
                        } else {
                            _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                        }
                        final String _tmpChecksum_1;
                        if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                            _tmpChecksum_1 = null;
                        } else {
                            _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                        }
                        _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                    }  else  {
                        _tmpAudio = null;
                    }
                    final Meditation.Video _tmpVideo;
                    if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                        final String _tmpUrl_3;
                        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                            _tmpUrl_3 = null;
                        } else {
                            _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                        }
                        final String _tmpChecksum_2;
                        if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                            _tmpChecksum_2 = null;
                        } else {
                            _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                        }
                        _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                    }  else  {
                        _tmpVideo = null;
                    }
                    _tmpContent = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                }  else  {
                    _tmpContent = null;
                }
                final int _tmpMatchCount;
                // Here match_count varies per row and tells how many filter tags each meditation
                // carries, which is information the caller does not already have.
                _tmpMatchCount = _cursor.getInt(_cursorIndexOfMatchCount);
                _item_2 = new MatchedMeditation(_tmpContent,_tmpMatchCount);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns standalone meditations carrying exactly count distinct tags from filterTagIds, each
     * paired with that count. With count equal to the filter set size, this keeps meditations that
     * carry every filter tag. Example: filter {a, b, c} and count 3 keep a meditation tagged a, b
     * and c even if it has other tags as well, because only filter tags are joined, and drop one
     * tagged only a and b.
     */
    @Override
    protected List<MatchedMeditation> queryMatchedWithAllTags(Set<String> filterTagIds, int count) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        SELECT");
        _stringBuilder.append("\n");
        _stringBuilder.append("            meditation.*,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            COUNT(DISTINCT content_tag.tag_id) as match_count");
        _stringBuilder.append("\n");
        _stringBuilder.append("        FROM meditation");
        _stringBuilder.append("\n");
        _stringBuilder.append("        INNER JOIN content_tag ON content_tag.content_id = meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND content_tag.tag_id IN (");
        final int _inputSize = filterTagIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND content_tag.content_type = 'Meditation'");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE meditation.course_id IS NULL");
        _stringBuilder.append("\n");
        _stringBuilder.append("        GROUP BY meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("        HAVING match_count = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // The tags bind first and count binds last, at placeholder size + 1. With two tags, count
        // is argument 3.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : filterTagIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Set explicitly after the loop so count sits directly after the last tag placeholder.
        _argIndex = 1 + _inputSize;
        _statement.bindLong(_argIndex, count);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
            final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
            final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
            final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
            final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
            final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
            final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
            final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfMatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "match_count");
            final List<MatchedMeditation> _result = new ArrayList<MatchedMeditation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MatchedMeditation _item_1;
                final Meditation _tmpContent;
                // Content is null only for an all-NULL row. match_count still comes from the
                // grouped join.
                if (!((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfSortIndex) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCanScrub) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsUnlocked) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum) && _cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum)))) {
                    final String _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                    }
                    final String _tmpCourseId;
                    if (_cursor.isNull(_cursorIndexOfCourseId)) {
                        _tmpCourseId = null;
                    } else {
                        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                    }
                    final String _tmpContentGroupId;
                    if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                        _tmpContentGroupId = null;
                    } else {
                        _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                    }
                    final int _tmpSortIndex;
                    _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                    final String _tmpTitle;
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpSpeakerName;
                    if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                        _tmpSpeakerName = null;
                    } else {
                        _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                    }
                    final String _tmpDescription;
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                    }
                    final String _tmpColor;
                    if (_cursor.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null;
                    } else {
                        _tmpColor = _cursor.getString(_cursorIndexOfColor);
                    }
                    final boolean _tmpCanScrub;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                    _tmpCanScrub = _tmp != 0;
                    final String _tmpContentType;
                    if (_cursor.isNull(_cursorIndexOfContentType)) {
                        _tmpContentType = null;
                    } else {
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                    }
                    final boolean _tmpIsUnlocked;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                    _tmpIsUnlocked = _tmp_1 != 0;
                    final boolean _tmpIsFavorite;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                    _tmpIsFavorite = _tmp_2 != 0;
                    final Meditation.Duration _tmpDuration;
                    if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                        final int _tmpDurationMs;
                        _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                        final int _tmpIntroEndMs;
                        _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                        final int _tmpOutroStartMs;
                        _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                        _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                    }  else  {
                        _tmpDuration = null;
                    }
                    final Image _tmpImage;
                    if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }
                        _tmpImage = new Image(_tmpUrl);
                    }  else  {
                        _tmpImage = null;
                    }
                    final BrandingLogo _tmpBrandingLogo;
                    if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                        final String _tmpUrl_1;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                            _tmpUrl_1 = null;
                        } else {
                            _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                        }
                        final String _tmpChecksum;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                            _tmpChecksum = null;
                        } else {
                            _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                        }
                        _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                    }  else  {
                        _tmpBrandingLogo = null;
                    }
                    final Meditation.Audio _tmpAudio;
                    if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                        final String _tmpUrl_2;
                        if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                            _tmpUrl_2 = null;
                        } else {
                            _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                        }
                        final String _tmpChecksum_1;
                        if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                            _tmpChecksum_1 = null;
                        } else {
                            _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                        }
                        _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                    }  else  {
                        _tmpAudio = null;
                    }
                    final Meditation.Video _tmpVideo;
                    if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                        final String _tmpUrl_3;
                        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                            _tmpUrl_3 = null;
                        } else {
                            _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                        }
                        final String _tmpChecksum_2;
                        if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                            _tmpChecksum_2 = null;
                        } else {
                            _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                        }
                        _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                    }  else  {
                        _tmpVideo = null;
                    }
                    _tmpContent = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                }  else  {
                    _tmpContent = null;
                }
                final int _tmpMatchCount;
                // Equals the count argument for every row, since HAVING required it.
                _tmpMatchCount = _cursor.getInt(_cursorIndexOfMatchCount);
                _item_1 = new MatchedMeditation(_tmpContent,_tmpMatchCount);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every standalone meditation with at least one of the filter tags, and match_count
     * gives how many distinct filter tags each carries. There is no HAVING and no ORDER BY, so
     * beyond the join nothing is filtered and the list is unordered.
     */
    @Override
    protected List<MatchedMeditation> queryMatchedWithAnyTag(Set<String> filterTagIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        SELECT");
        _stringBuilder.append("\n");
        _stringBuilder.append("            meditation.*,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            COUNT(DISTINCT content_tag.tag_id) as match_count");
        _stringBuilder.append("\n");
        _stringBuilder.append("        FROM meditation");
        _stringBuilder.append("\n");
        _stringBuilder.append("        INNER JOIN content_tag ON content_tag.content_id = meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND content_tag.tag_id IN (");
        final int _inputSize = filterTagIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND content_tag.content_type = 'Meditation'");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE meditation.course_id IS NULL");
        _stringBuilder.append("\n");
        _stringBuilder.append("        GROUP BY meditation.id");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // Only the filter tags are arguments, one placeholder each, starting at 1.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : filterTagIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The guard sits after binding and before the query, the same place it has in the other
        // blocking reads.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
            final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
            final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
            final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
            final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
            final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
            final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
            final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfMatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "match_count");
            final List<MatchedMeditation> _result = new ArrayList<MatchedMeditation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MatchedMeditation _item_1;
                final Meditation _tmpContent;
                // The all-NULL test on the content columns is the same as in the other tag
                // queries.
                if (!((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfSortIndex) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCanScrub) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsUnlocked) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum) && _cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum)))) {
                    final String _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                    }
                    final String _tmpCourseId;
                    if (_cursor.isNull(_cursorIndexOfCourseId)) {
                        _tmpCourseId = null;
                    } else {
                        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                    }
                    final String _tmpContentGroupId;
                    if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                        _tmpContentGroupId = null;
                    } else {
                        _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                    }
                    final int _tmpSortIndex;
                    _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                    final String _tmpTitle;
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpSpeakerName;
                    if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                        _tmpSpeakerName = null;
                    } else {
                        _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                    }
                    final String _tmpDescription;
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                    }
                    final String _tmpColor;
                    if (_cursor.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null;
                    } else {
                        _tmpColor = _cursor.getString(_cursorIndexOfColor);
                    }
                    final boolean _tmpCanScrub;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                    _tmpCanScrub = _tmp != 0;
                    final String _tmpContentType;
                    if (_cursor.isNull(_cursorIndexOfContentType)) {
                        _tmpContentType = null;
                    } else {
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                    }
                    final boolean _tmpIsUnlocked;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                    _tmpIsUnlocked = _tmp_1 != 0;
                    final boolean _tmpIsFavorite;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                    _tmpIsFavorite = _tmp_2 != 0;
                    final Meditation.Duration _tmpDuration;
                    if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                        final int _tmpDurationMs;
                        _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                        final int _tmpIntroEndMs;
                        _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                        final int _tmpOutroStartMs;
                        _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                        _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                    }  else  {
                        _tmpDuration = null;
                    }
                    final Image _tmpImage;
                    if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }
                        _tmpImage = new Image(_tmpUrl);
                    }  else  {
                        _tmpImage = null;
                    }
                    final BrandingLogo _tmpBrandingLogo;
                    if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                        final String _tmpUrl_1;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                            _tmpUrl_1 = null;
                        } else {
                            _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                        }
                        final String _tmpChecksum;
                        if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                            _tmpChecksum = null;
                        } else {
                            _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                        }
                        _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                    }  else  {
                        _tmpBrandingLogo = null;
                    }
                    final Meditation.Audio _tmpAudio;
                    if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                        final String _tmpUrl_2;
                        if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                            _tmpUrl_2 = null;
                        } else {
                            _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                        }
                        final String _tmpChecksum_1;
                        if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                            _tmpChecksum_1 = null;
                        } else {
                            _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                        }
                        _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                    }  else  {
                        _tmpAudio = null;
                    }
                    final Meditation.Video _tmpVideo;
                    if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                        final String _tmpUrl_3;
                        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                            _tmpUrl_3 = null;
                        } else {
                            _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                        }
                        final String _tmpChecksum_2;
                        if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                            _tmpChecksum_2 = null;
                        } else {
                            _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                        }
                        _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                    }  else  {
                        _tmpVideo = null;
                    }
                    _tmpContent = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                }  else  {
                    _tmpContent = null;
                }
                final int _tmpMatchCount;
                // match_count here is at least 1 and at most the number of distinct non-null
                // filter tags.
                _tmpMatchCount = _cursor.getInt(_cursorIndexOfMatchCount);
                _item_1 = new MatchedMeditation(_tmpContent,_tmpMatchCount);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits a one-element list holding the id of a meditation in the same content group as
     * contentId, chosen by speaker. First choice is a group member whose speaker_name IS the
     * default_speaker_name read from user. If there is none, COALESCE falls back to the member
     * with the smallest speaker_name. contentId itself is also a candidate.
     */
    @Override
    public Observable<List<String>> observeTagIds(final String contentId) {
        // A SELECT without FROM always yields exactly one row, so the list has one element, which
        // is null when contentId has no content group or does not exist. Example: group members m1
        // with speaker A and m2 with speaker B. With default B the result is [m2]; with default C
        // it is [m1], since A sorts first.
        final String _sql =
                "\n" +
                        "        SELECT COALESCE(\n" +
                        "            (\n" +
                        "                SELECT id\n" +
                        "                FROM content_meditation\n" +
                        "                WHERE\n" +
                        "                    content_group_id IS NOT NULL\n" +
                        "                    AND content_group_id IS (SELECT content_group_id FROM content_meditation WHERE id IS ?)\n" +
                        "                    AND speaker_name IS (SELECT default_speaker_name FROM user)\n" +
                        "                LIMIT 1\n" +
                        "            ),\n" +
                        "            (\n" +
                        "                SELECT id\n" +
                        "                FROM content_meditation\n" +
                        "                WHERE\n" +
                        "                    content_group_id IS NOT NULL\n" +
                        "                    AND content_group_id IS (SELECT content_group_id FROM content_meditation WHERE id IS ?)\n" +
                        "                ORDER BY speaker_name\n" +
                        "                LIMIT 1\n" +
                        "            )\n" +
                        "        )\n" +
                        "        ";
        // Two placeholders, both bound to contentId, because each COALESCE branch looks up the
        // group on its own.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (contentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, contentId);
        }
        _argIndex = 2;
        if (contentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, contentId);
        }
        // Observes both content_meditation and user, so a change to the group's rows or to the
        // default speaker re-runs the query.
        return RxRoom.createObservable(database, false, new String[]{"content_meditation","user"}, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Normally sized for one element, because the outer SELECT returns a single
                    // row.
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getString(0);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the ids of content_meditation rows in course s, ordered by sort_index. This is the
     * same order getLocalizedTitle indexes into, so when sort_index values are distinct, element i
     * here equals getLocalizedTitle(s, i). A null s returns an empty list.
     */
    @Override
    public List<String> getTagIds(String s) {
        final String _sql =
                "SELECT id FROM content_meditation WHERE course_id = ? ORDER BY sort_index";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Ids are collected as strings in query order, and a NULL id becomes a null element.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking twin of observeByTopic: the same SQL, course s rows sorted by sort_index, read
     * once. It differs from findByTopic only in that ordering.
     */
    @Override
    public List<Meditation> findByGroup(String s) {
        final String _sql =
                "SELECT * FROM meditation WHERE course_id = ? ORDER BY sort_index";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
            final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
            final int _cursorIndexOfIntroEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "intro_end_ms");
            final int _cursorIndexOfOutroStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "outro_start_ms");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
            final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfCanScrub = CursorUtil.getColumnIndexOrThrow(_cursor, "can_scrub");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
            final int _cursorIndexOfAudioChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_checksum");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
            final int _cursorIndexOfVideoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "video_checksum");
            final int _cursorIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unlocked");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final List<Meditation> _result = new ArrayList<Meditation>(_cursor.getCount());
            // Rows arrive ordered by sort_index, and each maps to one Meditation with no all-NULL
            // test.
            while (_cursor.moveToNext()) {
                final Meditation _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpContentGroupId;
                if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
                    _tmpContentGroupId = null;
                } else {
                    _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
                }
                final int _tmpSortIndex;
                _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpSpeakerName;
                if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
                    _tmpSpeakerName = null;
                } else {
                    _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getString(_cursorIndexOfColor);
                }
                final boolean _tmpCanScrub;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCanScrub);
                _tmpCanScrub = _tmp != 0;
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final boolean _tmpIsUnlocked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnlocked);
                _tmpIsUnlocked = _tmp_1 != 0;
                final boolean _tmpIsFavorite;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
                _tmpIsFavorite = _tmp_2 != 0;
                final Meditation.Duration _tmpDuration;
                if (!(_cursor.isNull(_cursorIndexOfDurationMs) && _cursor.isNull(_cursorIndexOfIntroEndMs) && _cursor.isNull(_cursorIndexOfOutroStartMs))) {
                    final int _tmpDurationMs;
                    _tmpDurationMs = _cursor.getInt(_cursorIndexOfDurationMs);
                    final int _tmpIntroEndMs;
                    _tmpIntroEndMs = _cursor.getInt(_cursorIndexOfIntroEndMs);
                    final int _tmpOutroStartMs;
                    _tmpOutroStartMs = _cursor.getInt(_cursorIndexOfOutroStartMs);
                    _tmpDuration = new Meditation.Duration(_tmpDurationMs,_tmpIntroEndMs,_tmpOutroStartMs);
                }  else  {
                    _tmpDuration = null;
                }
                final Image _tmpImage;
                if (!_cursor.isNull(_cursorIndexOfImageUrl)) {
                    final String _tmpUrl;
                    if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
                    }
                    _tmpImage = new Image(_tmpUrl);
                }  else  {
                    _tmpImage = null;
                }
                final BrandingLogo _tmpBrandingLogo;
                if (!(_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
                    final String _tmpUrl_1;
                    if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                        _tmpUrl_1 = null;
                    } else {
                        _tmpUrl_1 = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
                    }
                    final String _tmpChecksum;
                    if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                        _tmpChecksum = null;
                    } else {
                        _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
                    }
                    _tmpBrandingLogo = new BrandingLogo(_tmpUrl_1,_tmpChecksum);
                }  else  {
                    _tmpBrandingLogo = null;
                }
                final Meditation.Audio _tmpAudio;
                if (!(_cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfAudioChecksum))) {
                    final String _tmpUrl_2;
                    if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                        _tmpUrl_2 = null;
                    } else {
                        _tmpUrl_2 = _cursor.getString(_cursorIndexOfAudioUrl);
                    }
                    final String _tmpChecksum_1;
                    if (_cursor.isNull(_cursorIndexOfAudioChecksum)) {
                        _tmpChecksum_1 = null;
                    } else {
                        _tmpChecksum_1 = _cursor.getString(_cursorIndexOfAudioChecksum);
                    }
                    _tmpAudio = new Meditation.Audio(_tmpUrl_2,_tmpChecksum_1);
                }  else  {
                    _tmpAudio = null;
                }
                final Meditation.Video _tmpVideo;
                if (!(_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfVideoChecksum))) {
                    final String _tmpUrl_3;
                    if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                        _tmpUrl_3 = null;
                    } else {
                        _tmpUrl_3 = _cursor.getString(_cursorIndexOfVideoUrl);
                    }
                    final String _tmpChecksum_2;
                    if (_cursor.isNull(_cursorIndexOfVideoChecksum)) {
                        _tmpChecksum_2 = null;
                    } else {
                        _tmpChecksum_2 = _cursor.getString(_cursorIndexOfVideoChecksum);
                    }
                    _tmpVideo = new Meditation.Video(_tmpUrl_3,_tmpChecksum_2);
                }  else  {
                    _tmpVideo = null;
                }
                // Each Meditation is appended in sort order, so position in the list follows
                // sort_index.
                _item = new Meditation(_tmpId,_tmpCourseId,_tmpContentGroupId,_tmpSortIndex,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpDuration,_tmpImage,_tmpBrandingLogo,_tmpColor,_tmpCanScrub,_tmpContentType,_tmpAudio,_tmpVideo,_tmpIsUnlocked,_tmpIsFavorite);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Streams the distinct speaker names in the content group of meditation s, sorted. In SQLite's
     * ascending order NULL sorts first, so a group member with no speaker adds a leading null
     * element. A meditation without a group, or an unknown s, gives an empty list, because
     * content_group_id IS NOT NULL excludes the NULL that the inner subquery returns.
     */
    @Override
    public Observable<List<String>> observeGroupTags(String s) {
        final String _sql =
                "\n" +
                        "        SELECT DISTINCT(speaker_name)\n" +
                        "        FROM content_meditation\n" +
                        "        WHERE\n" +
                        "            content_group_id IS NOT NULL\n" +
                        "            AND content_group_id IS (\n" +
                        "                SELECT content_group_id\n" +
                        "                FROM content_meditation\n" +
                        "                WHERE id IS ?\n" +
                        "            )\n" +
                        "        ORDER BY speaker_name\n" +
                        "        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        // Only content_meditation is observed, and the inner lookup reads no other table.
        return RxRoom.createObservable(database, false, new String[]{"content_meditation"}, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    // Each distinct speaker name appears once, including a single null when any
                    // member lacks a speaker.
                    while (_cursor.moveToNext()) {
                        final String _item;
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getString(0);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the distinct tag ids attached to id s in content_tag where content_type is 'Topic'.
     * Unlike the meditation tag queries above, this reads tags stored for a topic. A null s
     * returns an empty list.
     */
    @Override
    protected List<String> getGroupTags(String s) {
        final String _sql =
                "\n" +
                        "        SELECT DISTINCT tag_id\n" +
                        "        FROM content_tag\n" +
                        "        WHERE\n" +
                        "            content_id = ?\n" +
                        "            AND content_type = 'Topic'\n" +
                        "        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        // Blocking read on the caller's thread, guarded like the other single-shot queries.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns sort_index of content row s, but only when that row belongs to a course. A
     * standalone row with course_id NULL, an unknown id, or a NULL sort_index each give null.
     */
    @Override
    public Integer getPosition(String s) {
        final String _sql =
                "\n" +
                        "        SELECT sort_index\n" +
                        "        FROM content_meditation\n" +
                        "        WHERE\n" +
                        "            id = ?\n" +
                        "            AND course_id IS NOT NULL\n" +
                        "        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (s == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s);
        }
        database.assertNotSuspendingTransaction();
        final Integer _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Only the first row is read. The isNull check below keeps a NULL sort_index from
            // turning into 0.
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
        } finally {
            // The cursor is closed and the query released even if reading the value throws.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }
}
