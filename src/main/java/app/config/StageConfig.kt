/*
 * Fixes the stage to Production, so ApiEndpoints uses the production URLs.
 */
package app.config

val currentStage: Stage = Stage.Production
