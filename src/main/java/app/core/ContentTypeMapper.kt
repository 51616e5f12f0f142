/*
 * Turns a content type and its content string into a content object, picking the app's own content
 * type from a fixed table of known types.
 */
package app.core

import de.talnolor.hci.model.HCIContentType

internal object ContentTypeMapper {

    @JvmStatic
    fun fromContentType(type: HCIContentType?, content : String): ContentObject {
        // A null type or any constant not listed falls to the else branch and gives
        // WITHOUT_CONTENT, the same as UNDEF; the content string is kept in every case.
        return ContentObject(when(type) {
            HCIContentType.APP_CTX ->  ContentType2.APP_CTX
            HCIContentType.HTML -> ContentType2.HTML
            HCIContentType.UNDEF -> ContentType2.WITHOUT_CONTENT
            HCIContentType.URL_APP -> ContentType2.URL_APP
            HCIContentType.URL_EXT -> ContentType2.URL_EXT
            HCIContentType.URL_INT -> ContentType2.URL_INT
            HCIContentType.URL_INT_EMBEDDED -> ContentType2.URL_INT_EMBEDDED
            HCIContentType.URL_UNIVERSAL-> ContentType2.URL_UNIVERSAL
            // From here the tariff and request types map to constants with different names rather
            // than same-named ones.
            HCIContentType.LIB_TARIFF -> ContentType2.TARIFF_WITH_LIB
            HCIContentType.WEBVIEW_TARIFF -> ContentType2.TARIFF_WITH_WEB
            HCIContentType.XBOOK_CTX -> ContentType2.TARIFF_XBOOK
            HCIContentType.POST_REQUEST -> ContentType2.POST_REQUEST
            //mobile shop
            HCIContentType.TKTLIB_EOS_PRODDATA -> ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_PROD
            HCIContentType.TKTLIB_EOS_RELDATA -> ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION
            HCIContentType.TKTLIB_EOS_SERIALDATA -> ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL
            else -> ContentType2.WITHOUT_CONTENT
        }, content)
    }


}
