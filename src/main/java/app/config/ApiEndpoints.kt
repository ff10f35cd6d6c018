package app.config

/**
 * ApiEndpoints.kt
 *
 * Base URLs for the REST API and the service gateway of the current stage.
 */
object ApiEndpoints {
    /**
     * The system property "backend.url" (a base URL ending in "/"), when set, replaces both URLs,
     * e.g. to reach the local stand-in server of stubs/server.
     */
    private val backendUrl: String? = System.getProperty("backend.url")

    /**
     * Both URLs are chosen once, on first use of this object, from currentStage.
     */
    val apiUrl: String = backendUrl ?: when (currentStage) {
        Stage.Staging -> "https://api.staging-app.example/"
        Stage.Production -> "https://api.app.example/"
    }
    /**
     * The gateway URL names port 443 explicitly, unlike apiUrl.
     */
    val serverUrl: String = backendUrl ?: when (currentStage) {
        Stage.Staging -> "https://servicegateway.staging-app.example:443/"
        Stage.Production -> "https://servicegateway.app.example:443/"
    }
    /**
     * A set, so membership checks ignore order and duplicates.
     */
    val ignoredStatusCodes: Set<Int> = setOf(401, 304)
}
