/*
 * Shows the loyalty campaigns as a list, with a header of counts, and links out to campaign
 * details and the voucher screen. The view model is set up in onCreate, and voucher types are
 * requested when the view is built. Every onResume re-attaches one observer to campaignsResult and
 * then calls loadLoyaltyCampaigns. That observer swaps the shimmer for the list or the empty text,
 * fills the header and clears the pull-to-refresh spinner. A swipe sends a loyalty event rather
 * than reloading, so the spinner stops only when campaignsResult next emits.
 */
package com.siemens.sdk.flow.loyalty.presentation.campaigns

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.databinding.FragmentLoyaltyCampaignsBinding
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.loyalty.domain.LoyaltyCampaignsAdapter
import com.siemens.sdk.flow.loyalty.presentation.details.LoyaltyDetailsActivity
import com.siemens.sdk.flow.loyalty.presentation.voucher.LoyaltyVoucherActivity
import java.io.Serializable

class LoyaltyCampaignsFragment : Fragment() {

    private val viewModel: LoyaltyCampaignsViewModel by viewModels()

    private lateinit var campaignsShimmer: ShimmerFrameLayout
    private lateinit var campaignsRecyclerView: RecyclerView
    private lateinit var voucherLinearLayout: LinearLayout
    private lateinit var swipeRefreshLayout : SwipeRefreshLayout
    private lateinit var emptyCampaignsTextView : TextView
    private lateinit var availableTextView : TextView
    private lateinit var activeTextView : TextView
    private lateinit var sumTextView : TextView
    private lateinit var voucherTextView : TextView

    /**
     * Event value sent on each swipe; it doubles after every send (0.40, 0.80, 1.60, ...) and, as
     * a plain field, starts again at 0.40 in a new fragment instance.
     */
    var loyaltyEventValue : Double = 0.40

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView and onResume, which both call into the view model.
        viewModel.init(requireContext(), requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not kept; the views it needs later are copied into the lateinit fields
        // below, which must be set before onResume or any listener uses them.
        val binding = FragmentLoyaltyCampaignsBinding.inflate(inflater, container, false)

        campaignsShimmer = binding.shimmerLayout
        campaignsRecyclerView = binding.loyCampaignRv
        voucherLinearLayout = binding.loyCampaignVoucherCountLl
        swipeRefreshLayout = binding.loyaltySwipeContainer
        emptyCampaignsTextView = binding.loyaltyEmpty
        availableTextView = binding.loyCampaignAvailableTv
        activeTextView = binding.loyCampaignActiveTv
        sumTextView = binding.loyCampaignDiscountSumTv
        voucherTextView = binding.loyCampaignVoucherCountTv

        campaignsShimmer.startShimmer()
        viewModel.loadVoucherTypes()
        setSwipeContainer()
        setVoucherButton()

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Hides the old list and shows the shimmer again, so stale rows are not shown while
        // campaigns reload.
        campaignsRecyclerView.visibility = View.GONE
        campaignsShimmer.startShimmer()
        campaignsShimmer.visibility = View.VISIBLE

        // The fragment is the lifecycle owner here, so without this removal each resume would add
        // another observer and every emission would update the UI several times.
        viewModel.campaignsResult.removeObservers(this)
        viewModel.campaignsResult.observe(this) { campaigns: List<LoyaltyCampaignInfo> ->
            when {
                campaigns.isNotEmpty() -> {
                    // A fresh adapter is built for each emission, with navigateToCampaignDetail as
                    // the row click callback.
                    val adapter = LoyaltyCampaignsAdapter(requireContext(), ::navigateToCampaignDetail)
                    adapter.submitList(campaigns)
                    campaignsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                    campaignsRecyclerView.adapter = adapter
                    campaignsRecyclerView.visibility = View.VISIBLE
                    emptyCampaignsTextView.visibility = View.GONE
                }
                else -> {
                    campaignsRecyclerView.visibility = View.GONE
                    emptyCampaignsTextView.visibility = View.VISIBLE
                }
            }

            campaignsShimmer.stopShimmer()
            campaignsShimmer.visibility = View.GONE

            // Runs for empty lists too, so the header then shows zero campaigns and zero vouchers.
            updateHeaderInformation(campaigns)

            // Ends the spinner that a swipe in setSwipeContainer started.
            swipeRefreshLayout.isRefreshing = false
        }
        // Called after the observer is attached, so the result of this load is received.
        viewModel.loadLoyaltyCampaigns()
    }

    private fun updateHeaderInformation(campaigns: List<LoyaltyCampaignInfo>) {
        availableTextView.text = campaigns.size.toString()

        val activeCampaigns = campaigns.filter {
            // Only reward type status 1 counts as active; statuses [1, 0, 1] give 2.
            it.loyaltyCampaignRef.loyaltyRewardType.status == 1
        }.size

        activeTextView.text = activeCampaigns.toString()

        var vouchers = 0
        // Campaigns whose voucher list is null are skipped; lists of sizes 2 and 3 plus one null
        // give 5.
        campaigns.filter {
            it.loyaltyVouchers != null
        }.forEach {
            vouchers += it.loyaltyVouchers.size
        }

        voucherTextView.text = vouchers.toString()

        val monetarySign = requireContext().resources.getString(R.string.trans_loy_primary_monetary_sign)
        // The discount sum comes from the view model, not from the campaigns list passed in; only
        // the currency sign is supplied here.
        sumTextView.text = viewModel.getSumCampaignCount(monetarySign)
    }

    private fun setVoucherButton() {
        voucherLinearLayout.setOnClickListener {
            val intent = Intent(requireContext(), LoyaltyVoucherActivity::class.java)
            startActivity(intent)
        }
    }

    private fun setSwipeContainer() {
        swipeRefreshLayout.setOnRefreshListener {
            // The toast shows the value being sent now, before it is doubled below.
            Toast.makeText(requireContext(), "Simulating event value: $loyaltyEventValue", Toast.LENGTH_SHORT).show()
            viewModel.sendLoyaltyEvent(loyaltyEventValue)
            loyaltyEventValue *= 2
            Log.d(tag, "Swipe refreshed.")
        }
    }

    private fun navigateToCampaignDetail(campaign: LoyaltyCampaignInfo) {
        val intent = Intent(context, LoyaltyDetailsActivity::class.java).apply {
            // Needed because the activity is started through the context rather than through the
            // fragment.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The detail screen receives the whole campaign as a Serializable extra under the key
            // "campaign".
            putExtra("campaign", campaign as Serializable)
        }
        requireContext().startActivity(intent)
    }

}
