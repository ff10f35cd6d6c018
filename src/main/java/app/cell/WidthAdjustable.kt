package app.cell

/**
 * A view whose width can be read and adjusted.
 */
interface WidthAdjustable {
    /**
     * ActionButtonViewHolder maps this to its action button's width.
     */
    var width: Int
}
