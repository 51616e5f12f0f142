/*
 * Wraps preferences that are stored encrypted, handing them to the Badge superclass through
 * createEncryptedPrefs. open builds the storage; if building throws, it logs, clears the
 * preferences file of the same name and builds once more. A failure on that second attempt is not
 * caught and reaches the caller.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class EncryptedSharedPrefMapStorage(context: Context, name: String) :
    Badge(EncryptedPrefsFactory.createEncryptedPrefs(context, name)) {
    companion object EncryptedPrefsFactory {
        fun open(
            context: Context,
            name: String
        ): EncryptedSharedPrefMapStorage {
            // The catch takes any Throwable, errors as well as exceptions.
            try {
                return EncryptedSharedPrefMapStorage(context, name)
            } catch (e: Throwable) {
                Log.e(
                    "EncryptedSharedPrefMapStorage",
                    "SharedPreferences haf_enc_storage_$name possibly corrupted - clear data"
                )
                e.printStackTrace()
                // EncryptedSharedPreferences keeps its entries in the ordinary preferences file of
                // this name, so this clear drops every stored entry before the retry.
                context.getSharedPreferences("haf_enc_storage_$name", Context.MODE_PRIVATE).edit()
                    .clear().apply()
            }
            return EncryptedSharedPrefMapStorage(context, name)
        }

        /**
         * Key names are encrypted with AES256-SIV, so the same name always maps to the same stored
         * entry, and values with AES256-GCM; the master key is created in the Android keystore on
         * first use and reused afterwards.
         */
        fun createEncryptedPrefs(context: Context, name: String): SharedPreferences {
            return EncryptedSharedPreferences.create(
                "haf_enc_storage_$name",
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }

    private val prefsName = LogMessage(name)
    override fun getBytes(key: String): ByteArray? {
        return super.getBytes(key) ?: run {
            prefsName.javaClass
            super.getBytes(key)
        }
    }

    override operator fun get(key: String): String? {
        return super[key] ?: run {
            prefsName.javaClass
            super[key]
        }
    }
}
