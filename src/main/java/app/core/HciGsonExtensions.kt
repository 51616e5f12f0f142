/*
 * Two GsonBuilder extensions that shape the JSON by field annotations. setExtension adds an
 * exclusion strategy that drops fields whose Extension annotation does not list the given
 * extension. excludeDefaultValues registers a factory that handles any class with DefaultValue
 * fields. That factory strips fields holding their default from the JSON tree when writing, and
 * fills missing fields with their default before reading. In both cases the plain delegate adapter
 * does the actual conversion on the edited tree.
 */
package app.core

import de.talnolor.gson.ExclusionStrategy
import de.talnolor.gson.FieldAttributes
import de.talnolor.gson.Gson
import de.talnolor.gson.GsonBuilder
import de.talnolor.gson.JsonElement
import de.talnolor.gson.JsonObject
import de.talnolor.gson.JsonPrimitive
import de.talnolor.gson.TypeAdapter
import de.talnolor.gson.TypeAdapterFactory
import de.talnolor.gson.annotations.DefaultValue
import de.talnolor.gson.annotations.Extension
import de.talnolor.gson.annotations.SerializedName
import de.talnolor.gson.reflect.TypeToken
import de.talnolor.gson.stream.JsonReader
import de.talnolor.gson.stream.JsonWriter
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

/**
 * Fields annotated with [DefaultValue] are left out when they hold their default, and are read as
 * their default when the JSON leaves them out.
 */
fun GsonBuilder.excludeDefaultValues(): GsonBuilder = registerTypeAdapterFactory(DefaultValueAdapterFactory)

/**
 * Fields annotated with [Extension] are written and read only when their list holds [extension].
 */
fun GsonBuilder.setExtension(extension: String?): GsonBuilder =
    setExclusionStrategies(object : ExclusionStrategy {
        // Fields without an Extension annotation are always kept. With a null extension, every
        // annotated field is skipped unless its list contains null.
        override fun shouldSkipField(f: FieldAttributes): Boolean =
            f.getAnnotation(Extension::class.java)?.let { extension !in it.value } ?: false

        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    })

/** "0.000000" is the default of a number written as 0.0. */
private fun isDefault(element: JsonPrimitive, default: String): Boolean =
    element.asString == default ||
        element.isNumber && default.toBigDecimalOrNull()?.let { it.compareTo(element.asBigDecimal) == 0 } == true

/**
 * A single stateless factory; its only state is the per-class cache of defaults.
 */
private object DefaultValueAdapterFactory : TypeAdapterFactory {
    /**
     * Each class is scanned by reflection once, then reused from this thread-shared cache.
     */
    private val defaultsByClass = ConcurrentHashMap<Class<*>, Map<String, String>>()

    private fun defaultsOf(cls: Class<*>): Map<String, String> = defaultsByClass.getOrPut(cls) {
        val defaults = LinkedHashMap<String, String>()
        var c: Class<*>? = cls
        // Walks up the superclasses so inherited fields count too. The scan runs from subclass to
        // superclass, so a superclass field with the same JSON name overwrites the subclass
        // default.
        while (c != null && c != Any::class.java) {
            for (field in c.declaredFields) {
                val default = field.getAnnotation(DefaultValue::class.java) ?: continue
                if (Modifier.isStatic(field.modifiers)) continue
                // The key is the JSON name (SerializedName value, else the field name), because
                // the tree is searched by JSON name.
                defaults[field.getAnnotation(SerializedName::class.java)?.value ?: field.name] = default.value
            }
            c = c.superclass
        }
        defaults
    }

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val raw = type.rawType
        // Returning null hands these types to Gson's other adapters.
        if (raw.isEnum || raw.isPrimitive || raw.isInterface) return null
        val defaults = defaultsOf(raw)
        // Classes without DefaultValue fields keep their normal adapter, with no tree round trip.
        if (defaults.isEmpty()) return null
        // The delegate skips this factory, so using it inside the adapter does not recurse.
        val delegate = gson.getDelegateAdapter(this, type)
        val elements = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                // Only primitive members are compared and removed. Nested objects, arrays and JSON
                // nulls are written as they are.
                val tree = delegate.toJsonTree(value)
                if (tree is JsonObject) {
                    for ((name, default) in defaults) {
                        val element = tree.get(name)
                        if (element is JsonPrimitive && isDefault(element, default)) tree.remove(name)
                    }
                }
                elements.write(out, tree)
            }

            override fun read(reader: JsonReader): T? {
                val tree = elements.read(reader)
                if (tree is JsonObject) {
                    for ((name, default) in defaults) {
                        val element = tree.get(name)
                        // A missing or JSON-null member gets the default string as a primitive,
                        // for example "0"; the delegate then converts it to the field's type.
                        if (element == null || element.isJsonNull) tree.add(name, JsonPrimitive(default))
                    }
                }
                return delegate.fromJsonTree(tree)
            }
        }
    }
}
