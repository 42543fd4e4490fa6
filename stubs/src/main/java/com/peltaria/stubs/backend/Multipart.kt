// Stand-in part of the backend replacement (see BackendServer): reads multipart/form-data bodies
// (the backup upload line sends the file that way).
package com.peltaria.stubs.backend

object Multipart {

    class Part(val name: String, val fileName: String?, val data: ByteArray)

    fun parse(contentType: String, body: ByteArray): List<Part> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() } ?: return emptyList()
        val delimiter = "--$boundary".toByteArray()
        val parts = mutableListOf<Part>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val headerStart = start + delimiter.size
            if (headerStart + 2 <= body.size && body[headerStart] == '-'.code.toByte() && body[headerStart + 1] == '-'.code.toByte()) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
            if (headerEnd < 0) break
            val next = indexOf(body, delimiter, headerEnd + 4)
            if (next < 0) break
            val headers = String(body, headerStart, headerEnd - headerStart)
            val disposition = headers.lines().firstOrNull { it.lowercase().startsWith("content-disposition") }.orEmpty()
            val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1).orEmpty()
            val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            // The data ends before the CRLF that precedes the next delimiter.
            parts.add(Part(name, fileName, body.copyOfRange(headerEnd + 4, next - 2)))
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }
}
