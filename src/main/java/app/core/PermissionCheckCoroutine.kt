/*
 * Checks the screen's camera permissions and, if any are missing, asks for them through
 * PermissionRequester2. The screen moves on through onPermissionsGranted once all are granted, and
 * otherwise backs out.
 */
package app.core

class PermissionCheckCoroutine(private val viewModel: CameraInputScreen) {

    suspend fun check() {
        val permissionChecker = CameraPermissionChecker(viewModel.context)
        val permissionsGranted = permissionChecker.areAllPermissionsGranted()
        if (!permissionsGranted) {
            PermissionRequester2(
                viewModel.permissionsRequest,
                permissionChecker,
                null
            ) { onPermissionsResult(viewModel, it) }.request()
        } else {
            CameraInputScreen.onPermissionsGranted(viewModel)
        }
    }

    companion object {
        /**
         * Receives the result of the request. A partial grant counts as a refusal, so the screen
         * runs its back action.
         */
        private fun onPermissionsResult(screen: CameraInputScreen, permissionCheckResult: PermissionCheckResultMap) {
            val allGranted = permissionCheckResult.allGranted()
            if (allGranted) {
                CameraInputScreen.onPermissionsGranted(screen)
            } else {
                screen.handleBackAction()
            }
        }
    }
}
