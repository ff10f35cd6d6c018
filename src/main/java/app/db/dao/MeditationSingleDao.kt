/*
 * Reads meditations through Room and finds them by topic through tag matching. Lookups by id,
 * topic and group inner-join media on md5, so a meditation without a media row is left out. The
 * two topic finders load a group's tags, then pick an all-tags or any-tags query from the
 * companion by the topic's tag operator. Those queries count matching tag rows per meditation and
 * compare the count in HAVING. The DAO also reads favorite state and replaces the content and
 * payments meditation tables inside transactions.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import de.raldarel.android.db.view.Meditation
import content.Favorite2
import content.MatchedMeditation
import de.raldarel.android.db.entity.ContentMeditation
import de.raldarel.android.db.entity.PaymentsMeditation
import de.raldarel.android.db.entity.Topic
import io.reactivex.Flowable
import io.reactivex.Observable

@Dao
abstract class MeditationSingleDao {

    /**
     * Because of the inner join with media, a meditation whose md5 has no media row yields null.
     * Every returned row reports unlocked as 1.
     */
    @Transaction
    @Query(
            """
            SELECT
                meditations.*,
                meditations.sortOrder,
                meditations.`group`,
                1 as unlocked
            FROM meditations
            JOIN media ON media.md5 = meditations.md5
            WHERE meditations.id == :id
        """
    )
    abstract fun findById(id: String): Meditation?

    @Transaction
    @Query(
            """
            SELECT
                meditations.*,
                meditations.sortOrder,
                meditations.`group`,
                1 as unlocked
            FROM meditations
            JOIN media ON media.md5 = meditations.md5
            WHERE meditations.id == :id
        """
    )
    /**
     * Runs the same query as findById and emits again whenever the tables it reads change.
     */
    abstract fun observeById(id: String): Flowable<Meditation?>

    /**
     * Selects only id, title as overrideTitle, sortOrder and favorite, ordered by sortOrder; topic
     * must match exactly.
     */
    @Transaction
    @Query(
            """
            SELECT
                meditations.id,
                meditations.title as overrideTitle,
                meditations.sortOrder,
                meditations.favorite
            FROM meditations
            JOIN media ON media.md5 = meditations.md5
            WHERE topic == :topic
            ORDER BY sortOrder
        """
    )
    abstract fun findByTopic(topic: String): List<Meditation>

    @Transaction
    @Query(
            """
            SELECT
                meditations.id,
                meditations.title as overrideTitle,
                meditations.sortOrder,
                meditations.favorite
            FROM meditations
            JOIN media ON media.md5 = meditations.md5
            WHERE topic == :topic
            ORDER BY sortOrder
        """
    )
    abstract fun observeByTopic(topic: String): Flowable<List<Meditation>>

    @Transaction
    @Query(
            """
            SELECT
                meditations.*,
                meditations.sortOrder,
                meditations.`group`,
                1 as unlocked
            FROM meditations
            JOIN media ON media.md5 = meditations.md5
            WHERE meditations.`group` == :group
            ORDER BY sortOrder
        """
    )
    /**
     * Returns full rows of one group in sortOrder, again only for meditations that have a media
     * row.
     */
    abstract fun findByGroup(group: String): List<Meditation>


    /**
     * Counts the same rows that findByTopic returns, so meditations without a media row are not
     * counted.
     */
    @Transaction
    @Query(
            """
                SELECT COUNT(meditations.id)
                FROM meditations
                JOIN media ON media.md5 = meditations.md5
                WHERE topic == :topic
            """
    )
    abstract fun countByTopic(topic: String): Int

    /**
     * Returns the tag column of each tag linked to the meditation through meditation_tags.
     */
    @Query("SELECT tag FROM tags JOIN meditation_tags ON tags.id == meditation_tags.tagId WHERE meditation_tags.itemId == :id")
    abstract fun getTagIds(id: String): List<String>

    @Query("SELECT tag FROM tags JOIN meditation_tags ON tags.id == meditation_tags.tagId WHERE meditation_tags.itemId == :id")
    abstract fun observeTagIds(id: String): Observable<List<String>>

    /**
     * Gives 1 when favorite is nonzero and 0 when it is 0, reading at most one row. A NULL
     * favorite makes the comparison NULL, which falls through to 1.
     */
    @Query(
            """
            SELECT 
                CASE WHEN favorite == 0 
                THEN 0
                ELSE 1 
                END
            FROM meditations WHERE id == :id LIMIT 1""")
    abstract fun isFavorite(id: String?): Boolean

    /**
     * Yields 0 only when premium is 0 and the media status is not DOWNLOADED; every other
     * combination yields 1. Example: premium 1 gives 1 whatever the status, and a NULL status also
     * gives 1.
     */
    @Query(
            """
            SELECT 
                CASE WHEN meditations.premium == 0 AND media.status != 'DOWNLOADED'
                THEN 0
                ELSE 1 
                END
            FROM meditations
            JOIN media ON media.md5 = meditations.md5
            WHERE meditations.id == :id 
            LIMIT 1""")
    abstract fun isUnlocked(id: String?): Boolean

    /**
     * Returns summary columns for every meditation that has a media row, with no ORDER BY.
     */
    @Transaction
    @Query(
            """
            SELECT
                meditations.id,
                meditations.title as overrideTitle,
                meditations.sortOrder,
                meditations.favorite
            FROM meditations
            JOIN media ON media.md5 = meditations.md5"""
    )
    abstract fun getAllSummaries(): List<Favorite2.MeditationFavorite>

    @Transaction
    @Query(
            """
            SELECT
                meditations.id,
                meditations.title as overrideTitle,
                meditations.sortOrder,
                meditations.favorite
            FROM meditations
            JOIN media ON media.md5 = meditations.md5"""
    )
    abstract fun observeAll(): Flowable<List<Meditation>>

    @Query("SELECT sortOrder FROM meditations WHERE id == :id")
    abstract fun getSortOrder(id: String): Int?

    @Query("SELECT favorite FROM meditations WHERE id == :id")
    abstract fun getPosition(id: String): Int?

    @Query("SELECT title FROM _meditation_loc WHERE id == :id AND language ==:languageIndex")
    abstract fun getLocalizedTitle(id: String?, languageIndex: Int): String?

    @Query("UPDATE meditations SET favorite = :favorite WHERE id == :id")
    abstract fun updateFavorite(id: String?, favorite: Int)


    /**
     * Returns full rows for the given ids. There is no join with media, so meditations without
     * media are included.
     */
    @JvmSuppressWildcards
    @Transaction
    @Query("SELECT * FROM `meditations` WHERE id in (:ids)")
    abstract fun findFavoritesFor(ids: Set<String>, count: Int = ids.size): List<Favorite2.MeditationFavorite>

    /**
     * All-tags query with an extra filter; the defaults pass each set's size as its count.
     */
    @JvmSuppressWildcards
    @Transaction
    @Query(QUERY_FILTERED_ALL_TAGS)
    protected abstract fun queryFilteredWithAllTags(
            tagIds: Set<String>,
            filterTagIds: Set<String>,
            tagCount: Int = tagIds.size,
            filterTagCount: Int = filterTagIds.size
    ): List<MatchedMeditation>

    /**
     * Keeps meditations that carry every filter tag among the topic tags; only filterTagCount is
     * compared.
     */
    @JvmSuppressWildcards
    @Transaction
    @Query(QUERY_FILTERED_SOME_TAGS)
    protected abstract fun queryFilteredWithSomeTags(
            tagIds: Set<String>,
            filterTagIds: Set<String>,
            filterTagCount: Int = filterTagIds.size
    ): List<MatchedMeditation>

    /**
     * Keeps meditations that carry every tag in tagIds; tagCount defaults to the set size.
     */
    @JvmSuppressWildcards
    @Transaction
    @Query(QUERY_MATCHED_ALL_TAGS)
    protected abstract fun queryMatchedWithAllTags(
            tagIds: Set<String>,
            tagCount: Int = tagIds.size
    ): List<MatchedMeditation>

    /**
     * Keeps meditations that carry at least one tag in tagIds; no count is compared.
     */
    @JvmSuppressWildcards
    @Transaction
    @Query(QUERY_MATCHED_ANY_TAG)
    protected abstract fun queryMatchedWithAnyTag(tagIds: Set<String>): List<MatchedMeditation>

    /**
     * Collects the tag values linked to one topic group through topic_group_tags.
     */
    @Query("SELECT tags.tag FROM topic_group_tags JOIN tags ON tags.id == topic_group_tags.tagId WHERE topic_group_tags.`group` == :group")
    protected abstract fun getGroupTags(group: String): List<String>

    @Query("SELECT tags.tag FROM topic_group_tags JOIN tags ON tags.id == topic_group_tags.tagId WHERE topic_group_tags.`group` == :group")
    abstract fun observeGroupTags(group: String): Observable<List<String>>

    /**
     * Loads the tags of the group whose id equals topic.id, then narrows the result by
     * filterTagIds. And requires all group tags plus all filter tags. Or requires the meditation
     * to carry every filter tag, with each also being a group tag.
     */
    fun findSinglesByTopic(
            topic: Topic,
            filterTagIds: Set<String>
    ): List<MatchedMeditation> {

        // toSet drops duplicate tag values, so the default counts equal the number of distinct
        // tags.
        val tagIds = getGroupTags(topic.id).toSet()

        return when (topic.tagOperator) {
            Topic.TagOperator.And -> queryFilteredWithAllTags(tagIds, filterTagIds)
            Topic.TagOperator.Or -> queryFilteredWithSomeTags(tagIds, filterTagIds)
        }
    }

    /**
     * Works without filters: And keeps meditations that carry all group tags, and Or keeps those
     * that carry any of them.
     */
    fun findMatchedSinglesByTopic(topic: Topic): List<MatchedMeditation> {

        val tagIds = getGroupTags(topic.id).toSet()

        return when (topic.tagOperator) {
            Topic.TagOperator.And -> queryMatchedWithAllTags(tagIds)
            Topic.TagOperator.Or -> queryMatchedWithAnyTag(tagIds)
        }
    }

    /**
     * Deletes every row of the table named content.meditations; the backticks keep the dot inside
     * the name.
     */
    @Query("DELETE FROM `content.meditations`")
    abstract fun clearContent()

    @Query("DELETE FROM `payments.meditations`")
    abstract fun clearPayments()

    @Insert
    abstract fun insertContentMeditations(list: List<ContentMeditation>)

    @Insert
    abstract fun insertPaymentsMeditations(list: List<PaymentsMeditation>)

    /**
     * Clear and insert share one transaction. A failed insert, such as a duplicate key under
     * Room's default abort strategy, therefore also undoes the clear.
     */
    @Transaction
    open fun replaceContentMeditations(contentMeditations: List<ContentMeditation>) {
        clearContent()
        insertContentMeditations(contentMeditations)
    }

    @Transaction
    open fun replacePaymentsMeditations(paymentsMeditations: List<PaymentsMeditation>) {
        clearPayments()
        insertPaymentsMeditations(paymentsMeditations)
    }

    private companion object {

        /**
         * Each joined row is one of the meditation's tags that is found in tagIds, so SUM(1)
         * counts matched tags per meditation. Example: tagIds {a, b} gives tagCount 2. A
         * meditation tagged a, b, c yields rows a and b, sums to 2 and is kept; one tagged a, c
         * sums to 1 and is dropped.
         */
        const val QUERY_MATCHED_ALL_TAGS = "SELECT " +
        "meditations.id,meditations.title as overrideTitle,meditations.sortOrder,meditations.favorite," +
        "SUM(1) AS matchedTagCount " +
        "FROM meditations " +
        "JOIN media ON media.md5 = meditations.md5 " +
        "JOIN meditation_tags " +
        "ON meditation_tags.itemId = meditations.id " +
        "WHERE (meditation_tags.tagId IN (:tagIds)) " +
        "GROUP BY meditations.id " +
        "HAVING matchedTagCount = :tagCount"

        /**
         * There is no HAVING clause, so one matching tag is enough; matchedTagCount then tells how
         * many of tagIds the meditation carries.
         */
        const val QUERY_MATCHED_ANY_TAG = "SELECT " +
                "meditations.id, meditations.title as overrideTitle, meditations.sortOrder, meditations.favorite, " +
                "SUM(1) AS matchedTagCount " +
                "FROM meditations " +
                "JOIN media ON media.md5 = meditations.md5 " +
                "JOIN meditation_tags " +
                "ON meditation_tags.itemId = meditations.id " +
                "WHERE (meditation_tags.tagId IN (:tagIds)) " +
                "GROUP BY meditations.id"

        /**
         * Each boolean IN adds 1, so a row counts once for each set it belongs to. Example: with
         * tagIds {a, b} and filterTagIds {c}, a meditation tagged a, b, c sums 1+1+1 = 3, which
         * equals 2 + 1, and is kept. Without c it sums to 2 and is dropped.
         */
        const val QUERY_FILTERED_ALL_TAGS = "SELECT " +
                "meditations.id,meditations.title as overrideTitle,meditations.sortOrder,meditations.favorite," +
                "SUM((meditation_tags.tagId IN (:tagIds)) + (meditation_tags.tagId IN (:filterTagIds))) AS matchedTagCount " +
                "FROM meditations " +
                "JOIN media ON media.md5 = meditations.md5 " +
                "JOIN meditation_tags " +
                "ON meditation_tags.itemId = meditations.id " +
                "WHERE (meditation_tags.tagId IN (:tagIds)) OR (meditation_tags.tagId IN (:filterTagIds)) " +
                "GROUP BY meditations.id " +
                "HAVING matchedTagCount = :tagCount + :filterTagCount"

        /**
         * Only rows whose tag lies in both sets pass the WHERE. Example: with tagIds {a, b, c} and
         * filterTagIds {b, c}, a meditation tagged b and c sums to 2, which equals filterTagCount,
         * and is kept. One tagged b alone sums to 1 and is dropped.
         */
        const val QUERY_FILTERED_SOME_TAGS = "SELECT " +
                "meditations.id, meditations.title as overrideTitle, meditations.sortOrder, meditations.favorite, " +
                "SUM(1) AS matchedTagCount " +
                "FROM meditations " +
                "JOIN media ON media.md5 = meditations.md5 " +
                "JOIN meditation_tags " +
                "ON meditation_tags.itemId = meditations.id " +
                "WHERE (meditation_tags.tagId IN (:tagIds)) AND (meditation_tags.tagId IN (:filterTagIds)) " +
                "GROUP BY meditations.id " +
                "HAVING matchedTagCount = :filterTagCount"
    }
}
