/*
 * Stores and reads CoachInteraction rows in the coach_interaction table through a Room database.
 * The constructor builds three statement adapters (insert, delete, update) that bind an entity's
 * fields to the table's ten columns in one fixed order, turning the action type, invoked action
 * and button role into strings with InteractionConverters. The list write methods each run one
 * adapter over a whole list inside a single transaction. The read methods acquire a
 * RoomSQLiteQuery, run it with DBUtil and map each cursor row back into a CoachInteraction with
 * the matching converters. observeAll wraps that same mapping in a Flowable tied to the table.
 */
package app.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import de.raldarel.android.db.entity.CoachInteraction;
import de.raldarel.android.db.entity.InteractionConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class CoachInteractionDaoImpl extends CoachInteractionDao {
    /**
     * Shared by the three adapters and every query; the transactions begun on it are what make
     * each list write all-or-nothing.
     */
    private final RoomDatabase database;
    /**
     * Uses INSERT OR IGNORE, so a row whose key conflicts with an existing row is skipped without
     * an error.
     */
    private final EntityInsertionAdapter<CoachInteraction> insertAdapter;
    /**
     * Deletes by the _id column alone.
     */
    private final EntityDeletionOrUpdateAdapter<CoachInteraction> deleteAdapter;
    /**
     * Rewrites every column of the row whose _id matches.
     */
    private final EntityDeletionOrUpdateAdapter<CoachInteraction> updateAdapter;

    /**
     * Reports no type-converter classes; the converter calls in this class are static calls on
     * InteractionConverters.
     */
    public static List<Class<?>> getConverterClasses() {
        return Collections.emptyList();
    }

    /**
     * Only builds the adapters and runs no SQL; each adapter prepares its statement from
     * createQuery when it is used.
     */
    public CoachInteractionDaoImpl(final RoomDatabase db) {
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<CoachInteraction>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CoachInteraction coachInteraction) {
                // Position 1 feeds nullif(?, 0) in the insert SQL, so an _id of 0 is stored as
                // NULL, while any other value, such as 5, is inserted as given.
                statement.bindLong(1, coachInteraction.get_id());
                // bindString does not accept null, so each nullable text column is checked first
                // and bound with bindNull instead.
                if (coachInteraction.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, coachInteraction.getId());
                }
                InteractionConverters interactionConverters = InteractionConverters.INSTANCE;
                // The action type reaches the table only as the converter's string; a null result
                // is stored as NULL.
                String fromActionType = InteractionConverters.fromActionType(coachInteraction.getActionType());
                if (fromActionType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, fromActionType);
                }
                if (coachInteraction.getLabel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, coachInteraction.getLabel());
                }
                String fromInvokedAction = InteractionConverters.fromInvokedAction(coachInteraction.getInvokedAction());
                if (fromInvokedAction == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, fromInvokedAction);
                }
                String fromButtonRole = InteractionConverters.fromButtonRole(coachInteraction.getButtonRole());
                if (fromButtonRole == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, fromButtonRole);
                }
                // sortIndex is a primitive and is bound directly, so this column never gets NULL
                // from this adapter.
                statement.bindLong(7, coachInteraction.getSortIndex());
                if (coachInteraction.getPhraseId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, coachInteraction.getPhraseId());
                }
                if (coachInteraction.getTargetId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, coachInteraction.getTargetId());
                }
                if (coachInteraction.getParameter() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, coachInteraction.getParameter());
                }
            }

            @Override
            public String createQuery() {
                // The ten placeholders must stay in the same order as bind positions 1 to 10
                // above; adding a column means changing both together.
                return "INSERT OR IGNORE INTO `coach_interaction` (`_id`,`id`,`action_type`,`label`,`invoked_action`,`button_role`,`sort_index`,`phrase_id`,`target_id`,`parameter`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CoachInteraction>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CoachInteraction coachInteraction) {
                // Only _id is bound, so a row is deleted whenever its _id matches, even if every
                // other field of the passed entity differs from the stored row.
                statement.bindLong(1, coachInteraction.get_id());
            }

            @Override
            public String createQuery() {
                // An entity whose _id matches no row deletes nothing and raises no error.
                return "DELETE FROM `coach_interaction` WHERE `_id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CoachInteraction>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CoachInteraction coachInteraction) {
                // Binds the same ten values in the same order as the insert adapter, then binds
                // _id again as position 11 for the WHERE clause.
                statement.bindLong(1, coachInteraction.get_id());
                if (coachInteraction.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, coachInteraction.getId());
                }
                InteractionConverters interactionConverters = InteractionConverters.INSTANCE;
                String fromActionType = InteractionConverters.fromActionType(coachInteraction.getActionType());
                if (fromActionType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, fromActionType);
                }
                if (coachInteraction.getLabel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, coachInteraction.getLabel());
                }
                String fromInvokedAction = InteractionConverters.fromInvokedAction(coachInteraction.getInvokedAction());
                if (fromInvokedAction == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, fromInvokedAction);
                }
                String fromButtonRole = InteractionConverters.fromButtonRole(coachInteraction.getButtonRole());
                if (fromButtonRole == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, fromButtonRole);
                }
                statement.bindLong(7, coachInteraction.getSortIndex());
                if (coachInteraction.getPhraseId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, coachInteraction.getPhraseId());
                }
                if (coachInteraction.getTargetId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, coachInteraction.getTargetId());
                }
                if (coachInteraction.getParameter() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, coachInteraction.getParameter());
                }
                // WHERE `_id` = ?
                statement.bindLong(11, coachInteraction.get_id());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw; inside update() that exception skips
                // setTransactionSuccessful, so the whole list is rolled back. An entity with no
                // matching _id changes nothing.
                return "UPDATE OR ABORT `coach_interaction` SET `_id` = ?,`id` = ?,`action_type` = ?,`label` = ?,`invoked_action` = ?,`button_role` = ?,`sort_index` = ?,`phrase_id` = ?,`target_id` = ?,`parameter` = ? WHERE `_id` = ?";
            }
        };
    }

    @Override
    public void delete(List<? extends CoachInteraction> list) {
        // Room check that throws if called from inside a suspending transaction, where this
        // blocking call must not run.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the delete statement once per entity; an empty list runs nothing, and the empty
            // transaction still commits.
            this.deleteAdapter.handleMultiple(list);
            // Reached only if no statement threw; endTransaction in the finally block then
            // commits, and otherwise it rolls back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(List<? extends CoachInteraction> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each entity goes through INSERT OR IGNORE, so duplicate keys in the list leave only
            // the first one stored.
            this.insertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(List<? extends CoachInteraction> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Applies the update statement to each entity in list order inside the one
            // transaction.
            this.updateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // Runs the base implementation inside a single transaction.
    @Override
    public void updateOrInsertAndClean(List<? extends CoachInteraction> list, List<? extends CoachInteraction> otherList) {
        // Wraps the base logic in one transaction, so either all of its writes are kept or none
        // are; if the base calls this class's list methods, their transactions nest inside this
        // one.
        this.database.beginTransaction();
        try {
            super.updateOrInsertAndClean(list, otherList);
            // Skipped if the base implementation throws, so endTransaction then rolls back
            // everything it wrote.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<CoachInteraction> getAll() {
        // Takes no bind arguments, hence the count 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM coach_interaction", 0);
        this.database.assertNotSuspendingTransaction();
        // Blocking read on the calling thread; the cursor must be closed in the finally block
        // below.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up by name, once per query, so the table's column order
            // does not matter; a missing column throws instead of reading wrong data.
            int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int actionTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action_type");
            int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int invokedActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "invoked_action");
            int buttonRoleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "button_role");
            int sortIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sort_index");
            int phraseIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase_id");
            int targetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "target_id");
            int parameterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parameter");
            // Sized from the row count so the list does not grow while rows are added.
            ArrayList<CoachInteraction> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each nullable text column is read through isNull so NULL becomes null rather
                // than a string; the three converter columns receive that null too; sort_index is
                // read with getInt.
                arrayList.add(new CoachInteraction(cursor.getLong(rowIdIndex), cursor.isNull(idIndex) ? null : cursor.getString(idIndex), InteractionConverters.toActionType(cursor.isNull(actionTypeIndex) ? null : cursor.getString(actionTypeIndex)), cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex), InteractionConverters.toInvokedAction(cursor.isNull(invokedActionIndex) ? null : cursor.getString(invokedActionIndex)), InteractionConverters.toButtonRole(cursor.isNull(buttonRoleIndex) ? null : cursor.getString(buttonRoleIndex)), cursor.getInt(sortIndexIndex), cursor.isNull(phraseIdIndex) ? null : cursor.getString(phraseIdIndex), cursor.isNull(targetIdIndex) ? null : cursor.getString(targetIdIndex), cursor.isNull(parameterIndex) ? null : cursor.getString(parameterIndex)));
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query is released, because release hands the query
            // object back to Room's shared pool.
            cursor.close();
            query.release();
        }
    }

    @Override
    public Flowable<List<CoachInteraction>> observeAll() {
        // Acquired once for the life of the returned Flowable rather than per emission.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM coach_interaction", 0);
        // The same query object is used by every call() of this callable. For that reason
        // query.release() is not run in call() but only in finalize().
        return RxRoom.createFlowable(this.database, false, new String[]{"coach_interaction"}, new Callable<List<CoachInteraction>>() {
            @Override
            protected void finalize() {
                // The pooled query is given back only when this callable is collected, since every
                // emission reuses it.
                query.release();
            }

            @Override
            public List<CoachInteraction> call() {
                // Runs again on each emission with the same bound query; only the cursor is closed
                // here.
                Cursor cursor = DBUtil.query(CoachInteractionDaoImpl.this.database, query, false, null);
                try {
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int actionTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action_type");
                    int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
                    int invokedActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "invoked_action");
                    int buttonRoleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "button_role");
                    int sortIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sort_index");
                    int phraseIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase_id");
                    int targetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "target_id");
                    int parameterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parameter");
                    // Builds a new list on every run, so an earlier emitted list is never changed
                    // by a later one.
                    ArrayList<CoachInteraction> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new CoachInteraction(cursor.getLong(rowIdIndex), cursor.isNull(idIndex) ? null : cursor.getString(idIndex), InteractionConverters.toActionType(cursor.isNull(actionTypeIndex) ? null : cursor.getString(actionTypeIndex)), cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex), InteractionConverters.toInvokedAction(cursor.isNull(invokedActionIndex) ? null : cursor.getString(invokedActionIndex)), InteractionConverters.toButtonRole(cursor.isNull(buttonRoleIndex) ? null : cursor.getString(buttonRoleIndex)), cursor.getInt(sortIndexIndex), cursor.isNull(phraseIdIndex) ? null : cursor.getString(phraseIdIndex), cursor.isNull(targetIdIndex) ? null : cursor.getString(targetIdIndex), cursor.isNull(parameterIndex) ? null : cursor.getString(parameterIndex)));
                    }
                    // An empty table yields an empty list, not null.
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public List<CoachInteraction> findBySectionId(String phraseId) {
        // Results come back ordered by sort_index, lowest first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM coach_interaction WHERE phrase_id = ? ORDER BY sort_index ASC", 1);
        // A null phraseId binds NULL, and phrase_id = NULL matches no row in SQL, so the result is
        // then an empty list.
        if (phraseId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, phraseId);
        }
        // Checked after binding and before the query runs, as in the other blocking reads.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int actionTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action_type");
            int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int invokedActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "invoked_action");
            int buttonRoleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "button_role");
            int sortIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sort_index");
            int phraseIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase_id");
            int targetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "target_id");
            int parameterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parameter");
            // Same by-name column lookup and row mapping as getAll, applied to the filtered rows
            // only.
            ArrayList<CoachInteraction> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new CoachInteraction(cursor.getLong(rowIdIndex), cursor.isNull(idIndex) ? null : cursor.getString(idIndex), InteractionConverters.toActionType(cursor.isNull(actionTypeIndex) ? null : cursor.getString(actionTypeIndex)), cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex), InteractionConverters.toInvokedAction(cursor.isNull(invokedActionIndex) ? null : cursor.getString(invokedActionIndex)), InteractionConverters.toButtonRole(cursor.isNull(buttonRoleIndex) ? null : cursor.getString(buttonRoleIndex)), cursor.getInt(sortIndexIndex), cursor.isNull(phraseIdIndex) ? null : cursor.getString(phraseIdIndex), cursor.isNull(targetIdIndex) ? null : cursor.getString(targetIdIndex), cursor.isNull(parameterIndex) ? null : cursor.getString(parameterIndex)));
            }
            return arrayList;
        } finally {
            // Closed and released in the finally block so the pooled query returns even if mapping
            // a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public CoachInteraction findById(String id) {
        // The same NULL rule holds here: a null id matches no row, so the method returns null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM coach_interaction WHERE id = ?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        this.database.assertNotSuspendingTransaction();
        // Stays null when no row matches, which is what the caller receives in that case.
        CoachInteraction coachInteraction = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int actionTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action_type");
            int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int invokedActionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "invoked_action");
            int buttonRoleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "button_role");
            int sortIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sort_index");
            int phraseIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase_id");
            int targetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "target_id");
            int parameterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parameter");
            // Only the first row is read; if several rows share the id, the others are ignored and
            // the query sets no order among them.
            if (cursor.moveToFirst()) {
                coachInteraction = new CoachInteraction(cursor.getLong(rowIdIndex), cursor.isNull(idIndex) ? null : cursor.getString(idIndex), InteractionConverters.toActionType(cursor.isNull(actionTypeIndex) ? null : cursor.getString(actionTypeIndex)), cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex), InteractionConverters.toInvokedAction(cursor.isNull(invokedActionIndex) ? null : cursor.getString(invokedActionIndex)), InteractionConverters.toButtonRole(cursor.isNull(buttonRoleIndex) ? null : cursor.getString(buttonRoleIndex)), cursor.getInt(sortIndexIndex), cursor.isNull(phraseIdIndex) ? null : cursor.getString(phraseIdIndex), cursor.isNull(targetIdIndex) ? null : cursor.getString(targetIdIndex), cursor.isNull(parameterIndex) ? null : cursor.getString(parameterIndex));
            }
            // Returned after the finally block has closed the cursor and released the query.
            return coachInteraction;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
