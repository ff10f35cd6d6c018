/*
 * Room DAO over help_articles, built on EntitySynchronizer. Lists come sorted by ascending
 * priority, and the brief queries map each row onto ArticleBrief's id and question.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import de.raldarel.android.db.entity.HelpArticle
import io.reactivex.Observable

@Dao
abstract class HelpArticleDao : EntitySynchronizer<HelpArticle>() {

    @Query("SELECT * FROM help_articles ORDER BY priority ASC")
    abstract fun getAll(): List<HelpArticle>

    /**
     * Keeps only rows whose category matches exactly, then sorts them by priority.
     */
    @Query("SELECT * FROM help_articles WHERE category = :category ORDER BY priority ASC")
    abstract fun observeBriefsByCategory(category: String): Observable<List<ArticleBrief>>

    @Query("SELECT * FROM help_articles ORDER BY priority ASC")
    abstract fun observeBriefs(): Observable<List<ArticleBrief>>

    @Query("SELECT * FROM help_articles WHERE id = :id")
    abstract fun findById(id: String): Observable<HelpArticle?>
}
