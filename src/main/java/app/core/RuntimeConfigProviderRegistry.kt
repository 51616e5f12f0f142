/*
 * Process-wide registry that maps keys to ValueProviders and resolves values through them.
 * Providers are added explicitly or found by scanning string resources whose name has a fixed
 * prefix and whose value is a class name.
 */
package app.core

import android.content.Context
import android.os.Bundle
import de.talnolor.android.R
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

object RuntimeConfigProviderRegistry {

	private val providers = HashMap<String, ValueProvider<*>>()

	suspend fun resolveValue(context: Context, key: String): Any? =
		resolveProvidedValue<Any>(context, key, null)

	/**
	 * The cast is unchecked, so a wrong T fails where the value is used, and a missing key yields
	 * null.
	 */
	@Suppress("UNCHECKED_CAST")
	suspend fun <T> resolveProvidedValue(context: Context, key: String, bundle: Bundle?): T? =
		providers[key]?.getValue(context, bundle) as T?

	fun register(provider: ValueProvider<*>) {
		// A provider with an existing key replaces the previous one.
		providers[provider.key] = provider
	}

	fun unregister(provider: ValueProvider<*>) {
		// Removes by key, so a different instance holding the same key is removed too.
		providers.remove(provider.key)
	}

	fun hasAuthToken() = providers.containsKey("de.talnolor.auth.TOKEN")

	/**
	 * Registers all [ValueProvider]s by using a reflection hack.
	 */
	fun registerProvidersFromResources(context: Context) {
		// Only directly declared interfaces are checked, and newInstance needs a public
		// no-argument constructor.
		R.string::class.java.fields
			.filter { field ->
				field.name.startsWith("haf_class_name_runtime_config_provider_")
			}
			.map { stringRes ->
				context.getString((stringRes.tryGetValue(null) ?: 0) as Int).tryGetClass()
			}.filter { clazz ->
				clazz?.interfaces?.any { iface ->
					iface.name == ValueProvider::class.java.name
				} == true
			}.forEach { providerClass ->
				val provider = providerClass!!.newInstance() as ValueProvider<*>
				register(provider)
			}
	}
}
