/*
 * Sends each API call as one HttpURLConnection request under the workspace path and converts JSON
 * through the shared Moshi. Every public method goes through request(), which writes an optional
 * UTF-8 body, turns a status of 400 or more into HttpException and returns the body text. The two
 * reading calls then hand that text to parse(). Calls share no mutable state: each one opens and
 * disconnects its own connection.
 */
package com.talsano.surveys.infrastructure.network

import com.squareup.moshi.JsonAdapter
import com.talsano.surveys.entities.survey.AnsweredSurveyPoint
import com.talsano.surveys.infrastructure.serialization.MoshiProvider
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL

/**
 * Blocking JSON client of the survey API for one workspace; call it off the main thread.
 * A status of 400 or more throws HttpException; transport failures (IOException) pass through
 * unchanged, so callers keep the item for a later retry.
 */
class TalsanoApi(baseUrl: String, workspaceKey: String) {
    /**
     * Trailing slashes are trimmed, so a base URL ending in "/" does not give a double slash
     * before "workspaces".
     */
    private val workspaceUrl = baseUrl.trimEnd('/') + "/workspaces/" + workspaceKey
    private val configAdapter = MoshiProvider.moshi.adapter(ConfigResponse::class.java)
    /**
     * The adapters are looked up once per client, not on every call.
     */
    private val answerAdapter = MoshiProvider.moshi.adapter(AnsweredSurveyPoint::class.java)
    private val visitorAdapter = MoshiProvider.moshi.adapter(SendSurveyStatusResponse::class.java)

    @Throws(HttpException::class, ProtocolException::class)
    fun loadConfig(): ConfigResponse = parse(configAdapter, request("GET", "/config", null))

    @Throws(HttpException::class, ProtocolException::class)
    fun sendInstalledEvent() {
        request("POST", "/installed", "{}")
    }

    @Throws(HttpException::class, ProtocolException::class)
    fun sendSurveySeenEvent(surveyId: String, seen: Boolean) {
        // The flag goes straight into the JSON text, giving {"seen":true} or {"seen":false}.
        request("POST", "/surveys/$surveyId/seen", "{\"seen\":$seen}")
    }

    @Throws(HttpException::class, ProtocolException::class)
    fun sendAnswer(point: AnsweredSurveyPoint) {
        request("POST", "/responses", answerAdapter.toJson(point))
    }

    @Throws(HttpException::class, ProtocolException::class)
    fun sendGetVisitorData(visitorId: Long?): SendSurveyStatusResponse =
        parse(visitorAdapter, request("GET", "/visitors/$visitorId", null))

    /**
     * Moshi returns null when the body is the JSON literal null; that case becomes a
     * ProtocolException, so callers always get a value.
     */
    private fun <T> parse(adapter: JsonAdapter<T>, body: String): T =
        adapter.fromJson(body) ?: throw ProtocolException("Empty JSON response")

    private fun request(method: String, path: String, body: String?): String {
        val connection = URL(workspaceUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.setRequestProperty("Accept", JSON_TYPE)
            if (body != null) {
                val bytes = body.toByteArray(Charsets.UTF_8)
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", JSON_TYPE)
                // The body's length is known in advance, so it is sent with a fixed Content-Length
                // rather than buffered or chunked.
                connection.setFixedLengthStreamingMode(bytes.size)
                connection.outputStream.use { it.write(bytes) }
            }
            // Reading the code sends the request and waits for the status line, bounded by the
            // read timeout.
            val code = connection.responseCode
            if (code >= 400) {
                // The error body may be missing or blank; in that case the status line's reason
                // phrase becomes the message.
                val error = connection.errorStream?.use { it.readBytes().toString(Charsets.UTF_8) }
                throw HttpException(code, if (error.isNullOrBlank()) connection.responseMessage else error)
            }
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            // Runs on success and on every exception, so no connection is left open.
            connection.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MILLIS = 15_000
        const val JSON_TYPE = "application/json; charset=utf-8"
    }
}
