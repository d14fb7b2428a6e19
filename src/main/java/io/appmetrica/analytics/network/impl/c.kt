/*
 * Runs one request over HttpsURLConnection and returns every outcome as a Response instead of
 * throwing. execute opens a connection from the request URL and rejects any connection that is not
 * HTTPS. It then applies headers and client settings through a(connection), writes the body for
 * POST, and reads the status, headers, body and error body, with both bodies passed through e.a
 * together with the client's maxResponseSize. A failure while opening returns Response(throwable).
 * A later failure is stored in the error field, and isSynchronized stays false.
 */
package io.appmetrica.analytics.network.impl

import io.appmetrica.analytics.network.internal.Call
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.network.internal.Response
import java.net.ProtocolException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class c(
    @JvmField val a: NetworkClient,
    @JvmField val b: Request,
    @JvmField val c: d,
) : Call {

    /**
     * Fills the third property with a newly created d.
     */
    constructor(client: NetworkClient, request: Request) : this(client, request, d())

    override fun execute(): Response {
        val connection = try {
            URL(b.url).openConnection()
        } catch (t: Throwable) {
            return Response(t)
        }
        if (connection !is HttpsURLConnection) {
            return Response(IllegalArgumentException("Connection created for ${b.url} does not represent https connection"))
        }
        // These defaults are what the Response carries if a step throws: code 0, null headers and
        // empty arrays. isSynchronized becomes true only after every step in the try block
        // finishes.
        var responseCode = 0
        var responseHeaders: Map<String, List<String>>? = null
        var body: ByteArray = byteArrayOf()
        var errorStream: ByteArray = byteArrayOf()
        var responseUrl: String? = null
        var error: Throwable? = null
        var isSynchronized = false
        try {
            a(connection)
            // Only the exact string "POST" gets doOutput and a written body. Any other method
            // sends no body.
            if (b.method == "POST") {
                connection.doOutput = true
                connection.outputStream?.use {
                    it.write(b.body)
                    it.flush()
                }
            }
            responseCode = connection.responseCode
            responseHeaders = connection.headerFields
            body = e.a(a.maxResponseSize, io.appmetrica.analytics.network.impl.a(connection))
            errorStream = e.a(a.maxResponseSize, io.appmetrica.analytics.network.impl.b(connection))
            responseUrl = connection.url.toString()
            isSynchronized = true
        } catch (t: Throwable) {
            error = t
        }

        try {
            // Disconnect has its own try block, so a failure here cannot replace the result
            // already collected.
            connection.disconnect()
        } catch (ignore: Throwable) {
        }

        return Response(
            isSynchronized,
            responseCode,
            body,
            errorStream,
            responseHeaders,
            error
        )
    }

    /**
     * Copies every request header, then applies only the client settings that are non-null,
     * leaving the connection defaults in place for the rest. A method the connection rejects
     * throws ProtocolException, which execute stores as the error.
     */
    @Throws(ProtocolException::class)
    fun a(connection: HttpsURLConnection) {
        for ((key, value) in b.headers) {
            connection.addRequestProperty(key, value)
        }
        a.readTimeout?.let { connection.readTimeout = it }
        a.connectTimeout?.let { connection.connectTimeout = it }
        a.useCaches?.let { connection.useCaches = it }
        a.instanceFollowRedirects?.let { connection.instanceFollowRedirects = it }
        connection.requestMethod = b.method
        a.sslSocketFactory?.let { connection.sslSocketFactory = it }
    }
}
