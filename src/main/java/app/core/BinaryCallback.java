package app.core;

/**
 * Callback, der zwei Argumente akzeptiert und keinen Rückgabewert liefert.
 *
 * @param <T> Typ der Argumente.
 */
public interface BinaryCallback<T> {

    /**
     * Führt die Operation an den gegebenen Argumenten aus.
     *
     * @param t1 Das erste Argument.
     * @param t2 Das zweite Argument.
     */
    void accept(T t1, T t2);

}
