/*
 * Holds the one departure board request as a persisted, observable value. On creation it restores
 * the JSON stored for its map key and keeps the restored options only if the persistence setting
 * allows it. It then forces departure mode, resets the start date and publishes the result. The
 * beforeUpdate hook moves isDepart onto a tab the configuration enables, and the afterUpdate hook
 * persists the serialized request.
 */
package app.core

object DepartureRequestHolder :
    RequestPersistenceBase<PossibleDestinationsRequest>(
        PossibleDestinationsRequest(),
        { request -> PossibleDestinationsRequest(request) },
        "AbfahrtRequest"
    ),
    Departable, DateHolder {
    
    init {
        val storedJson = map[mapKey]
        val previousRestored =
            if (storedJson != null)
                RequestParams2.deserialize(PossibleDestinationsRequest::class.java, storedJson)
            else null
        
        
        val storePersisted = mainConfig().getString(
            "STATIONTABLE_REQUEST_OPTIONS_PERSIST",
            "OFF"
        )
        
        // Any other setting, including the default OFF, drops the stored request and starts from a
        // fresh one.
        val restored = if (storePersisted == "ALL" || storePersisted == "WITHOUT_DIRECTION") {
            previousRestored
        } else {
            null
        } ?: PossibleDestinationsRequest()
        
        // If the stored request was dropped, its start and date are still copied into the fresh
        // one. The station and time carry over while all other options are reset.
        if (previousRestored != null && previousRestored !== restored) {
            restored.start = previousRestored.start
            restored.date = previousRestored.date
        }
        
        restored.isDepart = true
        resetStartDate(restored)
        update(restored) // publish the initial value
    }

    @JvmStatic
    fun saveRequest(value: PossibleDestinationsRequest) {
        update(value)
    }

    override fun applyValue(value: PossibleDestinationsRequest) {
        update(value)
    }

    override fun beforeUpdate(value: PossibleDestinationsRequest) {
        // Example: a departure request with the departure tab disabled becomes an arrival request,
        // and an arrival request with the arrival tab disabled becomes a departure. Only one
        // branch runs per call.
        if (value.isDepart && !mainConfig().isStationTableDepartureTab()) {
            value.isDepart = false
        } else if (!value.isDepart && !mainConfig().isStationTableArrivalTab()) {
            value.isDepart = true
        }
    }
    
    override fun getDate(): CalendarTime? {
        return value.date?.let { CalendarTime(it) }
    }

    override fun setDate(newValue: CalendarTime?) {
        modify {
            it.date = newValue
        }
    }

    override fun isDepart(): Boolean {
        return value.isDepart
    }

    override fun setDepart(depart: Boolean) {
        modify {
            it.isDepart = depart
        }
    }

    // Publishes a new request built from start, date and isDepart only, so any other options in
    // the current value are discarded.
    fun refreshRequest() {
        value.run {
            update(
                PossibleDestinationsRequest(
                    start, date, isDepart
                )
            )
        }
    }

    override fun afterUpdate(rp: PossibleDestinationsRequest) {
        // When options persistence is off, the request is serialized through the overload that
        // takes 1024, not the plain form.
        val data = if (mainConfig().isStationTableRequestOptionsPersist()) {
            rp.serialize()
        } else {
            rp.serialize(1024)
        }
        persist(data)
    }
}
