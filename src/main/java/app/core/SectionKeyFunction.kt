/*
 * Builds a key from the type name for the module's position and the state's name, joined by a
 * colon.
 */
package app.core

object SectionKeyFunction: (HomeModuleIntent) -> String {
    override fun invoke(intent: HomeModuleIntent): String {
        return ServiceTypeNames.getTypeName(intent.module.position)+":"+intent.state.name
    }

}
