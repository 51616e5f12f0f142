package app.core

/**
 * Shows a tariff's internal web page inside the app, titled with the tariff's name.
 */
class TariffEmbeddedScreen : WebViewScreen() {

    companion object Factory {
        @JvmStatic
        fun create(url: String, tariffDefinition: TariffDefinition): TariffEmbeddedScreen {
            val screen = TariffEmbeddedScreen()
            screen.arguments = WebViewScreen.WebViewScreenBuilder(url).withTitle(tariffDefinition.nameText).build().arguments
            return screen
        }
    }
}
