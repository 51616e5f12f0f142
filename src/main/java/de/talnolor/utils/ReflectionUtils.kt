/*
 * Wraps reflection calls in runCatching, so any throwable comes back as null or false.
 */
package de.talnolor.utils

import java.lang.reflect.Field

/**
 * Reflection lookups that give null instead of throwing.
 */
fun tryGetClass(className: String): Class<*>? = runCatching { Class.forName(className) }.getOrNull()

/**
 * Both tryGetClass forms would compile to the same static method taking a String, so this one
 * needs another JVM name.
 */
@JvmName("tryGetClassOf")
fun String.tryGetClass(): Class<*>? = tryGetClass(this)

fun tryGetField(clazz: Class<*>, name: String): Field? = runCatching { clazz.getField(name) }.getOrNull()

fun tryGetValue(field: Field, obj: Any?): Any? = runCatching { field.get(obj) }.getOrNull()

@JvmName("tryGetValueOf")
fun Field.tryGetValue(obj: Any?): Any? = tryGetValue(this, obj)

fun classExists(className: String): Boolean = tryGetClass(className) != null
