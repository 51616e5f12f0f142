/*
 * Runs as a permission-check queue job: it registers a launcher while preparing, then on finishing
 * asks for any missing permissions and suspends until the answer arrives. A semaphore created with
 * its single permit already taken makes the final acquire wait for a release from the launcher
 * result, the result callback, or the no-request path.
 */
package app.core

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore

class PermissionRequester : PrioritizedTaskQueue(JobType.PERMISSION_CHECK)
{
    lateinit var activityResultLauncher: ActivityResultLauncher<Array<String>>

    // Starts fully acquired; released once the permission request has been answered
    val semaphore = Semaphore(1, 1)

    override suspend fun onPrepare(activity: AppCompatActivity)
    {
        super.onPrepare(activity)

        // Registration happens here so the launcher already exists when onFinish hands it to the
        // permission flow.
        activityResultLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions())
        {
            semaphore.release()
        }
    }

    override suspend fun onFinish(activity: AppCompatActivity)
    {
        super.onFinish(activity)

        // The request flow runs on the main thread, where launching activity results must happen.
        withContext(Dispatchers.Main.immediate)
        {
            with(PermissionRequestFlow(activityResultLauncher,
                PermissionChecker(activity),
                PermissionRationaleHandler(activity),
                ResultCallbackHolder { semaphore.release() }))
            {
                // When nothing is requested no result will come back, so the permit is released
                // here to keep the acquire below from suspending forever.
                if (!requestMissingPermissions())
                {
                    semaphore.release()
                }
            }
        }

        semaphore.acquire()
    }
}
