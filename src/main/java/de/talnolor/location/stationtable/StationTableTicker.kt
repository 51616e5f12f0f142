package de.talnolor.location.stationtable

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import app.core.StationTableAdapter2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * While the lifecycle is started, the table's rows are rebound once a minute, so times and
 * countdowns stay current.
 */
fun bindToLifecycle(adapter: StationTableAdapter2, lifecycle: Lifecycle) {
    lifecycle.coroutineScope.launch {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            while (true) {
                delay(60_000L - System.currentTimeMillis() % 60_000L)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
