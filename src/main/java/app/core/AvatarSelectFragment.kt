/*
 * Shows the avatars from the context's AvatarStore in a three-column grid. When the confirm button
 * is pressed, it pops the back stack and dispatches the adapter's selected index through
 * FragmentResultManager. The request key comes from the arguments, which Factory.newInstance fills
 * with REQUEST_PICK_AVATAR. A listener registered under that key receives a bundle holding
 * RESULT_SELECTED_POSITION.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager

class AvatarSelectFragment : BaseScreenFragment()
{
    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        enableDefaultMenuActions()
        // Title and menu actions are set on attach, before any view exists.
        val title = requireContext().getString(R.string.haf_kids_heading_choose_avatar)
        setTitle(title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.haf_kidsapp_avatar_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rv: RecyclerView = view.findViewById(R.id.kidsapp_avatar_selection)
        val storage = AvatarStore.forContext(requireContext())
        val adapter = KidsAvatarAdapter(storage)
        rv.adapter = adapter
        // Three spans per row, so seven avatars fill rows of 3, 3 and 1.
        rv.layoutManager = GridLayoutManager(context, 3)

        val btnAccept = view.findViewById<Button>(R.id.kidsapp_button_avatar_confirm)
        btnAccept.setOnClickListener {
                viewNavigator.popBackStack(null)

                // The key is read from the arguments at click time; if there is no REQUEST_KEY
                // entry, an empty key is dispatched.
                val requestCode = arguments?.getString("REQUEST_KEY") ?: ""
                val description = bundleOf(
                        RESULT_SELECTED_POSITION to adapter.getSelectedIndex()
                )
                FragmentResultManager.dispatchResult(requestCode, description)
        }
    }

    object Factory {
        fun newInstance() = AvatarSelectFragment().apply {
            // Storing the key in the arguments lets it survive fragment recreation.
            arguments = bundleOf("REQUEST_KEY" to REQUEST_PICK_AVATAR)
        }
    }


    companion object {
        const val RESULT_SELECTED_POSITION = "RESULT_SELECTED_POSITION"
        const val REQUEST_PICK_AVATAR = "REQUEST_PICK_AVATAR"
    }


}
