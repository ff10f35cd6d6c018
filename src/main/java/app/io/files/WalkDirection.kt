package app.io.files

/**
 * An enum used to parametrize top-down/bottom-up file tree walks.
 */
public enum class WalkDirection {

    /**
     * Denotes top-down direction for walking a file tree.
     */
    TOP_DOWN,

    /**
     * Denotes bottom-up direction for walking a file tree.
     */
    BOTTOM_UP
}
