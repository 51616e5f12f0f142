package app.core

/**
 * Function object returning a TariffInfoBox's toSection, which may be null.
 */
object ItemGetterLambda : (TariffInfoBox) -> Any? {
    override fun invoke(tariffInfoBox: TariffInfoBox): Any? {
        return tariffInfoBox.toSection
    }
}
