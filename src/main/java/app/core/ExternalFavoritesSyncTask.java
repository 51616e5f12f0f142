/*
 * Runs as a normal-priority queued job. When it finishes, it synchronizes every external history
 * provider, but only if an external favorites provider exists and either needs no login or has a
 * logged-in user. It returns Unit.INSTANCE directly, so it never suspends.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.TalnolorApplication;
import de.talnolor.data.history.VaoExternalHistoryProviderFactory;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ExternalFavoritesSyncTask extends PrioritizedTaskQueue {

    public ExternalFavoritesSyncTask() {
        super(JobType.NORMAL);
    }

    @Override
    public final Object onFinish(AppCompatActivity activity, Continuation<? super Unit> $completion) {
        // The null check comes first so that the two provider calls after it cannot run on a
        // missing provider. Only the favorites provider's login state decides whether all
        // providers sync.
        if (TalnolorApplication.getExternalFavoriteProvider() != null &&
                (!TalnolorApplication.getExternalFavoriteProvider().requiresUserLogin()
                        || TalnolorApplication.getExternalFavoriteProvider().isUserLoggedIn())) {
            VaoExternalHistoryProviderFactory.synchronizeAllProvider();
        }
        return Unit.INSTANCE;
    }
}
