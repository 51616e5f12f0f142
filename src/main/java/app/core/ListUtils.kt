package app.core

/**
 * Utility object for list checks.
 */
object ListUtils {

    /**
     * Checks if a list is empty by comparing it with an empty ArrayList.
     *
     * @param list The list to check
     * @return true if the list is empty, false otherwise or if it is null
     */
    fun isEmptyList(list: List<*>?): Boolean {
        // List equality compares elements, so any empty list matches. Null gives false.
        return list == java.util.ArrayList<Any?>()
    }
}
