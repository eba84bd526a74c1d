/*
 * Runs one GET request on a background thread and reports the result to the listener on the main
 * thread. The listener gets null when the server answers 200 or 404, and gets the exception
 * otherwise.
 */
package app.data

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Url Check Thread
 *
 * Checks url status code is 200 or 404
 */
class UrlCheckThread(private val client: SingletonHolder, private val listener: (Exception?) -> Unit) : Thread() {
    override fun run() {
        var connection: HttpURLConnection? = null
        try {
            val urlString = "https://google.com/test"
            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            val responseCode = connection.responseCode
            // Both 200 and 404 count as reachable. Any other code, such as 500, becomes an
            // IOException, so the catch block reports it like a network failure.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NOT_FOUND) {
                Log.e("REQUEST FAIL", "$urlString Status = $responseCode")
                throw IOException("$urlString Status = $responseCode")
            } else {
                Handler(Looper.getMainLooper()).post {
                    listener(null)
                }
            }
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post {
                listener(e)
            }
        } finally {
            // Runs on success and on failure. It does nothing when the connection was never
            // assigned.
            connection?.disconnect()
        }
    }
}
