package app.core

import android.os.Bundle
import de.talnolor.data.Location
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.putLocation

/**
 * This class contains a builder for all arguments required to call
 * [TariffListScreen].
 */
class TariffListScreenArguments {
    /**
     * Each setter writes one key into this bundle; setting the same value twice keeps only the
     * last one.
     */
    @JvmField
    val bundle = Bundle()

    /**
     * Sets the connection which the tariff is being loaded for.
     *
     * @param connection the connection to set
     * @return the builder itself
     */
    fun putConnection(connection: Connection): TariffListScreenArguments {
        // The connection goes in as a JSON string rather than a Parcelable.
        bundle.putString(
                "de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION",
                JsonConnection(connection).toString()
        )
        return this
    }

    /**
     * Sets a location which the tariff should be loaded for.
     */
    fun putLocation(location: Location): TariffListScreenArguments {
        bundle.putLocation("de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION", location)
        return this
    }

    /**
     * Sets the tariff info box, stored as a JSON parcel.
     */
    fun putTariffInfoBox(tariffInfoBox: TariffInfoBoxDefinition): TariffListScreenArguments {
        // Wrapped in a JsonParcel with its serializer so the serializable object can be stored as
        // a Parcelable.
        bundle.putParcelable(
                "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX",
                JsonParcel(JsonParcel.Payload.FromSerializableX(tariffInfoBox, TariffInfoBoxDefinition.serializer()))
        )
        return this
    }

    /**
     * Sets the tariff info box group definition, stored as a JSON parcel.
     */
    fun putTariffInfoBoxGroupDefinition(
            tariffInfoBoxGroupDefinition: TariffInfoBoxGroupDefinition
    ): TariffListScreenArguments {
        bundle.putParcelable(
                "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX_GRP_DEF",
                JsonParcel(
                        JsonParcel.Payload.FromSerializableX(
                                tariffInfoBoxGroupDefinition,
                                TariffInfoBoxGroupDefinition.serializer()
                        )
                )
        )
        return this
    }

    /**
     * Sets the tariff search request parameters.
     */
    fun putTariffSearchRequestParams(tariffSearchRequestParams: TalnolorTariffRequestParams): TariffListScreenArguments {
        // Stored as a Parcelable directly, without the JSON wrapping used for the info box values.
        bundle.putParcelable("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_SEARCH_PARAMS", tariffSearchRequestParams)
        return this
    }

    /**
     * Creates a [TariffListScreen] with the already previously set
     * arguments.
     *
     * @return the created screen
     */
    fun createFragment(): TariffListScreen {
        // Arguments that were never set are simply absent from the bundle the screen receives.
        val tariffListScreen = TariffListScreen()
        tariffListScreen.arguments = bundle
        return tariffListScreen
    }
}
