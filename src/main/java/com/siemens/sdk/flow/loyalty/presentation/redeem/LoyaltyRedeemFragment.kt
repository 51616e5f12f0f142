/*
 * Shows a loyalty voucher, or a fallback reward image, in a dialog, choosing which from extras on
 * the host activity's intent. onCreate hands the activity to the view model; onCreateView then
 * binds the views and calls checkVoucherType, which routes to displayVoucher or displayNoVoucher.
 * Both paths load into voucherImage through Glide with disk caching and the same reward
 * placeholder.
 */
package com.siemens.sdk.flow.loyalty.presentation.redeem

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.databinding.FragmentLoyaltyRedeemBinding
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment
import com.siemens.sdk.flow.utils.TrmTracker

class LoyaltyRedeemFragment : DialogFragment() {

    private val viewModel: LoyaltyRedeemViewModel by viewModels()

    private lateinit var redeemButton: Button
    private lateinit var descriptionText: TextView
    private lateinit var voucherCodeText: TextView
    private lateinit var voucherImage: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because checkVoucherType there calls view model getters
        // that read the lateinit utils.
        viewModel.init(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding: FragmentLoyaltyRedeemBinding =
            FragmentLoyaltyRedeemBinding.inflate(inflater, container, false)

        redeemButton = binding.loyVredeemButton
        descriptionText = binding.loyVredeemDescriptionTv
        voucherCodeText = binding.loyVredeemCodeTv
        voucherImage = binding.loyVredeemIv
        // Redeeming hides only the description and the button; the voucher code and image set by
        // displayVoucher stay visible.
        redeemButton.setOnClickListener {

            descriptionText.visibility = View.GONE
            redeemButton.visibility = View.GONE
        }

        val intent = requireActivity().intent

        checkVoucherType(intent)

        return binding.root
    }

    private fun checkVoucherType(intent: Intent) {

        // Extras come from the host activity's intent, and each missing one defaults to -1, which
        // the checks below treat as absent.
        val infoRef = intent.getIntExtra("infoRef", -1)
        val voucherId = intent.getIntExtra("voucher_id", -1)
        val voucherTypeId = intent.getIntExtra("voucher_type_id", -1)

        // infoRef wins: infoRef 3 with voucher_id 7 takes the no-voucher path; infoRef absent with
        // voucher_id 7 calls displayVoucher(7, voucherTypeId) even if the type id is still -1;
        // both absent finishes the activity.
        if (infoRef < 0) {
            if (voucherId < 0) {
                requireActivity().finish()
            } else {
                displayVoucher(voucherId, voucherTypeId)
            }
        } else {

            val negativeInfotainment: Infotainment = viewModel.getInfotainment(infoRef)

            // Records the infotainment's reward label and group reference under this fragment's
            // tag before the placeholder is shown.
            TrmTracker.getInstance(requireActivity()).track(
                tag,
                negativeInfotainment.rewardLabel,
                2,
                5,
                negativeInfotainment.groupRef
            )
            displayNoVoucher()
        }
    }

    /**
     * dontAnimate keeps the result static, and the placeholder is the same resource as the image,
     * so the reward icon shows at once.
     */
    private fun displayNoVoucher() {

        Glide.with(requireActivity())
            .load(R.drawable.ic_con_reward_blue_xl)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_con_reward_blue_xl)
                    .fitCenter()
                    .dontAnimate()
            )
            .into(voucherImage)
    }

    /**
     * Fills both texts, then, only when the voucher type has an image reference, builds a GIF or
     * plain Glide request and hands it to loadAnimation.
     */
    private fun displayVoucher(voucherId: Int, voucherTypeId: Int) {

        val loyaltyVoucher: LoyaltyVoucher = viewModel.getVoucher(voucherId)
        val loyaltyVoucherType: com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType =
            viewModel.getVoucherType(voucherTypeId)

        // The type's description is passed through getLabel and the result is parsed as HTML; the
        // !! requires a non-null description.
        val spannedText: Spanned =
            Html.fromHtml(viewModel.getLabel(loyaltyVoucherType.description!!))

        descriptionText.text = spannedText
        voucherCodeText.text = loyaltyVoucher.voucherCode

        // Without an image reference voucherImage is left untouched.
        if (loyaltyVoucherType.imageRef != null) {

            val requestBuilder: RequestBuilder<out Drawable?> =
                if (isVoucherImageGif(loyaltyVoucherType)) {

                    val requestManager: RequestManager = Glide.with(requireActivity())
                    val requestBuilder: RequestBuilder<GifDrawable> = requestManager.asGif()
                    requestBuilder.load(loyaltyVoucherType.imageRef)
                } else {
                    Glide.with(requireActivity())
                        .load(loyaltyVoucherType.imageRef)
                }

            loadAnimation(requestBuilder)
        }
    }

    /**
     * Case-sensitive suffix test: "coupon.gif" gives true, while "coupon.GIF" and a null reference
     * give false.
     */
    private fun isVoucherImageGif(loyaltyVoucherType: LoyaltyVoucherType): Boolean {
        return loyaltyVoucherType.imageRef?.endsWith(".gif") ?: false
    }

    /**
     * Unlike displayNoVoucher this omits dontAnimate, so a GIF request can play; the placeholder
     * shows until the load finishes.
     */
    private fun loadAnimation(requestBuilder: RequestBuilder<out Drawable?>): ViewTarget<ImageView, out Drawable?> {
        return requestBuilder.apply(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_con_reward_blue_xl)
                .fitCenter()
        ).into(voucherImage)
    }
}
