package app.core

/**
 * This pairs a home module with its requested visibility, and equality depends on both fields.
 */
data class HomeModuleIntent(
    val module: TextItem2,
    val state: TextItem2.Visibility,
) {
    /** The stored form "TYPE:VISIBILITY" that TariffHomeModuleResolver reads back. */
    val key: String
        get() = ServiceTypeNames.getTypeName(module.position) + ":" + state.name
}
