package app.core

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedList

class NetworkMapService : Service() {
    /**
     * Foreground notification showing the progress of the running download
     * and how many network maps are being downloaded
     */
    private lateinit var notificationBuilder: NotificationCompat.Builder

    /**
     * Activities that are actively observing updates and actions regarding the download
     */
    private val listeners = ArrayList<NetworkMapObserver>()

    /**
     * Map used to keep track of how much has been downloaded for each id.
     * Will be updated every time a chunk is downloaded and reported to every listener
     */
    private val networkMapSizes = LinkedHashMap<String, Int>()

    /**
     * Number of maps finished in the current batch, reset when the queue empties. With 2 finished
     * and 3 still queued, the notification shows item 3 of 5.
     */
    private var currentIndex = 0

    /**
     * Whether a download is currently running
     */
    private var downloading = false

    /**
     * Queue of [NetworkMap] instances whose download is still pending.
     * When an [NetworkMap] finishes downloading, it will be removed from queue.
     */
    private val networkMapQueue: LinkedList<NetworkMap> = LinkedList()

    /**
     * Only the map at the head of the queue has a running updater, so cancel applies to that one.
     */
    private var downloader: OfflineTileArchiveUpdater? = null

    /**
     * Downloader callbacks post here so that listener calls and changes to the queue and sizes run
     * on the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent): IBinder {
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        notificationBuilder = buildNotification(showProgress = true, isOngoing = true)
    }

    override fun onDestroy() {
        super.onDestroy()
        downloader?.cancel()
        handler.removeCallbacksAndMessages(null)
        //delete files of network maps left in the queue
        while (!networkMapQueue.isEmpty()) {
            // The head entry is included, so a partly downloaded map also loses its files.
            networkMapQueue.remove().deleteFiles()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(notificationId, notificationBuilder.build())
        return super.onStartCommand(intent, flags, startId)
    }

    fun buildNotification(showProgress: Boolean, isOngoing: Boolean): NotificationCompat.Builder {
        val channelId = this.createNotificationChannel()
        val builder = NotificationCompat.Builder(this, channelId)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has request
        // code 10.
        val intentLaunchNetworkMaps = PendingIntent.getActivity(
                this, 10,
                Intent("ACTION_SHOW_STACK", null, this, TalnolorApp::class.java)
                        .putExtra("EXTRA_STACK", "networkmaps"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder
                .setContentIntent(intentLaunchNetworkMaps)
                .setSmallIcon(R.drawable.haf_push_info_icon)
                .setOngoing(isOngoing)
                .setOnlyAlertOnce(true)

        if (showProgress) {
            // The maximum of 100 matches the percentage computed in onLoadingProgress.
            builder.setProgress(100, 0, false)
        }

        return builder
    }

    fun buildDefaultNotification(): NotificationCompat.Builder {
        return buildNotification(showProgress = false, isOngoing = false)
    }

    fun updateNotification() {
        // The title becomes null once the queue is empty. The total counts finished maps plus
        // queued ones, including the current one.
        notificationBuilder.setContentTitle(networkMapQueue.firstOrNull()?.description).setContentText(
            getString(
                R.string.haf_network_downloading_message,
                currentIndex + 1,
                networkMapQueue.size + currentIndex
            )
        )
        // Reposting with the same notificationId updates the existing foreground notification.
        startForeground(notificationId, notificationBuilder.build())
    }

    private fun createNotificationChannel(): String {
        NotificationChannelCreator(this).createChannel(
            NotificationManagerCompat.IMPORTANCE_LOW,
            "talnolor-networkmaps-channel",
            this.getString(R.string.haf_nav_title_network_map)
        )
        return "talnolor-networkmaps-channel"
    }

    fun startNextDownload() {
        if (networkMapQueue.isEmpty()) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            currentIndex = 0
        } else {
            //restart service to update the notification
            //it is only stopped (stopSelf) when the last network map is downloaded
            startService(Intent(this, NetworkMapService::class.java))
            // element() only peeks. The map stays at index 0 until finishDownload, which lets
            // removeNetworkMap treat index 0 as the running download.
            val networkMap = networkMapQueue.element()
            downloading = true
            updateNotification()
            val listener = DownloadListener(networkMap.zipSize, this, networkMap)
            val dataSource = DownloadSource(networkMap)
            downloader = OfflineTileArchiveUpdater(this, listener, dataSource).also {
                it.start()
            }
        }
    }

    fun finishDownload(navigateToNetworkMap: Boolean) {
        // Runs after success and after errors, including cancellation. remove() throws if the
        // queue is already empty.
        if (networkMapQueue.isEmpty()) return
        currentIndex += 1
        downloading = false
        val networkMap = networkMapQueue.remove()
        networkMapSizes.remove(networkMap.id)
        for (listener in listeners) {
            listener.onSizesChanged(networkMapSizes)
            if (navigateToNetworkMap) {
                listener.onStatusChanged(networkMap.id)
            }
        }
        startNextDownload()
    }

    /**
     * Listener to all events involving the download that a
     * user might be interested in knowing about.
     * While downloading, only [onSizesChanged] is used.
     * When a network map is successfully downloaded, its id is passed to [onStatusChanged].
     * If something goes wrong during the download
     * the user is notified using [onError].
     */
    interface NetworkMapObserver {
        fun onError(code: RequestError)
        fun onStatusChanged(status: String)
        fun onSizesChanged(sizes: LinkedHashMap<String, Int>)
    }

