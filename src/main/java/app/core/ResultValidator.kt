package app.core

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceError

/**
 * Validates HCI results.
 */
abstract class ResultValidator {

    /**
     * Parses the given result and returns the parsed result.
     */
    abstract fun parse(result: HCIResult): StringPair

    companion object {

        /**
         * Checks that the given result is not null and non empty.
         */
        fun checkNotEmpty(result: HCIResult?) {
            // Throws IllegalArgumentException for null and for a result with no service entries.
            require(result != null && result.svcResL.size != 0) { "HCIResult must not be null" }
        }

        /**
         * Checks that the [result] does not contain any errors.
         */
        fun checkNoServiceErrors(result: HCIResult) {
            // One entry whose err is not OK fails the whole result. An empty list passes.
            require(result.svcResL.none {
                it.err != HCIServiceError.OK
            }) { "HCI service error" }
        }
    }
}
