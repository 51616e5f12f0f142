/*
 * Lets Java code receive either a result of type T or its failure.
 */
package de.talnolor.utils

public interface JavaResultCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(exception: Throwable)
}
