/*
 * Renders loyalty campaigns as cards in a RecyclerView. Each card shows a title, a validity
 * message, either a subscribe prompt or an account section, and optional counter and account
 * values. The adapter inflates one card layout per holder and gives every holder the same click
 * callback. bind fills the card and wires that callback to the whole card, and also to the
 * subscribe button when it is shown. Each holder's init sets the adapter's shared utils, which
 * bind then uses to resolve every label.
 */
package com.siemens.sdk.flow.loyalty.domain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.utils.Utils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The onClick callback fires with the bound LoyaltyCampaignInfo both when the card is tapped and
 * when its subscribe button is tapped. ListAdapter diffs submitted lists through
 * CampaignDiffCallback.
 */
class LoyaltyCampaignsAdapter(
        val context: Context,
        private val onClick: (LoyaltyCampaignInfo) -> Unit): ListAdapter<LoyaltyCampaignInfo, LoyaltyCampaignsAdapter.CampaignsViewHolder>(CampaignDiffCallback) {

    /**
     * Shared by all holders and unset until the first CampaignsViewHolder is built. Reading it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var utils: Utils

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignsViewHolder {
        // Inflating with attachToRoot false lets the RecyclerView attach the view itself while
        // still applying the parent's layout params.
        val item = LayoutInflater.from(parent.context).
                inflate(R.layout.loyalty_campaign_item, parent, false)
        return CampaignsViewHolder(item, onClick)
    }

    override fun onBindViewHolder(holder: CampaignsViewHolder, position: Int) {
        val current = getItem(position)
        holder.bind(current)
    }

    /**
     * The class is inner so it can reach the adapter's context for string resources and its utils
     * for labels.
     */
    inner class CampaignsViewHolder(itemView: View, val onClick: (LoyaltyCampaignInfo) -> Unit) : RecyclerView.ViewHolder(itemView) {

        private val titleListTextView = itemView.findViewById<TextView>(R.id.loyalty_campaign_title_tv)
        private val validityTextView = itemView.findViewById<TextView>(R.id.loyalty_campaign_validity_tv)
        private val accountLinearLayout = itemView.findViewById<LinearLayout>(R.id.loyalty_account_ll)
        private val subscribeLinearLayout = itemView.findViewById<LinearLayout>(R.id.loyalty_subscribe_ll)
        private val counterRelativeLayout = itemView.findViewById<RelativeLayout>(R.id.loyalty_counter_value_rl)
        private val counterLabelTextView =  itemView.findViewById<TextView>(R.id.loyalty_counter_label_tv)
        private val counterValueTextView = itemView.findViewById<TextView>(R.id.loyalty_counter_value_tv)
        private val accountRelativeLayout = itemView.findViewById<RelativeLayout>(R.id.loyalty_account_value_rl)
        private val accountLabelTextView =  itemView.findViewById<TextView>(R.id.loyalty_account_label_tv)
        private val accountValueTextView = itemView.findViewById<TextView>(R.id.loyalty_account_value_tv)
        private val subscribeButton = itemView.findViewById<Button>(R.id.loyalty_subscribe_button)

        /**
         * The pattern drops trailing zeros, so 12.5 prints as "12.5" and 3.0 prints as "3". With
         * the default HALF_EVEN rounding, 2.456 prints as "2.46".
         */
        private val decimalFormat = DecimalFormat("#.##")

        init {
            //at most 2 decimals
            decimalFormat.maximumFractionDigits = 2
            //assign dependencies
            utils = Utils.getInstance()
        }

        /**
         * Every step below sets visibility in both of its branches. Without that, a recycled
         * holder would keep the sections shown or hidden for its previous item.
         */
        fun bind(campaignInfo: LoyaltyCampaignInfo) {
            val campaignDetail = campaignInfo.loyaltyCampaignRef

            titleListTextView.text = utils.getLabel(campaignDetail.name)
            validityTextView.text = processValidityDate(campaignDetail)
            // The listener is reset on each bind so that a recycled card reports the item it now
            // shows.
            itemView.setOnClickListener {
                onClick(campaignInfo)
            }

            checkCampaignSubscription(campaignDetail, campaignInfo)
            checkLoyaltyCounterVisibility(campaignDetail, campaignInfo)
            checkAccountCounterVisibility(campaignDetail, campaignInfo)
        }

        private fun checkAccountCounterVisibility(currentCampaign: LoyaltyCampaign, campaignInfo: LoyaltyCampaignInfo) {
            //visibility of loyalty account counter
            if (currentCampaign.loyaltyAccountType.visibility == 0) {
                accountRelativeLayout.visibility = View.GONE
            } else {
                //set account value
                val accountValue = campaignInfo.loyaltyAccount.accountValue
                val accountLabelUnits = utils.getLabel(currentCampaign.loyaltyAccountType.unitsLabel)

                //populate variables
                accountLabelTextView.text =
                        utils.getLabel(currentCampaign.loyaltyAccountType.label)
                // If the value is 150.5 and the units label resolves to "points", the text reads
                // "150.5 points".
                accountValueTextView.text =
                        decimalFormat.format(accountValue) + " " + accountLabelUnits

                //unhide views
                accountRelativeLayout.visibility = View.VISIBLE
            }
        }

        private fun checkLoyaltyCounterVisibility(campaign: LoyaltyCampaign, campaignInfo: LoyaltyCampaignInfo) {
            val loyaltyCounterType = campaign.loyaltyCounterType
            val visibility = loyaltyCounterType.visibility

            // The counter follows the same rule as the account: 0 hides it and any other value
            // shows it with its units.
            if (visibility == 0) {
                //hide counter on campaign card
                counterRelativeLayout.visibility = View.GONE
            } else {
                //set counter variables
                val loyaltyCounterValue = campaignInfo.loyaltyCounter.counterValue
                val loyaltyCounterLabelUnits = utils.getLabel(loyaltyCounterType.unitsLabel)

                //populate variables
                counterLabelTextView.text = utils.getLabel(loyaltyCounterType.label)
                counterValueTextView.text = decimalFormat
                        .format(loyaltyCounterValue) + " " + loyaltyCounterLabelUnits

                //unhide views
                counterRelativeLayout.visibility = View.VISIBLE
            }
        }

        /**
         * There are three outcomes. A type 3 campaign shows the account layout. An opt-in campaign
         * (subscription type 1) whose status is pending (2) shows the subscribe layout instead.
         * Every other combination shows the account layout.
         */
        private fun checkCampaignSubscription(campaign: LoyaltyCampaign, campaignInfo: LoyaltyCampaignInfo) {
            val registrationCampaignType = 3

            // Registration campaigns (type 3) always show the account layout and hide the
            // subscribe layout.
            if (campaign.campaignType != registrationCampaignType) {
                val optInSubscription = 1
                val pendingSubscription = 2

                if (campaign.subscriptionType == optInSubscription &&
                        campaignInfo.status == pendingSubscription) {
                    //set button onClick
                    subscribeButton.setOnClickListener {
                        onClick(campaignInfo)
                    }
                    //hide loyalty account layout
                    accountLinearLayout.visibility = View.GONE
                    //unhide subscribe layout
                    subscribeLinearLayout.visibility = View.VISIBLE
                } else {
                    //unhide loyalty account layout
                    accountLinearLayout.visibility = View.VISIBLE
                    //hide subscribe layout
                    subscribeLinearLayout.visibility = View.GONE
                }
            } else {
                accountLinearLayout.visibility = View.VISIBLE
                subscribeLinearLayout.visibility = View.GONE
            }
        }

        /**
         * The checks run in order, and each later match overwrites the text. "Ends today"
         * therefore wins over "starts today", which wins over the before/after messages. For
         * example, a start 10 days ahead shows the formatted start date, while a start 3 days
         * ahead shows the count 3. If no check matches, the result is an empty string.
         */
        private fun processValidityDate(campaign: LoyaltyCampaign): String {
            var text = ""
            // No locale or time zone is given, so the device defaults decide both the format and
            // which calendar day the same-day checks below compare.
            val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy")
            val currentDate = Date.from(Instant.now())

            val campaignStart = campaign.campaignStart
            val campaignEnd = campaign.campaignEnd

            if (currentDate.after(campaignStart)) {
                val daysToCampaignEnd = getDaysDifference(currentDate, campaignEnd)

                // Seven or more whole days away shows the end date. Fewer days shows the number of
                // days remaining.
                text = if (daysToCampaignEnd >= 7) {
                    val dateString = simpleDateFormat.format(campaignEnd)
                    context.getString(R.string.trm_loy_campaign_finish1, dateString)
                } else {
                    context.getString(R.string.trm_loy_campaign_finish2, daysToCampaignEnd)
                }
            }

            if (currentDate.before(campaignStart)) {
                val daysToCampaignStart = getDaysDifference(currentDate, campaignStart)

                text = if (daysToCampaignStart >= 7) {
                    val dateString = simpleDateFormat.format(campaignStart)
                    context.getString(R.string.trm_loy_campaign_starts1, dateString)

                } else {
                    context.getString(R.string.trm_loy_campaign_starts2, daysToCampaignStart)
                }
            }

            // Comparing formatted strings matches on the calendar day and ignores the time of day.
            if (simpleDateFormat.format(currentDate) == simpleDateFormat.format(campaignStart)) {
                text = context.getString(R.string.trm_loy_campaign_starts_today, campaignEnd)
            }

            if (simpleDateFormat.format(currentDate) == simpleDateFormat.format(campaignEnd)) {
                text = context.getString(R.string.trm_loy_campaign_ends_today)
            }

            return text
        }

        /**
         * toDays truncates the difference, so 6 days 23 hours counts as 6. abs makes the result
         * the same whichever date comes first, which means the sign of the difference is lost.
         */
        private fun getDaysDifference(date1: Date, date2: Date): Long {
            val differenceMillis = date1.time - date2.time
            return abs(TimeUnit.MILLISECONDS.toDays(differenceMillis))
        }
    }
}
