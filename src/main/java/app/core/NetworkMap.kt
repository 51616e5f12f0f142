/*
 * Describes one downloadable map package and resolves its local files. An instance comes from
 * server info, from a JSON string, or from kotlinx serialization. The JSON constructor chooses the
 * standard or HD archive, and that choice changes hash, zipUri and the size used for checks.
 * getFileName turns hash or the URIs into a base name. isZipComplete, getDrawable and deleteFiles
 * all use that base name to find the zip and png files in the tiles directory, so changing hash,
 * zipUri or uri moves every path at once.
 */
package app.core

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri

import java.io.File
import java.util.Locale

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import org.json.JSONException
import org.json.JSONObject
import de.talnolor.utils.getDrawableByName

/**
 * Sizes of -1 mean unknown. id defaults to hash only when the caller passes no id.
 */
@Serializable
@SerialName("de.talnolor.data.maps.NetworkMap")
class NetworkMap(
        var hash: String = "",
        var id: String = hash,
        @Serializable(with = FileSerializer::class) var externalDirPath: File? = null,
        var useRetina: Boolean = true,
        var thumbnailUrl: String? = null,
        var tags: List<String> = arrayListOf(),
        var description: String? = null,
        var group: String? = null,
        var creator: String? = null,
        var zipSize: Int = -1,
        var zipHdSize: Int = -1,
        var zipUri: String? = null,
        var uri: String? = null,
        var validFrom: String? = null
) {
    /**
     * Both zipSize and zipHdSize take the server's single zipSize, so getEffectiveZipSize gives
     * the same value whichever resolution is selected. id falls back to hash when the server sends
     * no id.
     */
    @Suppress("unused")
    internal constructor(context: Context, networkMap: ServerInfoNetworkMap) : this(
            hash = "${networkMap.hash}",
            thumbnailUrl = networkMap.thumbnailUri,
            id = "${networkMap.id ?: networkMap.hash}",
            tags = networkMap.tags ?: arrayListOf(),
            description = networkMap.name,
            group = networkMap.group,
            creator = networkMap.creator,
            zipUri = networkMap.zipUri,
            uri = networkMap.uri,
            validFrom = networkMap.validFrom,
            zipHdSize = networkMap.zipSize?.toInt()?:-1,
            zipSize = networkMap.zipSize?.toInt()?:-1
    ) {
        // externalDirPath points at the app's "tiles" external files directory. Every file this
        // class checks or deletes is resolved against it.
        externalDirPath = context.getExternalFilesDir("tiles")
    }

    @Suppress("unused")
    constructor(context: Context, jsonString: String?) : this(externalDirPath = context.getExternalFilesDir("tiles")) {
        // parseJson never throws. A null or malformed string gives an empty object, so every field
        // below takes its opt default.
        val json = parseJson(jsonString)
        // HD tiles on high density screens, or when only HD data is offered
        useRetina = context.resources.displayMetrics.density.let { it >= 2f && json.has("zipHdUri") && json.has("zipHdSize") ||
                !json.has("zipUri") && !json.has("zipSize") }
        // The useRetina expression groups as (density ≥ 2 and HD keys present) or (no standard
        // keys), because && binds tighter than ||. With hash "abc" and useRetina set, this becomes
        // "abc_x2", so HD and standard archives get separate file names.
        hash = json.optString("hash") + if (useRetina) "_x2" else ""

        thumbnailUrl = if (json.has("thumbnailUrl")) json.optString("thumbnailUrl") else null
        // When "id" is missing, id copies the hash that was just suffixed, including "_x2".
        id = json.optString("id", hash)
        tags = json.optJSONArray("tags")?.let {
            val tmpTags = arrayListOf<String>()
            for (i in 0 until it.length()) {
                tmpTags.add(it.optString(i))
            }
            tmpTags
        } ?: arrayListOf()
        // description stays null unless "name" is a JSON object, which is then passed with the
        // context to DescriptionParser.
        description = json.optJSONObject("name")?.let {
            DescriptionParser.localizedText(context, it)
        }
        // optString returns "" for missing keys. group, creator, uri and validFrom therefore end
        // up empty here, not null as in the server constructor.
        group = json.optString("group")
        creator = json.optString("creator")
        // With useRetina and a non-empty "zipHdUri", the HD archive is used. Otherwise zipUri
        // falls back to "zipUri", which may be "".
        zipUri = json.optString("zipHdUri").takeIf { useRetina && it.isNotEmpty() } ?: json.optString("zipUri")
        uri = json.optString("uri")
        validFrom = json.optString("validFrom")
        // optInt gives 0 for a missing size, not -1, so a missing size here stays 0.
        zipSize = json.optInt("zipSize")
        zipHdSize = json.optInt("zipHdSize")
    }

    /**
     * With a zip URI, the name is hash, or else the archive's last segment without its final
     * extension. Without one, it is the last segment of uri, or null if parsing fails.
     */
    fun getFileName(): String? {
        if (hasZipUri()) {
            return if (hash.isNotEmpty()) {
                hash
            } else {
                val baseName = try {
                    Uri.parse(zipUri.orEmpty()).lastPathSegment?.split(".")
                } catch (e: Exception) {
                    null
                }
                if (baseName != null) {
                    // archive name without its extension
                    return (0 until maxOf(baseName.size - 1, 1))
                            .fold("") { acc, i ->
                                acc + "." + baseName[i]
                            }.substring(1)
                }
                return null
            }
        }
        return try {
            Uri.parse(uri).lastPathSegment
        } catch (e: Exception) {
            null
        }
    }

    /** Size of the archive for the selected resolution. */
    fun getEffectiveZipSize(): Int {
        return if (useRetina) zipHdSize else zipSize
    }

    fun getBaseUri(): String? {
        if (uri.isNullOrEmpty()) {
            return null;
        }
        try {
            val parsedUri = Uri.parse(uri);
            val last = parsedUri.lastPathSegment;
            return parsedUri.toString().replace("/$last", "")
        } catch (e: Exception) {
            return null;
        }
    }

    /**
     * validFrom holds digits in YYYYMMDD form. 12340506 splits into 1234, 05 and 06, which are
     * formatted as "1234-05-06" before parsing. Non-numeric text makes toInt throw, and any
     * exception yields null.
     */
    fun getValidFromDate(): CalendarTime? {
        if (validFrom.isNullOrEmpty()) {
            return null
        }
        return try {
            val timeStamp = validFrom?.toInt() ?: -1

            CalendarTime.Parser.parse("%d-%02d-%02d".format(Locale.US,
                    timeStamp / 10000, timeStamp % 10000 / 100, timeStamp % 100))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * True when no archive is expected. Otherwise the zip must exist and its length must equal the
     * size for the selected resolution. With a size of -1, no file length can match.
     */
    fun isZipComplete(): Boolean{
        val file = File(externalDirPath, "${getFileName()}.zip").absolutePath.let { File(it) }
        return !hasZipUri() || file.exists() && file.length() == getEffectiveZipSize().toLong()
    }

    /** True when [zipUri] has both a base path and a file name. */
    fun hasZipUri(): Boolean{
        return null != try { Uri.parse(zipUri.orEmpty()).let {
            it.toString().replace("/${it.lastPathSegment}", "")
        } } catch (e: Exception) { null
        } && null != if (zipUri.orEmpty().isNotEmpty()) try { Uri.parse(zipUri.orEmpty()).lastPathSegment } catch (e: Exception) { null } else null
    }

    /**
     * Tries, in order, a drawable named by uri's last segment via getDrawableByName, then a png
     * with that name in the tiles directory, then a png named by getFileName when an archive
     * exists. These files are resolved from the context, not from externalDirPath.
     */
    fun getDrawable(context: Context): Drawable? {
        var drawable: Drawable? = null
        val lastPathSegment = try {
            Uri.parse(uri)
        } catch (e: Exception) {
            null
        }?.lastPathSegment
        if (lastPathSegment != null) {
            drawable = context.getDrawableByName(lastPathSegment);
            if (drawable == null && !lastPathSegment.isNullOrEmpty()) {
                val thumbnail = File(context.getExternalFilesDir("tiles"), "$lastPathSegment.png")
                if (thumbnail.exists()) {
                    return BitmapDrawable(context.resources, thumbnail.absolutePath)
                }
            }
        }
        // zipMapName only gates the last fallback: it requires the archive URI to have a last
        // segment.
        val zipMapName = if (zipUri.orEmpty().isNotEmpty()) try {
            Uri.parse(zipUri.orEmpty()).lastPathSegment
        } catch (e: Exception) {
            null
        } else null
        if (drawable == null && hasZipUri() && zipMapName != null) {
            val fileName = getFileName()
            if (!fileName.isNullOrEmpty()) {
                val thumbnail = File(context.getExternalFilesDir("tiles"), "$fileName.png")
                if (thumbnail.exists()) {
                    return BitmapDrawable(context.resources, thumbnail.absolutePath);
                }
            }
        }
        return drawable;
    }

    /**
     * Only maps with an archive have files to delete. Each deletion is wrapped separately, so a
     * failure on the zip still lets the png be removed.
     */
    fun deleteFiles() {
        if (hasZipUri()) {
            try {
                File(externalDirPath, "${getFileName()}.zip").absolutePath.let { File(it) }.let {
                    if (it.exists())
                        it.delete()
                }
            } catch (_: Throwable) { }
            try {
                File(externalDirPath, "${getFileName()}.png").let {
                    if (it.exists())
                        it.delete()
                }
            } catch (_: Throwable) { }
        }
    }

    /**
     * Compares every constructor field, including externalDirPath by File equality, which matches
     * the fields hashed in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkMap) return false

        if (hash != other.hash) return false
        if (id != other.id) return false
        if (externalDirPath != other.externalDirPath) return false
        if (useRetina != other.useRetina) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (tags != other.tags) return false
        if (description != other.description) return false
        if (group != other.group) return false
        if (creator != other.creator) return false
        if (zipSize != other.zipSize) return false
        if (zipHdSize != other.zipHdSize) return false
        if (zipUri != other.zipUri) return false
        if (uri != other.uri) return false
        if (validFrom != other.validFrom) return false

        return true
    }

    /**
     * Combines the same fields with the usual multiplier of 31. Null fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = hash.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (externalDirPath?.hashCode() ?: 0)
        result = 31 * result + (if (useRetina) 1 else 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + tags.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (group?.hashCode() ?: 0)
        result = 31 * result + (creator?.hashCode() ?: 0)
        result = 31 * result + zipSize
        result = 31 * result + zipHdSize
        result = 31 * result + (zipUri?.hashCode() ?: 0)
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + (validFrom?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NetworkMap(hash=$hash, id=$id, externalDirPath=$externalDirPath, useRetina=$useRetina, " +
                "thumbnailUrl=$thumbnailUrl, tags=$tags, description=$description, group=$group, creator=$creator, " +
                "zipSize=$zipSize, zipHdSize=$zipHdSize, zipUri=$zipUri, uri=$uri, validFrom=$validFrom)"
    }

    /**
     * Returns an empty JSONObject for null or unparsable input instead of throwing, so callers can
     * use opt* lookups without checks.
     */
    companion object {
        @JvmStatic
        fun parseJson(jsonString: String?): JSONObject {
            return try {
                if (jsonString != null) {
                    JSONObject(jsonString)
                } else {
                    JSONObject()
                }
            } catch (e: JSONException) {
                JSONObject()
            }
        }
    }
}
