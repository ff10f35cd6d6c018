package testing

import stubs.server.BackendStandIn
import java.io.File

/** The backend stand-in of this JVM (stubs/server), so a test can look at the accounts it keeps. */
val backend: BackendStandIn by lazy {
    BackendStandIn.fromFile(File("stubs/server/backend.json")).also {
        System.setProperty("backend.url", "http://127.0.0.1:${it.start(0).address.port}/")
    }
}

/** Points the app at the backend stand-in (the backend.url setting), unless the setting already names a running one. */
fun useBackendStandIn() {
    if (System.getProperty("backend.url") == null) backend
}

/** A field of the stand-in's account with [email], read the way the stand-in keeps it. */
fun accountField(email: String, name: String): Any? = synchronized(backend) {
    val accounts = BackendStandIn::class.java.getDeclaredField("accounts").apply { isAccessible = true }
    val account = (accounts.get(backend) as Map<*, *>).values.firstOrNull {
        val user = it!!.javaClass.getDeclaredField("user").apply { isAccessible = true }.get(it)
        user.toString().contains("\"$email\"")
    } ?: return null
    account.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(account)
}

/** What the entitlement sync stores for a free meditation: its audio URL (the stand-in's media file) and checksum. */
fun entitle(id: String) = db {
    val md5 = java.security.MessageDigest.getInstance("MD5").digest(File("stubs/server/media/silence.wav").readBytes())
        .joinToString("") { "%02x".format(it) }
    openHelper.writableDatabase.execSQL("INSERT OR REPLACE INTO payments_meditation (id, audio_url, audio_checksum) VALUES (?, ?, ?)",
        arrayOf(id, System.getProperty("backend.url") + "media/silence.wav", md5))
}
