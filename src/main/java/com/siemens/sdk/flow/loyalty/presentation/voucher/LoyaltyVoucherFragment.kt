/*
 * Lists the vouchers of active loyalty campaigns, or an empty-state text when there are none, and
 * opens a fullscreen dialog with a voucher's description and code when one is tapped. onCreate
 * sets up the view model with the activity before onCreateView asks it for vouchers. A tap goes
 * from the adapter's callback into openVoucherDetails, which looks up the voucher type and its
 * label through the same view model.
 */
package com.siemens.sdk.flow.loyalty.presentation.voucher

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.databinding.FragmentLoyaltyVoucherBinding
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.domain.LoyaltyVoucherAdapter

class LoyaltyVoucherFragment : Fragment() {

    private val viewModel: LoyaltyVoucherViewModel by viewModels()

    private lateinit var vouchersRecyclerView: RecyclerView
    private lateinit var vouchersEmpty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init must run before onCreateView calls getActiveLoyaltyCampaignsVouchers, because the
        // view model's helper is a lateinit field that is assigned only here.
        viewModel.init(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLoyaltyVoucherBinding.inflate(inflater, container, false)
        vouchersRecyclerView = binding.trmLoyVoucherListRv
        vouchersEmpty = binding.trmLoyVoucherEmptyTv

        // The list is read once each time the view is created and is not observed, so later
        // changes appear only when the view is rebuilt.
        val vouchers = viewModel.getActiveLoyaltyCampaignsVouchers()
        if (vouchers.isNotEmpty()) {
            val adapter = LoyaltyVoucherAdapter(requireContext())
                { voucher -> openVoucherDetails(voucher) }
            adapter.submitList(vouchers)

            // Exactly one of the list and the empty-state text is visible in either branch.
            vouchersEmpty.visibility = View.GONE
            vouchersRecyclerView.visibility = View.VISIBLE
            vouchersRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            vouchersRecyclerView.adapter = adapter
        } else {
            vouchersEmpty.visibility = View.VISIBLE
            vouchersRecyclerView.visibility = View.GONE
        }

        return binding.root
    }

    private fun openVoucherDetails(voucher: LoyaltyVoucher) {
        val dialog = Dialog(requireActivity(), R.style.MyFullscreenDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fragment_loyalty_redeem)

        // With a negative id the type lookup and show are skipped, so the dialog is built but
        // never displayed.
        if (voucher.id >= 0) {
            val type = viewModel.getVoucherType(voucher.voucherTypeRef)

            // The type's description is passed through getLabel, and the resulting text is parsed
            // as HTML before it is shown.
            dialog.findViewById<TextView>(R.id.loy_vredeem_description_tv).text =
                Html.fromHtml(viewModel.getLabel(type.description))
            dialog.findViewById<TextView>(R.id.loy_vredeem_code_tv).text = voucher.voucherCode

            dialog.show()
        }
    }
}
