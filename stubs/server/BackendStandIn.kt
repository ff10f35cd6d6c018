// Stand-in for the app's own backend, which can't be had here: a small HTTP server (JDK httpserver +
// Gson) that serves every endpoint app.network.ApiService calls, keeping accounts in memory and
// taking its content from backend.json beside this file. Billing is not rebuilt: receipts are
// answered unpaid. Start it from the README command; tests start it in-process.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class BackendStandIn(private val data: JsonObject, private val mediaDir: File) {

    private class Account(val id: String, val user: JsonObject) {
        var passwordHash: String? = null
        var fbToken: String? = null
        val segments = mutableSetOf<String>()
        val activities = mutableListOf<Pair<Long, JsonObject>>() // received at, activity
        val favorites = linkedMapOf<String, JsonObject>()
        val deviceIds = mutableMapOf<String, String>() // "adid" / "gps_adid" -> id
        val pushTokens = mutableSetOf<String>()
        val passwordResets = mutableListOf<Long>()
    }

    private class Call(val exchange: HttpExchange, val account: Account?) {
        val method: String = exchange.requestMethod
        val path: String = exchange.requestURI.rawPath.trimStart('/')
        val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split('&')
            .filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body: JsonObject by lazy {
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        }
        val baseUrl get() = "http://${exchange.requestHeaders.getFirst("Host")}/"
    }

    private class Reply(val code: Int, val body: JsonElement?, val text: String = "")

    private val gson = Gson()
    private val accounts = mutableMapOf<String, Account>()
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }

    /** Starts serving on [port] of this machine's loopback address (0 picks a free port). */
    fun start(port: Int): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
            start()
        }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        if (path.startsWith("/media/")) return serveMedia(exchange, path.removePrefix("/media/"))
        val reply = synchronized(this) {
            try {
                route(Call(exchange, accountOf(exchange)))
            } catch (e: RuntimeException) {
                Reply(400, null, "Bad request: $e")
            }
        }
        send(exchange, reply)
    }

    private fun route(call: Call): Reply {
        val path = call.path
        // Endpoints that work without an account
        when ("${call.method} $path") {
            "POST v2/signup" -> return signup(call.body.getAsJsonObject("user"))
            "POST v2/login" -> return login(call.body.getAsJsonObject("auth"))
            "POST v2/forgot" -> return forgotPassword(call.body.string("email"))
            "GET v2/faq" -> return dataResponse("HelpArticle" to content("help_articles", call))
            "GET v2.1.0/coach" -> return coach(call)
            "GET v2/packages" -> return dataResponse("Package" to packages(call))
            "GET ab/client/fetch" -> return abCampaigns(call.query.getValue("uid"))
        }
        CONTENT[path]?.let { key -> if (call.method == "GET") return Reply(200, list(content(key, call))) }
        val account = call.account ?: return Reply(401, null, "Missing or invalid token")
        val favorite = path.removePrefix("v4.0/me/favorites/")
        return when ("${call.method} $path") {
            "GET v2/me" -> dataResponse("User" to listOf(account.user))
            "PUT v2/me" -> updateMe(account, call.body.getAsJsonObject("user"))
            "GET v2/me/token/refresh" -> Reply(200, tokenData(account))
            "GET v2/me/activities" -> {
                val since = call.query["since"]?.toLong() ?: -1
                dataResponse("Activity" to account.activities.filter { it.first >= since }.map { it.second })
            }
            "POST v2/me/activities" -> {
                val activity = call.body.getAsJsonObject("activity")
                account.activities.removeAll { it.second.string("id") == activity.string("id") }
                account.activities += System.currentTimeMillis() to activity
                Reply(201, null)
            }
            "POST v2/me/device_ids" -> {
                call.body.entrySet().forEach { (kind, id) -> account.deviceIds[kind] = id.asString }
                Reply(201, null)
            }
            "POST v2/me/push_tokens" -> Reply(201, null).also { account.pushTokens += call.body.string("push_token")!! }
            "DELETE v2/me/push_tokens" ->
                if (account.pushTokens.remove(call.body.string("push_token"))) Reply(204, null) else Reply(404, null)
            "GET v2/me/segments" -> dataResponse("Segment" to account.segments.map { JsonObject().apply { addProperty("id", it) } })
            "POST v4.0/me/subscriptions/unlock_core_library_content" ->
                Reply(200, null, "unlocked").also { account.segments += data.string("core_library_segment")!! }
            "PUT v2/payments/validate" -> entitlements(account, call)
            // Billing is not rebuilt: no receipt is ever taken as paid.
            "POST v2/payments" -> Reply(402, null, "Receipt not validated: this stand-in takes no payments")
            "GET v4.0/me/favorites" -> Reply(200, list(account.favorites.values.toList()))
            "POST v4.0/me/favorites" -> {
                val new = call.body
                account.favorites[new.string("id")!!] = new
                Reply(201, JsonObject().apply { add("data", new) })
            }
            "DELETE v4.0/me/favorites/$favorite" ->
                if (account.favorites.remove(favorite) != null) Reply(204, null) else Reply(404, null)
            else -> Reply(404, null, "No such endpoint: ${call.method} $path")
        }
    }

    private fun signup(user: JsonObject): Reply {
        val fbToken = user.string("fb_token")
        if (fbToken != null) {
            // Sign-in services are not rebuilt: the sign-in token itself names the account.
            val account = accounts.values.find { it.fbToken == fbToken }
                ?: newAccount(null, user.string("language_code")).also { it.fbToken = fbToken }
            return Reply(201, tokenData(account))
        }
        val email = user.string("email")?.lowercase()
        val password = user.string("password")
        if (email.isNullOrBlank() || password.isNullOrEmpty()) return Reply(422, null, "email and password are required")
        if (accounts.values.any { it.user.string("email") == email }) return Reply(422, null, "email is taken")
        val account = newAccount(email, user.string("language_code"))
        account.user.addProperty("name", user.string("name"))
        account.passwordHash = hash(account.id, password)
        return Reply(201, tokenData(account))
    }

    private fun newAccount(email: String?, language: String?): Account {
        val id = UUID.randomUUID().toString()
        val user = JsonObject().apply {
            addProperty("id", id)
            addProperty("email", email)
            addProperty("name", null as String?)
            addProperty("language_code", language)
            addProperty("double_opt_in_requested", false)
        }
        return Account(id, user).also {
            it.segments += data.getAsJsonArray("default_segments").map { s -> s.asString }
            accounts[id] = it
        }
    }

    private fun login(auth: JsonObject): Reply {
        val email = auth.string("email")?.lowercase()
        val account = accounts.values.find { it.user.string("email") == email }
        if (account == null || account.passwordHash != hash(account.id, auth.string("password") ?: ""))
            return Reply(401, null, "Wrong email or password")
        return Reply(200, tokenData(account))
    }

    private fun forgotPassword(email: String?): Reply {
        accounts.values.find { it.user.string("email") == email?.lowercase() }
            ?.passwordResets?.add(System.currentTimeMillis())
        // The same answer whether or not the address is known.
        return Reply(200, null, "If the address is known, a reset mail is on its way")
    }

    private fun updateMe(account: Account, user: JsonObject): Reply {
        val email = user.string("email")?.lowercase()
        if (email != null && accounts.values.any { it !== account && it.user.string("email") == email }) return Reply(422, null, "email is taken")
        user.entrySet().filter { it.key != "id" }
            .forEach { (key, value) -> account.user.add(key, value) }
        email?.let { account.user.addProperty("email", it) }
        return dataResponse("User" to listOf(account.user))
    }

    /** Free packages are the account's; premium ones would need a paid receipt, which is never taken. */
    private fun packages(call: Call): List<JsonObject> = content("packages", call).onEach {
        it.addProperty("is_enrolled", call.account != null && it.get("is_premium")?.asBoolean != true)
    }

    private fun entitlements(account: Account, call: Call): Reply {
        val enrolled = packages(call).filter { it.get("is_enrolled").asBoolean }
        // Media of the free meditations the account can see; premium ones stay locked.
        val meditations = visible(data.getAsJsonArray("meditations"), account.segments)
            .filter { it.get("premium")?.asBoolean != true }
            .map {
                JsonObject().apply {
                    addProperty("id", it.string("id"))
                    addProperty("audio_url", call.baseUrl + it.string("audio"))
                    addProperty("audio_md5", mediaMd5(it.string("audio")!!))
                    val video = it.string("video")
                    addProperty("video_url", video?.let { v -> call.baseUrl + v })
                    addProperty("video_md5", video?.let(::mediaMd5))
                }
            }
        return dataResponse("Package" to enrolled, "Meditation" to meditations)
    }

    private fun coach(call: Call): Reply {
        val coach = data.getAsJsonObject("coach")
        return dataResponse(*coach.keySet().map { type -> type to localize(coach.getAsJsonArray(type), call) }.toTypedArray())
    }

    /** Campaigns for the account that registered [uid] as its device id, by its segments. */
    private fun abCampaigns(uid: String): Reply {
        val segments = accounts.values.find { uid in it.deviceIds.values }?.segments ?: emptySet()
        return dataResponse("ABCampaign" to visible(data.getAsJsonArray("ab_campaigns"), segments).map { strip(it) })
    }

    /**
     * Items of the data file's list [key] in the request's language, limited to the segments the
     * request names (an item without "segment" is for everyone).
     */
    private fun content(key: String, call: Call): List<JsonObject> {
        val segments = call.query["segments"]?.split(',')?.toSet() ?: emptySet()
        return localize(JsonArray().apply { visible(data.getAsJsonArray(key), segments).forEach { add(it) } }, call)
    }

    private fun visible(items: JsonArray, segments: Set<String>): List<JsonObject> =
        items.map { it.asJsonObject }.filter { it.string("segment")?.let { s -> s in segments } ?: true }

    /**
     * Picks each translated text ({"en": …, "de": …}) in the request's language and drops items
     * not translated into it; "media/…" paths become URLs of this server.
     */
    private fun localize(items: JsonArray, call: Call): List<JsonObject> {
        val lang = call.query["lang"] ?: call.account?.user?.string("language_code") ?: "en"
        return items.mapNotNull { item ->
            val out = JsonObject()
            for ((key, value) in strip(item.asJsonObject).entrySet()) {
                out.add(key, when {
                    value.isJsonObject && value.asJsonObject.keySet().let { it.isNotEmpty() && LANGUAGES.containsAll(it) } ->
                        value.asJsonObject.get(lang) ?: return@mapNotNull null
                    else -> withUrls(value, call.baseUrl)
                })
            }
            out
        }
    }

    private fun withUrls(value: JsonElement, baseUrl: String): JsonElement = when {
        value.isJsonPrimitive && value.asString.startsWith("media/") -> gson.toJsonTree(baseUrl + value.asString)
        value.isJsonObject -> JsonObject().also { o -> value.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, withUrls(v, baseUrl)) } }
        else -> value
    }

    /** Drops this server's own keys, which the app doesn't read. */
    private fun strip(item: JsonObject) = item.deepCopy().apply { remove("segment"); remove("premium"); remove("audio"); remove("video") }

    private fun serveMedia(exchange: HttpExchange, name: String) {
        val file = File(mediaDir, name)
        if (name.contains('/') || name.startsWith(".") || !file.isFile) return send(exchange, Reply(404, null))
        exchange.responseHeaders.add("Content-Type", MEDIA_TYPES[file.extension] ?: "application/octet-stream")
        exchange.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(exchange.responseBody) }
    }

    /** GET answers carry an ETag; a request that sends it back as If-None-Match gets 304. */
    private fun send(exchange: HttpExchange, reply: Reply) {
        val isJson = reply.body != null
        var code = reply.code
        var bytes = (if (isJson) gson.toJson(reply.body) else reply.text).toByteArray()
        if (exchange.requestMethod == "GET" && code == 200) {
            val etag = "\"${md5(bytes)}\""
            exchange.responseHeaders.add("ETag", etag)
            if (exchange.requestHeaders.getFirst("If-None-Match") == etag) {
                code = 304
                bytes = ByteArray(0)
            }
        }
        exchange.responseHeaders.add("Content-Type", if (isJson) "application/json" else "text/plain; charset=utf-8")
        val noBody = bytes.isEmpty() || code == 204 || code == 304
        exchange.sendResponseHeaders(code, if (noBody) -1 else bytes.size.toLong())
        if (!noBody) exchange.responseBody.write(bytes)
    }

    private fun dataResponse(vararg items: Pair<String, List<JsonObject>>) = Reply(200, JsonObject().apply {
        add("data", JsonArray().apply {
            items.forEach { (type, objects) ->
                add(JsonObject().apply {
                    addProperty("objectType", type)
                    addProperty("changeOperation", "update")
                    add("objects", JsonArray().apply { objects.forEach { add(it) } })
                })
            }
        })
    })

    private fun list(items: List<JsonObject>) = JsonObject().apply { add("data", JsonArray().apply { items.forEach { add(it) } }) }

    // A JWT (HS256) whose payload carries the account's uuid, as the app's TokenRefresher reads it.
    private fun tokenData(account: Account): JsonObject {
        val header = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = b64("""{"uuid":"${account.id}","iat":${System.currentTimeMillis() / 1000}}""".toByteArray())
        val token = "$header.$payload.${b64(sign("$header.$payload"))}"
        return JsonObject().apply { add("data", JsonObject().apply { addProperty("auth_token", token) }) }
    }

    private fun accountOf(exchange: HttpExchange): Account? {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: return null
        val parts = token.split('.')
        if (parts.size != 3 || !MessageDigest.isEqual(b64(sign("${parts[0]}.${parts[1]}")).toByteArray(), parts[2].toByteArray())) return null
        val payload = JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
        return accounts[payload.string("uuid")]
    }

    private fun sign(text: String) = Mac.getInstance("HmacSHA256")
        .apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(text.toByteArray())

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun hash(salt: String, password: String) =
        b64(MessageDigest.getInstance("SHA-256").digest("$salt:$password".toByteArray()))

    /** The checksum of a media file, named as backend.json names it ("media/…"). */
    private fun mediaMd5(path: String) = md5(File(mediaDir, path.removePrefix("media/")).readBytes())

    private fun md5(bytes: ByteArray) =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun JsonObject.string(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    companion object {
        private val LANGUAGES = setOf("en", "de", "fr", "nl")
        private val MEDIA_TYPES = mapOf("wav" to "audio/wav", "png" to "image/png")
        private val CONTENT = mapOf(
            "v4.1.0/content/content_tags" to "content_tags",
            "v4.0/content/meditations" to "meditations",
            "v4.1.0/content/partner_programs" to "partner_programs",
            "v4.0/content/tags" to "tags",
            "v4.0/content/courses" to "courses",
            "v4.0/content/topics" to "topics",
            "v4.0/content/aliases" to "aliases",
        )

        /** Reads the data file; media files lie in media/ beside it. */
        fun fromFile(dataFile: File) =
            BackendStandIn(JsonParser.parseString(dataFile.readText()).asJsonObject, File(dataFile.parentFile, "media"))

        /** Arguments: port (default 8080), data file (default stubs/server/backend.json). */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: 8080
            val server = fromFile(File(args.getOrNull(1) ?: "stubs/server/backend.json")).start(port)
            println("Backend stand-in on http://127.0.0.1:${server.address.port}/ " +
                "(point the app at it with -Dbackend.url=http://127.0.0.1:${server.address.port}/)")
        }
    }
}
