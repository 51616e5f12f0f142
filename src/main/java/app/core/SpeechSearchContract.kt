/*
 * Starts speech recognition with no input and returns the recognized text, or null.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.result.contract.ActivityResultContract
class SpeechSearchContract : ActivityResultContract<Void?, String?>() {
    override fun createIntent(context: Context, input: Void?): Intent {
        return de.talnolor.utils.getSpeechIntent("web_search")
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // Recognizers list candidates best first, so only the top one is kept; an empty or
            // missing list gives null, as does a cancelled result.
            return intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.firstOrNull()
        }
        return null
    }
}
