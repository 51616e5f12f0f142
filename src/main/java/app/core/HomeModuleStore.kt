/*
 * Keeps the home-screen module order and visibility in private shared preferences and exposes them
 * as flows. On construction it moves the two legacy comma-separated keys into the single current
 * key. It then builds moduleFlow from the stored keys, adding any configured modules that are
 * missing. The name and state flows both derive from moduleFlow, and saveModules writes the
 * comma-joined format that moduleFlow parses.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import de.talnolor.android.R
import de.talnolor.utils.flow.sharedPreferencesFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class HomeModuleStore(context: Context) {
    private val modulesKey: String
    private val moduleListKey: String
    private val moduleStateListKey: String
    private val preferences: SharedPreferences

    val configuredHomeModules: Array<HomeModuleIntent>
    val moduleFlow: Flow<List<HomeModuleIntent>>
    val moduleNameFlow: Flow<List<TextItem2>>
    val moduleStateFlow: Flow<Collection<TextItem2.Visibility>>

    init {
        val preferenceName = context.getString(R.string.haf_preference_home_screen)
        modulesKey = context.getString(R.string.haf_preference_home_screen_modules)

        // Legacy keys, only read for the migration below.
        moduleListKey = context.getString(R.string.haf_preference_home_screen_module_list)
        moduleStateListKey = context.getString(R.string.haf_preference_home_screen_module_state_list)

        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

        // begin migration
        val legacyModuleNames = preferences.getString(moduleListKey, null)?.let {
            HomeModuleFactory.parseModules(it.split(","))
        }

        // Each legacy state must be the exact name of a Visibility constant, because valueOf
        // throws on any other text.
        val legacyModuleState = preferences.getString(moduleStateListKey, null)
            ?.split(",")
            ?.map { TextItem2.Visibility.valueOf(it) } as ArrayList<TextItem2.Visibility>?

        if (legacyModuleState != null && legacyModuleNames != null) {
            saveModules(legacyModuleNames, legacyModuleState)
            preferences.edit().remove(moduleListKey).remove(moduleStateListKey).apply()
        }
        // end of migration

        // Configured modules, used as fallback and to complete the stored modules.
        configuredHomeModules = AppConfig.getInstance().homeModules


        moduleFlow = preferences.sharedPreferencesFlow(modulesKey) {
            val modules = it.getString(modulesKey, null)
            if (modules != null) {
                // Entries that the resolver maps to null are dropped from the stored list.
                val storedModules = modules.split(",")
                    .asSequence()
                    .mapNotNull(TariffHomeModuleResolver(this))

                // For example, if the stored modules resolve to positions 0 and 2 and the
                // configuration has 0, 1 and 2, only the module at position 1 is appended after
                // the stored ones.
                val defaultModules = configuredHomeModules
                    .filterNot { new ->
                        storedModules.any { old -> old.module.position == new.module.position }
                    }
                    // Append modules that are missing from storedModules, e.g. newly introduced modules.
                    storedModules.plus(defaultModules).toSet()
            } else {
                // When nothing is stored yet, the configured order is used unchanged.
                configuredHomeModules.toSet()
            }
        }.map { it.toList() }.flowOn(Dispatchers.IO)

        moduleNameFlow = moduleFlow
            .map {
                it.map { intent -> intent.module }
            }.flowOn(Dispatchers.Default)

        moduleStateFlow = moduleFlow
            .map {
                it.map { intent -> intent.state }
            }.flowOn(Dispatchers.Default)
    }

    /**
     * states needs at least as many entries as modules, because each module takes the state at its
     * own index; any extra states are ignored.
     */
    fun saveModules(modules: ArrayList<TextItem2>, states: ArrayList<TextItem2.Visibility>) {
        val stateList = states.toList()
        val modulePairs = ArrayList<HomeModuleIntent>(modules.size).apply {
            modules.forEachIndexed { i, it -> add(HomeModuleIntent(it, stateList[i])) }
        }

        // Only each pair's key is written, and apply commits the change asynchronously.
        preferences
            .edit()
            .putString(modulesKey, modulePairs.joinToString(",") { it.key })
            .apply()
    }
}
