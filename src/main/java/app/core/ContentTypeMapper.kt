package app.core

import de.talnolor.hci.model.HCIContentType

internal object ContentTypeMapper {

    @JvmStatic
    fun fromContentType(type: HCIContentType?, content : String): ContentObject {
        // A null or unlisted type falls to WITHOUT_CONTENT, as UNDEF does; the content string is
        // passed through unchanged either way.
        return ContentObject(when(type) {
            HCIContentType.APP_CTX ->  ContentType.APP_CTX
            HCIContentType.HTML -> ContentType.HTML
            HCIContentType.UNDEF -> ContentType.WITHOUT_CONTENT
            HCIContentType.URL_APP -> ContentType.URL_APP
            HCIContentType.URL_EXT -> ContentType.URL_EXT
            HCIContentType.URL_INT -> ContentType.URL_INT
            // The embedded variant is folded into URL_INT, so callers cannot tell the two apart
            // afterwards.
            HCIContentType.URL_INT_EMBEDDED -> ContentType.URL_INT
            HCIContentType.URL_UNIVERSAL-> ContentType.URL_UNIVERSAL
            HCIContentType.LIB_TARIFF -> ContentType.TARIFF_WITH_LIB
            HCIContentType.WEBVIEW_TARIFF -> ContentType.TARIFF_WITH_WEB
            HCIContentType.XBOOK_CTX -> ContentType.TARIFF_XBOOK
            HCIContentType.POST_REQUEST -> ContentType.POST_REQUEST
            //mobile shop
            HCIContentType.TKTLIB_EOS_PRODDATA -> ContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD
            HCIContentType.TKTLIB_EOS_RELDATA -> ContentType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION
            HCIContentType.TKTLIB_EOS_SERIALDATA -> ContentType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL
            else -> ContentType.WITHOUT_CONTENT
        }, content)
    }


}
