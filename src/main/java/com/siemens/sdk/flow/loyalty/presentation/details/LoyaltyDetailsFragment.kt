/*
 * Shows one loyalty campaign's details and lets the user subscribe to it. onCreate reads the
 * campaign from the host activity's intent through the view model, sets the activity title and
 * starts observing the subscribe result. onCreateView binds the views, fills them from that
 * campaign and sends a tracking event. A click on subscribe disables the button and asks the view
 * model to subscribe; the observer then shows a toast, re-enables the button and closes the
 * activity on success.
 */
package com.siemens.sdk.flow.loyalty.presentation.details

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.databinding.FragmentLoyaltyDetailBinding
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.utils.TrmTracker
import java.text.SimpleDateFormat

class LoyaltyDetailsFragment : Fragment() {
    /**
     * Set in onCreate and read in onCreateView, so it relies on the fragment lifecycle running
     * onCreate first.
     */
    private lateinit var currentCampaign: LoyaltyCampaignInfo

    private val viewModel: LoyaltyDetailsViewModel by viewModels()

    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView
    private lateinit var preconditionsTextView: TextView
    private lateinit var startTextView: TextView
    private lateinit var endTextView: TextView
    private lateinit var subscribeButton: Button
    private lateinit var subscribedTextView: TextView

    /**
     * Formats dates as abbreviated weekday, then day.month.four-digit year, using the device's
     * default locale.
     */
    val formatter = SimpleDateFormat("EEE, dd.MM.yyyy")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the observer is attached and before the campaign is read, since both go
        // through the view model.
        viewModel.init(requireContext(), requireActivity())

        // Observe campaign subscribe event result
        viewModel.subscribeResult.observe(this) { isSubscribed: Boolean ->
            if (isSubscribed) {
                // The success message embeds the title as currently shown, then finishing the
                // activity closes the details screen.
                Toast.makeText(
                    requireContext(), getString(
                        R.string.trm_loy_campaign_subscribed,
                        titleTextView.text,
                    ), Toast.LENGTH_SHORT
                ).show()
                requireActivity().finish()
            } else {
                // On failure the screen stays open so the user can try again.
                Toast.makeText(
                    requireContext(),
                    getString(R.string.trm_loy_campaign_subscription_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Re-enables the button that the click listener disabled, after either outcome.
            subscribeButton.setEnabled(true)
        }

        // A missing campaign stops fragment creation with an exception, so later code can treat
        // the campaign as always present.
        currentCampaign =
            viewModel.getCurrentCampaign(requireActivity().intent) ?: throw Exception("Can't get any campaign to be displayed.")
        requireActivity().setTitle(currentCampaign.loyaltyCampaignRef.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not kept; only the views it holds are stored in fields.
        val binding = FragmentLoyaltyDetailBinding.inflate(inflater, container, false)

        titleTextView = binding.loyaltyCampaignTitleTv
        descriptionTextView = binding.loyDetailDescriptionTv
        preconditionsTextView = binding.loyDetailPreconditionsTv
        subscribedTextView = binding.loyaltySubscribedTv
        startTextView = binding.loyaltyCampaignStartDateTv
        endTextView = binding.loyaltyCampaignEndDateTv
        subscribeButton = binding.loyaltySubscribeButton

        displayCampaign(currentCampaign)

        // Sends one tracking event each time the view is created, with the fragment tag, campaign
        // name and id, and two fixed numbers passed as they are.
        TrmTracker.getInstance(requireActivity()).track(
            tag,
            currentCampaign.loyaltyCampaignRef.name,
            2,
            8,
            currentCampaign.loyaltyCampaignRef.id
        )

        return binding.root
    }

    private fun displayCampaign(campaign: LoyaltyCampaignInfo) {
        titleTextView.text = viewModel.getDetailLabel(campaign.loyaltyCampaignRef.campaignLabel)
        // The description text is parsed as HTML markup before it is shown.
        descriptionTextView.text =
            Html.fromHtml(viewModel.getDetailLabel(campaign.loyaltyCampaignRef.description))
        preconditionsTextView.text =
            viewModel.getDetailLabel(campaign.loyaltyCampaignRef.preconditionsLabel)
        startTextView.text = formatter.format(campaign.loyaltyCampaignRef.campaignStart)
        endTextView.text = formatter.format(campaign.loyaltyCampaignRef.campaignEnd)

        // Exactly one of the subscribe button and the subscribed label is visible at a time.
        if (viewModel.isCampaignUnsubscribed(campaign)) {
            subscribeButton.visibility = View.VISIBLE
            subscribedTextView.visibility = View.GONE
        } else {
            subscribeButton.visibility = View.GONE
            subscribedTextView.visibility = View.VISIBLE
        }

        subscribeButton.setOnClickListener { view: View ->
            view.isEnabled = false
            viewModel.subscribeCampaign(campaign.loyaltyCampaignRef.id)
        }
    }
}
