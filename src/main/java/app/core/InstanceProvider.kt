/*
 * Stores one global InstanceProvider, registered with setInstance and read back with getInstance.
 */
package app.core

interface InstanceProvider {
    companion object {
        private lateinit var instance: InstanceProvider

        @JvmStatic
        fun getInstance(): InstanceProvider {
            // Throws if setInstance has not run yet, because the lateinit field is still unset.
            return instance
        }

        @JvmStatic
        fun setInstance(provider: InstanceProvider) {
            instance = provider
        }
    }
}
