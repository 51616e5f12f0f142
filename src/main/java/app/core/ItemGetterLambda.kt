package app.core

/**
 * Function object returning a TariffInfoBoxDefinition's toSection, which may be null.
 */
object ItemGetterLambda : (TariffInfoBoxDefinition) -> Any? {
    override fun invoke(tariffInfoBox: TariffInfoBoxDefinition): Any? {
        return tariffInfoBox.toSection
    }
}
