/*
 * The home screen editor. It lists the home modules in an active section and an inactive section.
 * onCreateView splits the view model's modules by their visibility state into the adapter's two
 * lists. An ItemTouchHelper lets the user drag modules, and the adapter moves them within or
 * between the lists. onPause writes the new order and visibilities back, so changes apply once the
 * editor is left.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

/**
 * The home screen editor: the shown and the hidden modules in two sections. Moving a module within
 * or between them changes the home screen when the editor is left.
 */
class HomeScreenEditorScreen : BaseScreenFragment() {

    private lateinit var viewModel: HomeModuleViewModel
    private var adapter: HomeScreenEditorAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Shared through the "HOME_SCREEN_SCOPE" scope, so the editor changes the same module list
        // the home screen reads.
        viewModel = provideGlobalScopedAndroidViewModel(HomeModuleViewModel::class.java, "HOME_SCREEN_SCOPE")
        setTitle(R.string.haf_action_edit_home_screen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        // Drags move only up or down, and the swipe directions are 0, so onSwiped never acts.
        // Long-press dragging is off; the adapter gets the touch helper and starts drags itself.
        val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun isLongPressDragEnabled() = false

            override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // Binding adapter positions are passed so the adapter can apply the move to its
                // own lists.
                adapter?.moveItem(from.bindingAdapterPosition, to.bindingAdapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        })
        val editorAdapter = HomeScreenEditorAdapter(inflater.context, touchHelper, list)
        // Modules and states are paired by index. A module with no state at its index counts as
        // visible and goes to the active list.
        val states = viewModel.moduleSates.value.toList()
        viewModel.moduleStates.value.forEachIndexed { index, module ->
            if (states.getOrNull(index) == TextItem2.Visibility.INVISIBLE) editorAdapter.inactiveItems.add(module)
            else editorAdapter.activeItems.add(module)
        }
        adapter = editorAdapter
        list.adapter = editorAdapter
        touchHelper.attachToRecyclerView(list)
        return list
    }

    override fun onPause() {
        super.onPause()
        adapter?.let {
            // The active modules come first, then the inactive ones, and the state list follows
            // the same order, so both lists stay aligned by index.
            val modules = ArrayList(it.activeItems + it.inactiveItems)
            val states = ArrayList(it.activeItems.map { TextItem2.Visibility.VISIBLE } + it.inactiveItems.map { TextItem2.Visibility.INVISIBLE })
            viewModel.updateModules(modules, states)
        }
    }
}
