package app.logging

/** Returns a new [ErrorLogger] tagged with this object's class name. */
fun <T : Any> T.logger(): ErrorLogger {
    // javaClass is the runtime class, so a subclass gets its own name as tag. Each call creates a
    // new logger.
    return ErrorLogger(this.javaClass)
}
