package app.extensions

/**
 * This function is used to join a list of strings to a strings representation or null if it is empty.
 * @return joined string of list with "," or null if it is empty
 */
fun List<String>.joinOrNull() = if (isEmpty()) null else joinToString(",")
