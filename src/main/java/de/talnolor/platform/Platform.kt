package de.talnolor.platform

/**
 * The service platform the app runs on.
 */
enum class Platform {
    GOOGLE,
    HUAWEI
}
