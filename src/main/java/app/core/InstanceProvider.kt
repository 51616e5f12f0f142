package app.core

interface InstanceProvider {
    companion object {
        private lateinit var instance: InstanceProvider

        /**
         * Throws UninitializedPropertyAccessException until setInstance has been called.
         */
        fun getInstance(): InstanceProvider {
            return instance
        }

        fun setInstance(provider: InstanceProvider) {
            instance = provider
        }
    }
}
