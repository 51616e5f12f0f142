package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * A requirement the customer must meet for an offer; its content is not read here.
 */
@Serializable
class RequirementDto
