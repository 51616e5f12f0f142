/*
 * Gets the SygicUtil implementation by reflection, reading the static INSTANCE field of a class
 * named only as a string.
 */
package app.core

object SygicUtilProvider {
    @JvmStatic
    fun getSygicUtil(): SygicUtil {
        return try {
            val sygicUtilClass = Class.forName("de.talnolor.sygic.impl.SygicUtilImpl")
            val instanceField = sygicUtilClass.getDeclaredField("INSTANCE")
            instanceField.get(null) as SygicUtil
        } catch (e: Exception) {
            when (e) {
                is IllegalAccessException, is NoSuchFieldException, is ClassNotFoundException, is NullPointerException -> {
                    e.printStackTrace()
                    // Missing class or field, access and null errors are printed and rethrown as
                    // IllegalStateException; any other exception passes through unchanged.
                    error("Build is not configured properly")
                }
                else -> throw e
            }
        }
    }
}
