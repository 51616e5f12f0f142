package app.core

import androidx.lifecycle.lifecycleScope
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The zoom runs in the screen's lifecycleScope, so it is cancelled once that screen's lifecycle is
 * destroyed.
 */
fun openMap(talnolorViewNavigation: ScreenNavigator2, talnolorView: BaseScreenFragment, connection: Connection) {
	val screen = MapScreen.newInstanceWithDefaults("default")
	screen.setTitle(talnolorView.getTitle())
	val mapViewModel = MapViewModel.forScreen(talnolorView.requireActivity(), screen)
	// ZoomToMapDataCoroutine is a suspend lambda class, so it serves directly as the launched block
	screen.lifecycleScope.launch { mapViewModel.zoomToMapData(connection) }
	talnolorViewNavigation.showView(screen, 7)
}
