/*
 * The three sections of an audio meditation, in playback order.
 */
package app.state

enum class MeditationPart {
    Intro,
    Main,
    Outro,
}
