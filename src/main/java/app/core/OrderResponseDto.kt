/*
 * Carries one order's response data for kotlinx.serialization; id, createdAt, primaryMerchant and
 * deviceId default to null when absent, the other fields are required.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serial name, including any polymorphic type tag, independent of this
 * class's package or name.
 */
@Serializable
@SerialName("de.talnolor.spf.service.OrderResponseDto")
data class OrderResponseDto(
    val id: Long? = null,
    val createdAt: String?=null,
    val orderNumber: String,
    val orderProcessId: String,
    val primaryMerchant: String?=null,
    val states: List<String>,
    val customer: OrderServiceCustomerDto,
    val items: List<ContentSpec>,
    val totalPriceWithTax: Int,
    val deviceId: String? = null,
)
