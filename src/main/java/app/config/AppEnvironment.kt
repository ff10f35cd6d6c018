/*
 * Derives the environment label: "production" only for a Production-stage Release build, otherwise
 * "sandbox".
 */
package app.config

object AppEnvironment {
    val label: String = if (
        currentStage == Stage.Production &&
        currentBuildType == BuildType.Release
    ) {
        "production"
    } else {
        "sandbox"
    }
}
