/*
 * Stores a Bitmap as a single string for kotlinx.serialization: the PNG bytes encoded as Base64
 * without line breaks. deserialize reverses both steps. PNG is lossless, so the pixel data comes
 * back unchanged.
 */
package de.talnolor.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.io.ByteArrayOutputStream

/**
 * Writes a bitmap as a Base64 encoded PNG.
 */
object BitmapSerializer : KSerializer<Bitmap> {
    /**
     * Declared as a string primitive, so formats write a plain string value.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Bitmap", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Bitmap) {
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 does not change the output.
        value.compress(Bitmap.CompressFormat.PNG, 100, out)
        // NO_WRAP keeps the string on one line, and decoding uses the same flag.
        encoder.encodeString(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
    }

    override fun deserialize(decoder: Decoder): Bitmap {
        val bytes = Base64.decode(decoder.decodeString(), Base64.NO_WRAP)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
