package app.config

/**
 * BuildFlags -- Build flag accessor object.
 */
object BuildFlags {
    /**
     * Whether the current build is a debug build.
     */
    val debugBuild: Boolean = when (currentBuildType) {
        // Exhaustive when: a new BuildType fails to compile until it is mapped here.
        BuildType.Debug -> true
        BuildType.Release -> false
    }
}
