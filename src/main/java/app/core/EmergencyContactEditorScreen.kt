/*
 * Edits one emergency contact, or creates one when the arguments carry no uid. The screen is built
 * through create, and onAttach builds the per-screen view model. onAttach adds a delete action
 * only for an existing contact. onViewCreated loads the contact from the shared contacts view
 * model, fills both fields and sends each later edit to the view model. Saving and deleting both
 * go through that view model and then pop back to the previous screen.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.createViewModelLazy
import de.talnolor.android.R
import de.talnolor.emergencycontact.storage.room.EmergencyContact

/**
 * Edits one emergency contact (a new one when opened without a uid); saving or deleting returns
 * to the list.
 */
class EmergencyContactEditorScreen : BaseScreenFragment() {

    /**
     * Resolved lazily under the scope key "kids-emergency"; it supplies the stored contact that
     * findContact looks up by uid.
     */
    private val contactsViewModel: EmergencyContactsViewModel by createViewModelLazy(
        EmergencyContactsViewModel::class,
        FragmentViewModelLazy(this, "kids-emergency"),
        factoryProducer = ScopedViewModelFactoryProducer(this)
    )

    /**
     * Created anew in every onAttach, so it exists before onViewCreated and the menu action use
     * it.
     */
    private lateinit var viewModel: EmergencyContactViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.haf_title_emergency_contacts)
        viewModel = EmergencyContactViewModel(EmergencyContactRepository.getInstance(context), ContextIconProvider(context))
        // Deleting only makes sense for a stored contact, so the action is added only when a uid
        // was passed.
        if (requireArguments().containsKey(ARG_UID)) {
            addSimpleMenuAction(R.string.haf_delete, 0) {
                viewModel.delete()
                viewNavigator.popBackStack(null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_emergency_contact_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = view.findViewById<EditText>(R.id.emergency_contact_input_name)!!
        val phone = view.findViewById<EditText>(R.id.emergency_contact_input_phonenumber)!!
        // A new contact gives null here; setContact(null) then starts the view model empty and
        // both fields are cleared.
        val contact = if (requireArguments().containsKey(ARG_UID)) contactsViewModel.findContact(requireArguments().getInt(ARG_UID)) else null
        viewModel.setContact(contact)
        name.setText(contact?.name)
        phone.setText(contact?.phoneNumber)
        // The text listeners are attached after setText, so filling in the stored values sends no
        // change to the view model; only the user's edits do.
        name.doAfterTextChanged { viewModel.name.value = it.toString() }
        phone.doAfterTextChanged { viewModel.phone.value = it.toString() }
        val save = view.findViewById<View>(R.id.emergency_contact_button_save)!!
        // Null counts as false, so the button stays disabled until the live value is true.
        viewModel.getEnabledLive().observe(viewLifecycleOwner) { save.isEnabled = it == true }
        save.setOnClickListener {
            viewModel.save()
            viewNavigator.popBackStack(null)
        }
    }

    companion object {
        private const val ARG_UID = "EmergencyContactEditorScreen.uid"

        @JvmStatic
        fun create(contact: EmergencyContact?): EmergencyContactEditorScreen = EmergencyContactEditorScreen().apply {
            // An empty Bundle rather than no arguments, because onAttach and onViewCreated call
            // requireArguments, which throws when the arguments are null.
            arguments = if (contact != null) bundleOf(ARG_UID to contact.uid) else Bundle()
        }
    }
}
