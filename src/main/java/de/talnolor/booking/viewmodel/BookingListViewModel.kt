/*
 * Turns the booking service into a paged stream of offer, details and optional item triples,
 * cached in the view model's scope so that re-collecting the stream reuses pages already loaded.
 */
package de.talnolor.booking.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import common.app.booking.list.BookingDetails
import common.app.booking.list.BookingItem
import common.app.booking.list.BookingOffer
import common.app.booking.list.BookingPagingSource
import common.app.booking.list.BookingRepository

import de.talnolor.booking.service.BookingService

import kotlinx.coroutines.flow.Flow

class BookingListViewModel(
    service: BookingService
) : ViewModel() {
    private val repo = BookingRepository(service)

    /**
     * Each call builds a new Pager, so collect one returned flow rather than calling this
     * repeatedly. Pages hold ten items and no placeholders, and the factory makes a fresh paging
     * source whenever paging invalidates.
     */
    fun requestBookingList(): Flow<PagingData<Triple<BookingOffer, BookingDetails, BookingItem?>>> = Pager(
        config = PagingConfig(pageSize = 10, enablePlaceholders = false),
        pagingSourceFactory = { BookingPagingSource(repo) }
    ).flow.cachedIn(viewModelScope)
}
