/*
 * Shows the list of emergency contacts and opens an editor screen for a new or a tapped contact.
 * The adapter and its selection callback are built with the fragment, while the view model is
 * resolved lazily under the "kids-emergency" key through the scoped factory. onViewCreated
 * connects the list, the add button's visibility and the contact stream, and both the add and
 * select paths go through viewNavigator.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.talnolor.android.R
import de.talnolor.emergencycontact.storage.room.EmergencyContact

class EmergencyContactsFragment : ViewBindingAdapters() {

	/**
	 * Built once per fragment instance, so the same adapter is reattached when the view is
	 * recreated.
	 */
	private val adapter: EmergencyContactAdapter = EmergencyContactAdapter().apply {
		setListener(this@EmergencyContactsFragment::onContactSelected)
	}

	private val viewModel: EmergencyContactsViewModel by createViewModelLazy(
		EmergencyContactsViewModel::class,
		FragmentViewModelLazy(this, "kids-emergency"),
		factoryProducer = ScopedViewModelFactoryProducer(this)
	)

	override fun onAttach(context: Context) {
		super.onAttach(context)
		enableDefaultMenuActions()

		title = requireContext().getString(R.string.haf_title_emergency_contacts)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.haf_screen_emergency_contact_overview, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Safe calls mean a layout without this id leaves the list unbound rather than crashing.
		val list = view.findViewById<RecyclerView>(R.id.emergency_contact_list)
		list?.adapter = adapter

		setVisibilityBinding(view.findViewById(R.id.emergency_contact_fab_add), viewModel.getCanAddContacts())

		// Tied to viewLifecycleOwner, so updates stop when the view is destroyed even if the
		// fragment lives on.
		viewModel.getContacts().observe(viewLifecycleOwner, adapter::setContacts)
		view.findViewById<FloatingActionButton>(R.id.emergency_contact_fab_add)?.setOnClickListener(this::onAddClicked)
	}

	private fun onAddClicked(@Suppress("UNUSED_PARAMETER") v: View) {
		// Passes null where onContactSelected passes the chosen contact.
		viewNavigator.showViewWithRoute(EmergencyContactEditorScreen.create(null), null, 7)
	}

	private fun onContactSelected(contact: EmergencyContact) {
		viewNavigator.showViewWithRoute(EmergencyContactEditorScreen.create(contact), null, 7)
	}

}
