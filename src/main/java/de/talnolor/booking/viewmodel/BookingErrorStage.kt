package de.talnolor.booking.viewmodel

/**
 * What the user can do about a failed booking.
 */
enum class BookingErrorStage {
    TRY_AGAIN_LATER,
    MISSING_PROFILE_DATA,
    MISSING_VALIDATION,
    MISSING_TERMS_CONDITIONS,
}
