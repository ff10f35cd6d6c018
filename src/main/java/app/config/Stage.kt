/*
 * Lists the two deployment stages that currentStage chooses from.
 */
package app.config

enum class Stage {
    Staging,
    Production
}
