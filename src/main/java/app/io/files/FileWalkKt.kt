package app.io.files

import java.io.File

/**
 * Returns a [FileWalk] over this file using the specified walking [direction].
 */
public fun File.walk(direction: WalkDirection): FileWalk =
    FileWalk(this, direction)

/**
 * Returns a [FileWalk] over this file in [WalkDirection.BOTTOM_UP] direction.
 */
public fun File.walkBottomUp(): FileWalk =
    walk(WalkDirection.BOTTOM_UP)
