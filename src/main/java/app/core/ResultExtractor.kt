package app.core

/**
 * Extracts the result of the given info box definition.
 *
 * @param infoBoxDefinition The info box definition to read the result from.
 * @return The extracted result.
 */
internal object ResultExtractor : (TariffInfoBoxDefinition) -> Any? {
    /**
     * Passes on whatever result() returns, null included.
     */
    override fun invoke(infoBoxDefinition: TariffInfoBoxDefinition) = infoBoxDefinition.result()
}
