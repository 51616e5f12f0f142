/*
 * Exposes a tariff loader's LiveData to views and derives display flags from it. selectVariant
 * swaps the request's tariffContext and reloads, but only when the loader is a
 * TariffSearchController and the context actually changes.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

abstract class TariffViewModel(private val tariffLoader: TariffViewModel3) :
    ViewModel() {
    val tariffResult = tariffLoader.response

    val expanded = MutableLiveData(false)
    val searchText = tariffLoader.message

    val selected = MutableLiveData(false)
    /**
     * The lambda reads expanded only when loading emits, so toggling expanded alone does not
     * recompute these two flags.
     */
    val freshable = Transformations.map(tariffLoader.loading) { expanded.value!! && it }
    val unfreshableLoading = Transformations.map(tariffLoader.loading) { !expanded.value!! && it }
    val filterInfoPresent = Transformations.map(tariffLoader.state, Companion::isFilterInfoPresent)

    val variantList =
        tariffLoader.ticketList

    val variantsNotEmpty =
        Transformations.map(variantList, Companion::isVariantListNonEmpty)
    val spinnerVisibility =
        Transformations.map(variantList, Companion::isSingleUnassigned)

    val spinnerHidden = Transformations.map(spinnerVisibility, Companion::negate)

    fun selectVariant(variantIndex: Int) {
        // Gives the index of the first variant with no tariffContext, or -1 if there is none, or
        // null if the list is unset; requesting that index returns early.
        val selectedIndex = variantList.value?.indexOfFirst {
            it.tariffContext == null
        }
        if (variantIndex == selectedIndex) {
            return
        }
        val selectedVariant = variantList.value?.get(variantIndex)?.tariffContext
        (tariffLoader as? TariffSearchController)?.run {
            // The reload happens only when the context differs, so selecting the same variant
            // again does not reload.
            if (tariffSearchRequestParams.tariffContext != selectedVariant) {
                tariffSearchRequestParams.tariffContext =
                    variantList.value?.get(variantIndex)?.tariffContext
                load()
            }
        }
    }

    fun reloadTariffs() {
        tariffLoader.load()
    }

    companion object {
        /**
         * Returns null, not false, when the list is unset.
         */
        private fun isVariantListNonEmpty(t: List<TariffVariant>?) = t?.isNotEmpty()

        /**
         * True for an empty list or for exactly one variant without a tariffContext, so contexts
         * [null, a] give true and [null, null] give false; a null list gives false.
         */
        private fun isSingleUnassigned(t: List<TariffVariant>?): Boolean {
            if (t == null) {
                return false
            } else if (t.isEmpty()) {
                return true
            }

            return t.count { it.tariffContext == null } == 1
        }

        private fun isFilterInfoPresent(t: TariffFilterInfo?) = t != null

        // Negation to use with method references:
        private fun negate(b: Boolean?) = b?.not()
    }
}
