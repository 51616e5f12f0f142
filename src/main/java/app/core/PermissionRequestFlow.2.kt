package app.core

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 这个类主要是职责：
 * 启动请求流程
 * 先执行可选的前置条件
 * 再检查缺失权限
 * 如果有缺失就发起系统权限请求
 * 如果全部已授权就直接回传成功
 */
class PermissionRequestFlow(

    private val launcher: ActivityResultLauncher<Array<String>>,
    private val permissionChecker: PermissionManager,
    private val fallbackChecker: PermissionPrecondition?,
    private val resultCallback: ResultCallbackHolder?,
) {

    fun requestOnLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            requestMissingPermissions()
        }
    }

    suspend fun requestMissingPermissions(): Boolean {
        val initialState = permissionChecker.checkManagedPermissions()

        fallbackChecker?.let { checker ->
            val isEnabled = awaitFirstMatch(checker, initialState)
            // A failed precondition ends the flow with no launch and no callback.
            if (!isEnabled) {
                return false
            }
        }

        // Re-read after the precondition, which may have changed what is granted, so the initial
        // snapshot could be stale.
        val latestState = permissionChecker.checkManagedPermissions()
        val missing = permissionChecker
            .getManagedPermissions()
            .filterNot { permission -> latestState.isGranted(permission) }

        if (missing.isNotEmpty()) {
            launcher.launch(missing.toTypedArray())
        } else {
            resultCallback?.onResult(
                PermissionResult(
                    permissionChecker.getManagedPermissions().associateWith { true },
                ),
            )
        }

        // True only means the flow went on; launcher results arrive separately.
        return true
    }


}
