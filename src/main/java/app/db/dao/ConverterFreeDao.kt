package app.db.dao

/**
 * A DAO that needs no type converters; its implementation only lists none.
 */
interface ConverterFreeDao
