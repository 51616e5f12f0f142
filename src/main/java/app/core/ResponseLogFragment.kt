/*
 * Shows the response part of a request log entry (body text, image and headers) from an
 * activity-scoped RequestLogViewModel, so its state is shared across the activity. Observers are
 * bound in onViewCreated to viewLifecycleOwner, so they stop delivering when the view is
 * destroyed. Tapping the response text asks the view model to open the log.
 */
package app.core

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.talnolor.android.R

class ResponseLogFragment : Fragment() {

    /**
     * These lookups call requireView() on each read, so they must be read only after onCreateView
     * has returned a view, and always find the current view's widgets.
     */
    private val responseText: TextView?
        get() = requireView().findViewById(R.id.text_log_response)

    private val headersText: TextView?
        get() = requireView().findViewById(R.id.text_log_response_headers)

    private val responseImage: ImageView?
        get() = requireView().findViewById(R.id.image_log_response)

    private val viewModel: RequestLogViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.haf_log_details_response_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            // Using viewLifecycleOwner keeps updates from arriving after onDestroyView, when
            // requireView in the widget getters would throw.
            responseBody.observe(viewLifecycleOwner) { it.observeText() }
            // Inside with(viewModel), the innermost receiver wins, so responseImage here is the
            // view model's LiveData, not the fragment's ImageView getter.
            responseImage.observe(viewLifecycleOwner) { it.observeImage() }
            responseHeaders.observe(viewLifecycleOwner) { it.observe() }
        }
        responseText?.setOnClickListener(::onLogButtonClick)
    }

    private fun onLogButtonClick(view: View) {
        viewModel.open(requireContext())
    }

    /**
     * A null value clears the text.
     */
    private fun (CharSequence?).observeText() {
        responseText?.text = this
    }

    private fun (CharSequence?).observe() {
        headersText?.text = this
    }

    private fun (Bitmap?).observeImage() {
        // A null bitmap clears the image.
        responseImage?.setImageBitmap(this)
    }
}