    inner class LocalBinder : Binder() {
        fun addListener(listener: TrackableListener) {
            listeners.add(listener)
        }

        fun removeListener(listener: TrackableListener) {
            listeners.remove(listener)
        }

        fun addNetworkMap(networkMap: NetworkMap) {
            // The duplicate check uses equals, while removeNetworkMap matches by id.
            if (networkMapQueue.contains(networkMap))
                return

            // Listeners see the new map at 0 percent before its download starts.
            networkMapSizes[networkMap.id] = 0

            for (listener in listeners)
                listener.onSizesChanged(networkMapSizes)

            networkMapQueue.add(networkMap)

            //if no download is currently running, start the next one
            if (!this@NetworkMapService.downloading)
                startNextDownload()
        }

        /**
         * If [networkMap] is the first in queue, it is being downloaded
         * therefore the best way to abort/cancel it is to cancel the currently running [OfflineTileArchiveUpdater]
         *
         * If [networkMap] is not the first one in the queue, it is just removed
         */
        fun removeNetworkMap(networkMap: NetworkMap) {
            val index = networkMapQueue.indexOfFirst { it.id == networkMap.id }
            when {
                // The queue entry stays here and is removed later by finishDownload.
                index == 0 ->
                    downloader?.cancel()
                index > 0 -> { //can also be -1 meaning it might not be in queue at all
                    networkMapSizes.remove(networkMap.id)
                    for (listener in listeners)
                        listener.onSizesChanged(networkMapSizes)
                    networkMapQueue.removeAt(index)
                    // The total shown in the notification shrinks by one.
                    updateNotification()
                }
            }
        }
    }

    class DownloadSource(private val networkMap: NetworkMap) : OfflineTileArchiveUpdater.TileArchiveSource {
        override fun isUpdateNeeded(): Boolean = networkMap.hasZipUri()

        /**
         * Throws if fileName is null when the updater reads it.
         */
        override fun getTileName(): String = networkMap.getFileName()!! + ".zip"

        override fun getPreviewName(): String = networkMap.getFileName()!! + ".png"

        override fun getBufferSize(): Int = networkMap.zipSize

        override fun getUrl(): String? {
            return networkMap.zipUri
        }
    }

    class DownloadListener(private val size: Int,
                           private val service: NetworkMapService, private val networkMap: NetworkMap) : LoadDataWithProgressCallback {
        override fun onLoadingError(code: RequestError) {
            // The error notification gets its own ID
            if(code.code != RequestError.RequestErrorCode.CANCELLED) {
                val builder = service.buildDefaultNotification()
                builder.setContentTitle(networkMap.description).setContentText(DescriptionParser.errorMessageFor(
                    service, code
                ))
                // A fresh id keeps the error notification from replacing the progress
                // notification.
                NotificationManagerCompat.from(service).notify(NotificationHelper.nextRequestId(), builder.build())
            }

            service.handler.post {
                for (listener in service.listeners) {
                    listener.onError(code)
                }
                service.finishDownload(false)
            }
        }

        override fun onLoadingComplete() {
            service.handler.post {
                service.finishDownload(true)
            }
        }

        override fun onLoadingProgress(progress: Long) {
            // Long arithmetic avoids overflow. With 2500000 of 10000000 the result is 25. A size
            // of 0 throws ArithmeticException.
            val totalProgress = progress * 100 / size
            // The notification and the sizes map only change inside the posted block.
            service.handler.post {
                service.notificationBuilder.setProgress(100, totalProgress.toInt(), false)
                service.updateNotification()
                service.networkMapSizes[networkMap.id] = totalProgress.toInt()
                for (listener in service.listeners) {
                    listener.onSizesChanged(service.networkMapSizes)
                }
            }
        }

    }

    companion object {
        /**
         * The id to pass to `startForeground`
         */
        val notificationId = NotificationHelper.nextRequestId()
    }
}
