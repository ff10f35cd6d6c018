/*
 * Reconciles stored packages with the unlocked packages reported by the network. Network packages
 * are converted to Package entities, then matched to stored rows by id. Matching rows keep their
 * stored fields and take only isEnrolled from the network. Unmatched network packages are used as
 * converted. Stored packages missing from the network list stay in the result but are marked not
 * enrolled. The DAO then receives both the old rows and this final list.
 */
package app.billing

import app.db.dao.PackageDao
import de.raldarel.android.db.entity.Package
import de.raldarel.android.network.model.NetworkPackage
import app.logging.logger

class PackageSyncer(private val packagesDao: PackageDao) {

    private val logger = logger()

    /**
     * Merges persistent packages with newly synced packages
     * updating all synced fields in the process,
     * but leaving non-synced fields alone.
     */
    internal fun mergePackages(
        persistentPackages: List<Package>,
        newPackages: List<Package>
    ): List<Package> {
        return newPackages.map { newPackage ->
            persistentPackages
                .find { it.id == newPackage.id }
                ?.let {
                    it.copy(isEnrolled = newPackage.isEnrolled)
                } ?: newPackage
        }
    }

    fun logUnlocked(unlockedNetworkPackages: List<NetworkPackage>) {
        if (unlockedNetworkPackages.isNotEmpty())
            logger.verbose("Unlocked $unlockedNetworkPackages")
        logger.debug("Unlocked ${unlockedNetworkPackages.size} packages")
        syncUnlockedPackages(unlockedNetworkPackages)
    }

    fun syncUnlockedPackages(unlockedNetworkPackages: List<NetworkPackage>) {
        val persistentPackages = packagesDao.getAll()

        val unlockedPackages =
            mergePackages(
                persistentPackages,
                unlockedNetworkPackages.map(::toPackage)
            )
        // Example: stored ids {1, 2} and network ids {2, 3} give 2 (merged), 3 (new) and then 1
        // with isEnrolled false.
        val finalPackages = unlockedPackages +
            findRemovedPackages(persistentPackages, unlockedPackages)

        packagesDao.updateOrInsertAndClean(persistentPackages, finalPackages)
    }

    // List persistentPackages minus List unlockedPackages
    internal fun findRemovedPackages(
        persistentPackages: List<Package>,
        unlockedPackages: List<Package>
    ) = persistentPackages.filter { p ->
        unlockedPackages.none { it.id == p.id }
    }.map {
        it.copy(isEnrolled = false)
    }

    /**
     * A network package with no isEnrolled value is treated as not enrolled.
     */
    fun toPackage(networkPackage: NetworkPackage) =
        Package(id = networkPackage.id, isEnrolled = networkPackage.isEnrolled ?: false)
}
