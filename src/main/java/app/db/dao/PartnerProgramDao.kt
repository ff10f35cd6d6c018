/*
 * Finds partner programs by topic through tag matching and replaces the partner_programs table.
 * The two public finders load the tags for topic.id, then choose an all-tags or any-tags query by
 * the topic's tag operator. The companion's queries count matching tag rows per program and
 * compare that count in HAVING. These queries read partner_program_tags directly, with no media
 * join. The DAO also reads displayName from personalization.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import content.MatchedPartnerProgram
import de.raldarel.android.db.entity.PartnerProgram
import de.raldarel.android.db.entity.Topic

@Dao
abstract class PartnerProgramDao {

    /**
     * Reads displayName from the first row the personalization query returns, into a non-null
     * String.
     */
    @Query("SELECT displayName FROM personalization")
    abstract fun getDisplayName(): String

    /**
     * Returns the tag column of the tags linked through partner_program_tags to the item with this
     * id.
     */
    @Query("SELECT tag FROM tags JOIN partner_program_tags ON tags.id == partner_program_tags.tagId WHERE partner_program_tags.itemId == :id")
    protected abstract fun queryTagIds(id: String): List<String>

    @Query("SELECT * FROM partner_programs WHERE id == :id")
    abstract fun findById(id: String): PartnerProgram?


    @Suppress("RedundantVisibilityModifier")
    public fun findMatchedSeldaLiaByTopic(topic: Topic): List<MatchedPartnerProgram> {

        // toSet removes duplicate tag values, so the tagCount default equals the number of
        // distinct tags.
        val tagIds = queryTagIds(topic.id).toSet()

        return when (topic.tagOperator) {
            Topic.TagOperator.And -> findMatchedSeldaLiaWithAllTags(tagIds)
            Topic.TagOperator.Or -> queryMatchedWithAnyTag(tagIds)
        }
    }

    /**
     * Same operator switch as findMatchedSeldaLiaByTopic, but also narrowed by
     * filterTagIds.
     */
    @Suppress("RedundantVisibilityModifier")
    public fun findSeldaLiaByTopic(
        topic: Topic,
        filterTagIds: Set<String>
    ): List<MatchedPartnerProgram> {

        val tagIds = queryTagIds(topic.id).toSet()

        return when (topic.tagOperator) {
            // And requires all topic tags and all filter tags; Or requires every filter tag to be
            // a topic tag that the program carries.
            Topic.TagOperator.And -> findFilteredSeldaLiaWithAllTags(tagIds, filterTagIds)
            Topic.TagOperator.Or -> findFilteredSeldaLiaWithSomeTags(tagIds, filterTagIds)
        }
    }

    /**
     * The defaults pass the set sizes, so callers give only the sets.
     */
    @JvmSuppressWildcards
    @Transaction
    @Query(QUERY_MATCHED_ALL_TAGS)
    protected abstract fun findMatchedSeldaLiaWithAllTags(
        tagIds: Set<String>,
        tagCount: Int = tagIds.size
    ): List<MatchedPartnerProgram>

    @JvmSuppressWildcards
    @Transaction
    @Query(QUERY_MATCHED_ANY_TAG)
    protected abstract fun queryMatchedWithAnyTag(tagIds: Set<String>): List<MatchedPartnerProgram>

    @JvmSuppressWildcards
    @Transaction
    @Query(QUERY_FILTERED_ALL_TAGS)
    protected abstract fun findFilteredSeldaLiaWithAllTags(
        tagIds: Set<String>,
        filterTagIds: Set<String>,
        tagCount: Int = tagIds.size,
        filterTagCount: Int = filterTagIds.size
    ): List<MatchedPartnerProgram>

    @JvmSuppressWildcards
    @Transaction
    @Query(QUERY_FILTERED_SOME_TAGS)
    protected abstract fun findFilteredSeldaLiaWithSomeTags(
        tagIds: Set<String>,
        filterTagIds: Set<String>,
        filterTagCount: Int = filterTagIds.size
    ): List<MatchedPartnerProgram>

    /**
     * Room's default abort strategy throws on a duplicate primary key.
     */
    @Insert
    abstract fun insertSeldaLia(types: List<PartnerProgram>)

    @Query("DELETE FROM partner_programs")
    protected abstract fun clearSeldaLia()

    @Transaction
    @Suppress("RedundantVisibilityModifier")
    public open fun replaceSeldaLia(seldaLia: List<PartnerProgram>) {
        // Runs in one transaction, so the clear is undone if the insert fails.
        clearSeldaLia()
        insertSeldaLia(seldaLia)
    }

    private companion object {

        /**
         * SUM(1) adds one for each matched tag row. Example: with tagIds {x, y} and tagCount 2, a
         * program tagged x and y sums to 2 and is kept; one tagged x only sums to 1 and is
         * dropped.
         */
        const val QUERY_MATCHED_ALL_TAGS = "SELECT " +
                "partner_programs.id,partner_programs.sortOrder," +
                "SUM(1) AS matchedTagCount " +
                "FROM partner_programs " +
                "JOIN partner_program_tags " +
                "ON partner_program_tags.itemId = partner_programs.id " +
                "WHERE (partner_program_tags.tagId IN (:tagIds)) " +
                "GROUP BY partner_programs.id " +
                "HAVING matchedTagCount = :tagCount"

        /**
         * There is no HAVING clause, so a single shared tag keeps the program.
         */
        const val QUERY_MATCHED_ANY_TAG = "SELECT " +
                "partner_programs.id, partner_programs.sortOrder, " +
                "SUM(1) AS matchedTagCount " +
                "FROM partner_programs " +
                "JOIN partner_program_tags " +
                "ON partner_program_tags.itemId = partner_programs.id " +
                "WHERE (partner_program_tags.tagId IN (:tagIds)) " +
                "GROUP BY partner_programs.id"

        /**
         * Two separate sums add the hits in each set, so a tag that is in both sets counts twice.
         * Example: with tagIds {x} and filterTagIds {f}, a program tagged x and f gives 1 + 1 = 2,
         * which equals 1 + 1, and is kept.
         */
        const val QUERY_FILTERED_ALL_TAGS = "SELECT " +
                "partner_programs.id, partner_programs.sortOrder, " +
                "SUM(partner_program_tags.tagId IN (:tagIds)) + " +
                "SUM(partner_program_tags.tagId IN (:filterTagIds)) AS matchedTagCount " +
                "FROM partner_programs " +
                "JOIN partner_program_tags " +
                "ON partner_program_tags.itemId = partner_programs.id " +
                "WHERE (partner_program_tags.tagId IN (:tagIds)) " +
                "OR (partner_program_tags.tagId IN (:filterTagIds)) " +
                "GROUP BY partner_programs.id " +
                "HAVING matchedTagCount = :tagCount + :filterTagCount"

        /**
         * Only tags in both sets are counted. Example: with tagIds {x, f, g} and filterTagIds {f,
         * g}, a program tagged f and g sums to 2, which equals filterTagCount, and is kept.
         */
        const val QUERY_FILTERED_SOME_TAGS = "SELECT " +
                "partner_programs.id, partner_programs.sortOrder, " +
                "SUM(1) AS matchedTagCount " +
                "FROM partner_programs " +
                "JOIN partner_program_tags " +
                "ON partner_program_tags.itemId = partner_programs.id " +
                "WHERE (partner_program_tags.tagId IN (:tagIds)) " +
                "AND (partner_program_tags.tagId IN (:filterTagIds)) " +
                "GROUP BY partner_programs.id " +
                "HAVING matchedTagCount = :filterTagCount"
    }
}
