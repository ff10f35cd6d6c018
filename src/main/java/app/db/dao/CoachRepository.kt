/*
 * Replaces all coach content in one call. For each of the five coach DAOs taken from AppDB, it
 * hands EntitySynchronizer.updateOrInsertAndClean the rows now stored and the matching list from
 * CoachData.
 */
package app.db.dao

import de.raldarel.android.db.AppDB

abstract class CoachRepository(appDB: AppDB) {

    private val sectionDao = appDB.coachSectionDao()
    private val optionDao = appDB.coachOptionDao()
    private val filterDao = appDB.coachFilterDao()
    private val phraseDao = appDB.coachPhraseDao()
    private val interactionDao = appDB.coachInteractionDao()

    open fun replaceCoachData(newItems: CoachData) {
        // The DAOs run in the order sections, options, filters, phrases, interactions.
        sectionDao.updateOrInsertAndClean(sectionDao.getAll(), newItems.sections)
        optionDao.updateOrInsertAndClean(optionDao.getAll(), newItems.options)
        filterDao.updateOrInsertAndClean(filterDao.getAll(), newItems.filters)
        phraseDao.updateOrInsertAndClean(phraseDao.getAll(), newItems.phrases)
        interactionDao.updateOrInsertAndClean(interactionDao.getAll(), newItems.interactions)
    }
}
