/*
 * Reads the stored token and returns the "uuid" field of its Base64-encoded middle segment, parsed
 * with Gson. A missing token, an undecodable segment or bad or missing JSON is logged and gives
 * null, never an exception.
 */
package app.billing2

import app.TokenStore
import app.logging.ErrorLogger
import app.logging.logger
import com.google.gson.Gson
import com.google.gson.JsonObject
import okio.ByteString.Companion.decodeBase64

class UuidProvider(
        private val keyStore: TokenStore
){

	private val logger: ErrorLogger = logger()

	fun getUuid(): String? {
		val token = keyStore.getToken()

		return if (token.isNullOrBlank()) {
			logger.warn("No token found, no UUID to provide")
			null
		} else {
			uuidFromToken(token)
		}
	}

	private fun uuidFromToken(token: String): String? {

		// For "a.b.c" this gives "b"; a token with no dot is used whole.
		val payload = token.substringAfter(".").substringBefore(".")

		// Tokens are Base64 encoded...
		val json = payload.decodeBase64()?.utf8()
		return if (json == null) {
			logger.error("Couldn't Base64 decode $payload")
			null
		} else {
			parseUuid(json)
		}

	}

	private fun parseUuid(json: String): String? {

		// every token should have a uuid entry
		return try {
			Gson().fromJson(json, JsonObject::class.java).get("uuid").asString
		} catch (e: Exception) {
			logger.error("Unable to create JSON and extract \"uuid\" out of $json\\n$e")
			null
		}
	}

}
