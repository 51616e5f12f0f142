/*
 * Turns an HCIExternalContent into an ExternalContent, mapping main and alternative content
 * through ContentTypeMapper and taking the icon from the shared HCICommon data; a null input or
 * null main content yields null.
 */
package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIExternalContent

object ContentConverter {
    @JvmStatic
    fun toExternalContent(externalContent: HCIExternalContent?, common: HCICommon?): ExternalContent? {
        if (externalContent == null) return null
        val content = externalContent.content ?: return null

        val contentObj = ContentTypeMapper.fromContentType(content.type, content.content)
        val contentAltObj = externalContent.contentAlt.map { ContentTypeMapper.fromContentType(it.type, it.content) }
        val commonIcoL = common?.icoL
        // The icon is looked up by iconX in the common icon list; without common data or an icon
        // list, or when the lookup finds nothing, the icon resource stays null.
        val icon = if (common == null || commonIcoL == null) null else HciUtils.getItemOrNull(commonIcoL, externalContent.iconX)
        return ExternalContent(
            contentObj, contentAltObj,
            externalContent.text,
            externalContent.textS,
            icon?.res,
            externalContent.provider,
            externalContent.providerName
        )
    }
}
