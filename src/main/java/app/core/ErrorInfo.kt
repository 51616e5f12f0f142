package app.core

/**
 * Stores information about an error.
 * @property type Type of the underlying error
 * @property code Read from "taxi_deutschland" task status if available
 * @property message Read from "taxi_deutschland" task vs status if available
 */
class ErrorInfo(
    val type: TicketUsageStatus,
    val code: String? = null,
    val message: String? = null
) {
    /**
     * Builds ErrorInfo objects out of usage DTOs.
     */
    class UsageErrorFactory {
        /**
         * Companion of the nested class, so callers use UsageErrorFactory.fromUsage.
         */
        companion object {

            /**
             * Format the [usageDto] into a ErrorInfo.
             * Task status values are only taken over for taxi_deutschland usages.
             */
            fun fromUsage(usageDto: TierUsageBase): ErrorInfo {
                // Task status fields are taken only for this usage code. All other usages carry
                // just the status.
                return if (usageDto.getCode() == "taxi_deutschland") {
                    // The safe cast gives null code and message when the options or properties are
                    // missing or of another type.
                    ErrorInfo(
                        usageDto.getStatus(),
                        (usageDto.getOptions()?.properties as? GefosStateProperties)?.taskStatus,
                        (usageDto.getOptions()?.properties as? GefosStateProperties)?.taskVsStatus
                    )
                } else {
                    ErrorInfo(usageDto.getStatus())
                }
            }
        }
    }

    companion object {
        /**
         * A single shared instance with type UNKNOWN, this code and no message.
         */
        val NETWORK_ERROR: ErrorInfo = ErrorInfo(TicketUsageStatus.UNKNOWN, "NETWORK_ERROR")
    }
}
