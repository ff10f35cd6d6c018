package testing

import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL

/**
 * Signs an account up on the backend stand-in (useBackendStandIn() first) and returns its token,
 * as the app stores it after a signup.
 */
fun signUpOnStandIn(email: String, name: String): String {
    val connection = URL(System.getProperty("backend.url") + "v2/signup").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/json")
    connection.outputStream.use {
        it.write("""{"user":{"email":"$email","password":"secret","name":"$name","language_code":"en"}}""".toByteArray())
    }
    val reply = connection.inputStream.bufferedReader().use { it.readText() }
    return JsonParser.parseString(reply).asJsonObject.getAsJsonObject("data").get("auth_token").asString
}
