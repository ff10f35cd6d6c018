package testing

import stubs.server.BackendStandIn
import java.io.File

/**
 * Points the app at the backend stand-in (the backend.url setting), starting one in this JVM unless
 * the setting already names a running one.
 */
fun useBackendStandIn() {
    if (System.getProperty("backend.url") == null) {
        val server = BackendStandIn.fromFile(File("stubs/server/backend.json")).start(0)
        System.setProperty("backend.url", "http://127.0.0.1:${server.address.port}/")
    }
}
