/*
 * Shows the request half of a logged API request by observing five LiveData fields of an
 * activity-scoped RequestLogViewModel and writing each into its text view. The view model is
 * shared with the activity, so other fragments of that activity read the same log data. The
 * observers are bound to the view lifecycle and are removed when the view is destroyed.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

/**
 * Shows log details of the request-part of an API request.
 */
class RequestLogFragment : Fragment() {

    /**
     * Each view is looked up on every access and requireView() throws before onCreateView has
     * returned a view, so these are only read from onViewCreated onward.
     */
    private val requestHeadersView: TextView? get() = requireView().findViewById(R.id.text_log_request_headers)
    private val requestHeadersLabelView: TextView? get() = requireView().findViewById(R.id.text_log_request_headers_label)
    private val requestBodyView: TextView? get() = requireView().findViewById(R.id.text_log_request_body)
    private val requestUrlView: TextView? get() = requireView().findViewById(R.id.text_log_request_url)
    private val httpMethodView: TextView? get() = requireView().findViewById(R.id.text_log_request_httpmethod)
    private val requestTimeView: TextView? get() = requireView().findViewById(R.id.text_log_request_time)

    /**
     * Scoped to the hosting activity rather than this fragment, so the data outlives the fragment
     * and is shared.
     */
    private val viewModel: RequestLogViewModel by activityViewModels()

    /**
     * Inflated without attaching; the container only supplies layout parameters.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.haf_log_details_request_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The headers label and text are hidden together when the value is null or empty, and
        // shown for any non-empty value.
        viewModel.requestHeaders.observe(viewLifecycleOwner) {
            val visible = it?.isNotEmpty() == true
            ViewUtils.setVisible(requestHeadersLabelView, visible)
            ViewUtils.setVisible(requestHeadersView, visible)
            requestHeadersView?.text = it
        }
        // The remaining fields are written without visibility changes; a null value gives the
        // TextView empty text.
        viewModel.requestBody.observe(viewLifecycleOwner) {
            requestBodyView?.text = it
        }
        viewModel.url.observe(viewLifecycleOwner) {
            requestUrlView?.text = it
        }
        viewModel.httpMethod.observe(viewLifecycleOwner) {
            httpMethodView?.text = it
        }
        viewModel.time.observe(viewLifecycleOwner) {
            requestTimeView?.text = it
        }
    }
}
