/*
 * Starts identity checks through the booking service and polls the service for check records,
 * publishing the newest driver's licence status and the newest identity card status as LiveData.
 * checkIdentityCard reports the new check's id through a callback. The polling loop only ends when
 * the caller's coroutine is cancelled.
 */
package de.talnolor.booking.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.core.booking.api.ServiceResult

import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.IdentityCardCheckRequestDto
import de.talnolor.booking.service.MobilityProviderApprovalEntryDto

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class IdNowViewModel(
    application: Application,
    val service: BookingService,
) : AndroidViewModel(application) {

    companion object {
        /**
         * Ten seconds between polls, in milliseconds as delay expects.
         */
        private val UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10)
    }

    private val _statusDriversLicense = MutableLiveData<String?>(null)
    val statusDriversLicense: LiveData<String?>
        get() = _statusDriversLicense

    private val _statusIdentity = MutableLiveData<String?>(null)
    val statusIdentity: LiveData<String?>
        get() = _statusIdentity

    fun setAccessToken(token: String?) {
        service.setAccessToken(token)
    }

    /**
     * The callback runs inside the coroutine launched in viewModelScope and gets null on any
     * non-success result or when the success carries no data.
     */
    fun checkIdentityCard(mode: String, resultCallback: (String?) -> Unit) {
        viewModelScope.launch {
            val requestDto = IdentityCardCheckRequestDto(
                listOf(
                    MobilityProviderApprovalEntryDto(
                        "stadtmobil_emobil",
                        null,
                        null
                    )
                )
            )

            when (val result = service.checkIdentityCard(mode, requestDto)) {
                is ServiceResult.ServiceSuccess -> resultCallback(result.data?.id)

                else -> resultCallback(null)
            }
        }
    }

    /**
     * Yields null for any text that Joda's full ISO date-time parser rejects, so one bad timestamp
     * cannot abort the poll.
     */
    private fun String.toMilliseconds(): Long? = try {
        val dateTimeNode: DateTime = ISODateTimeFormat.dateTime().parseDateTime(this)
        dateTimeNode.millis
    } catch (ex: Exception) {
        null
    }

    suspend fun updateLoopCheckIdentityCards() {
        while (true) {
            when (val result = service.checkIdentityCards()) {
                is ServiceResult.ServiceSuccess -> result.data.let { cards ->
                    val status = cards.items?.filter {
                        it.driversLicense == true
                    }?.maxByOrNull {
                        // Records with a missing or unparsable check time rank lowest, so any
                        // dated record wins over them; among equal times maxByOrNull keeps the
                        // first one.
                        it.checkDateTime?.toMilliseconds() ?: Long.MIN_VALUE
                    }?.status

                    // postValue lets this suspend loop run off the main thread; null is posted
                    // when no licence record exists.
                    _statusDriversLicense.postValue(status)

                    val idStatus = cards.items?.filter {
                        it.identityCard == true
                    }?.maxByOrNull {
                        it.checkDateTime?.toMilliseconds() ?: Long.MIN_VALUE
                    }?.status

                    _statusIdentity.postValue(idStatus)
                }

                is ServiceResult.ServiceError -> {
                }
            }

            // An error leaves the last posted statuses in place, and both outcomes wait the same
            // interval before the next poll.
            delay(UPDATE_INTERVAL)
        }
    }
}
