/*
 * Turns an id like "module:visibility" into a HomeModuleIntent, only when some configured module's
 * type name equals the part before the colon.
 */
package app.core

class TariffHomeModuleResolver(val owner: HomeModuleStore) : (String) -> HomeModuleIntent? {

    override fun invoke(internalId: String): HomeModuleIntent? {
        val split = internalId.split(":")
        if (owner.configuredHomeModules.any { ServiceTypeNames.getTypeName(it.module.position) == split[0] }) {
            val module = split[0]
            val visibility = split[1]

            // An unknown visibility name makes valueOf throw; an unparsable module yields null.
            return HomeModuleFactory.parseModule(module)?.let { HomeModuleIntent(it, TextItem2.Visibility.valueOf(visibility)) }
        }

        return null
    }
}
