/*
 * Picks a local PDF file name from a path or URL, using its last slash-separated segment or a
 * timestamp name.
 */
package com.sellelio.live.utils

object MyPathUtils {
    fun pdfPath(str: String): String? {
        var name: String
        try {
            val split = str.split("/").toTypedArray()
            name = split[split.size - 1]
            // Names longer than ten characters become "<current millis>.pdf".
            if (name.length > 10) {
                name = System.currentTimeMillis().toString() + ".pdf"
            } else {
                // If "pdf?" is absent the name is kept as it is.
                val index = name.indexOf("pdf?")
                // Adding 3 keeps "pdf" and drops the query, so "a.pdf?x=1" becomes "a.pdf".
                if (index >= 0) name = name.substring(0, index + 3)
            }
        } catch (e: Exception) {
            name = System.currentTimeMillis().toString() + ".pdf"
        }
        return name
    }
}
