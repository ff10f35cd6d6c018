/*
 * Fixes the build type to Release, which makes BuildFlags.debugBuild false.
 */
package app.config

val currentBuildType: BuildType = BuildType.Release
