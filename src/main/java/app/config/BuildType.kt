/*
 * Lists the two build types that currentBuildType chooses between.
 */
package app.config

enum class BuildType {
    Debug,
    Release
}
