/*
 * Kinds of silent push the app can receive and filter on.
 */
package app.state

enum class PushType {
    Segment,
    User,
    Payment,
    Coach,
    Package,
    Faq,
    Topic,
    Course,
    Tag,
    ContentTag,
    Alias,
    Meditation
}
