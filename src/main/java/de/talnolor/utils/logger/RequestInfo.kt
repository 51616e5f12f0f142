package de.talnolor.utils.logger

import de.talnolor.utils.extension.flatten
import de.talnolor.utils.extension.toMap
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

/**
 * Object containing Request Information for storing and loading.
 */
data class RequestInfo(val time: String,
                       val url: String,
                       val httpMethod: String,
                       val headers: Map<String, String?>?) {

    /**
     * Write the RequestInfo into a file
     */
    @Throws(IOException::class)
    fun write(file: File) {
        FileWriter(file).use {
            it.write(time + '\n' +
                    url + '\n' +
                    httpMethod + '\n'
            )
            headers?.run { it.write(flatten()) }
        }
    }

    companion object {

        /**
         * Read a RequestInfo from a file
         */
        @Throws(FileNotFoundException::class)
        fun read(file: File): RequestInfo {
            FileReader(file).use {
                val list = it.readLines()
                // Only the three fixed lines are required; a file written with null headers has
                // exactly three, so toMap gets an empty sub-list.
                if (list.size < 3) throw IllegalArgumentException("$file cannot be read as RequestInfo")
                return RequestInfo(list[0], list[1], list[2], list.subList(3, list.size).toMap())
            }
        }
    }

}
