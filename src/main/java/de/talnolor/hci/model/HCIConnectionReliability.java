/*
 * Pairs an original and an alternative reliability rating. Each starts as UNDEF, both through its
 * field initialiser and through a @DefaultValue of "UNDEF".
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCIConnectionReliability
{
	@Expose
	@DefaultValue("UNDEF")
	private HCIConnectionReliabilityType alternative = HCIConnectionReliabilityType.UNDEF;
	@Expose
	@DefaultValue("UNDEF")
	private HCIConnectionReliabilityType original = HCIConnectionReliabilityType.UNDEF;

	public HCIConnectionReliabilityType getAlternative()
	{
		return alternative;
	}

	public HCIConnectionReliabilityType getOriginal()
	{
		return original;
	}

	/**
	 * No null check here, so a null argument replaces the UNDEF default, as the setter below also
	 * allows.
	 */
	public void setAlternative(HCIConnectionReliabilityType alternative)
	{
		this.alternative = alternative;
	}

	public void setOriginal(HCIConnectionReliabilityType original)
	{
		this.original = original;
	}
}
