/*
 * Adapts an HCI line and its shared common data to a ProductProvider, resolving the product lazily
 * on first access.
 */
package app.core

import de.talnolor.data.Product
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCILine

class RssItemProductWrapper(private val line: HCILine, private val common: HCICommon) : ProductProvider {

    override val product: Product? by lazy {
        // Yields null when getProduct returns null for line.prodX; otherwise wraps the result in a
        // ProductContext.
        val hciProduct = HciUtils.getProduct(common.prodL, line.prodX)
        hciProduct?.let { ProductContext(it, common) }
    }

    private val jnyList by lazy {
        // Builds one JourneyEntry per journey in line.jnyL, each given JourneyDetails with an
        // empty list.
        line.jnyL.map { jny ->
            JourneyEntry(common, jny).apply {
                setJourneyDetails(
                    JourneyDetails(
                        jny,
                        common,
                        ArrayList(),
                        null,
                        null
                    )
                )
            }
        }
    }
}
