/*
 * Shows loyalty vouchers as RecyclerView rows, each with its voucher type's label, HTML
 * description, image, the voucher code and an optional monetary value. ListAdapter diffs submitted
 * lists with VoucherDiffCallback. onBindViewHolder hands the item at a position to the holder's
 * bind. Each holder's init assigns the adapter-level utils and glide fields, so they can only be
 * read once a holder exists. Clicks on either row container pass the voucher to onClick.
 */
package com.siemens.sdk.flow.loyalty.domain

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.utils.Utils

class LoyaltyVoucherAdapter(
    val context: Context,
    private val onClick: (LoyaltyVoucher) -> Unit
    ) : ListAdapter<LoyaltyVoucher, LoyaltyVoucherAdapter.VoucherViewHolder>(VoucherDiffCallback) {

    /**
     * Shared by every holder and set in VoucherViewHolder's init, so reading it before the first
     * onCreateViewHolder throws.
     */
    lateinit var utils: Utils
    lateinit var glide: RequestManager


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoucherViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.loyalty_voucher_layout, parent, false)
        return VoucherViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }



    /**
     * Declared inner so it can reach the adapter's context, utils and glide.
     */
    inner class VoucherViewHolder(itemView: View, val onClick: (LoyaltyVoucher) -> Unit) : RecyclerView.ViewHolder(itemView)  {

        /**
         * findViewById may return null when the inflated layout lacks an id; the nullable fields
         * let bind skip those views through safe calls.
         */
        private val elementCl: ConstraintLayout? = itemView.findViewById(R.id.loy_voucher_list_cl)
        private val elementRl: RelativeLayout? = itemView.findViewById(R.id.loy_voucher_rl)

        private val title : TextView? = itemView.findViewById(R.id.loy_voucher_campaign_name)

        private val description : TextView? = itemView.findViewById(R.id.loy_voucher_description)

        private val value : TextView? = itemView.findViewById(R.id.loy_voucher_value)

        private val code : TextView? = itemView.findViewById(R.id.loy_voucher_code)

        private val imageLabel : ImageView? = itemView.findViewById(R.id.loy_voucher_label_iv)

        init {
            utils = Utils.getInstance()
            glide = Glide.with(context)
        }


        fun bind(voucher: LoyaltyVoucher) {

            val voucherType = utils.getLoyaltyVoucherTypesById(voucher.voucherTypeRef.toInt())

            title?.text = utils.getLabel(utils.getLoyaltyVoucherTypesById(voucher.voucherTypeRef.toInt()).name)
            // removeSuffix drops one trailing newline from the converted HTML so the text doesn't
            // end with an empty line.
            description?.text =
                Html.fromHtml(utils.getLabel(utils.getLoyaltyVoucherTypesById(voucher.voucherTypeRef.toInt()).description)).removeSuffix("\n")

            // GIF detection uses only the case-sensitive extension. The ObjectKey signature ties
            // each disk-cache entry to that image path.
            if (voucherType.imageRef.endsWith(".gif")) {
                imageLabel?.let {
                    glide
                        .asGif()
                        .load(voucherType.imageRef)
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.icon_loading)
                                .signature(ObjectKey(voucherType.imageRef))
                                .centerCrop()
                        )
                        .into(it)
                }
            } else {
                imageLabel?.let {
                    glide
                        .load(voucherType.imageRef)
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.icon_loading)
                                .signature(ObjectKey(voucherType.imageRef))
                                .centerCrop()
                        )
                        .into(it)
                }
            }


            code?.text = voucher.voucherCode

            // Holders are recycled, so the value is cleared and hidden first. Otherwise a previous
            // voucher's amount would stay visible for a type with no voucherValue. A voucherValue
            // of 5 shows "5" followed by the currency sign.
            value?.text = ""
            value?.visibility = View.GONE
            utils.getLoyaltyVoucherTypesById(voucher.voucherTypeRef.toInt()).voucherValue?.let {
                value?.text = it.toString() + context.resources.getString(R.string.trans_loy_primary_monetary_sign)
                value?.visibility = View.VISIBLE
            }


            // Listeners go on both containers because either id may be present in the layout.
            elementCl?.setOnClickListener {
                onClick(voucher)
            }
            elementRl?.setOnClickListener {
                onClick(voucher)
            }


        }

    }

}
