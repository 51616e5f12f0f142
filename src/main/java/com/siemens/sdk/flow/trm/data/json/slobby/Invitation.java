/*
 * Carries one invitation's time window, title, inviter and destination as plain properties with
 * getters and setters. compareTo orders invitations by invitationStart alone, earliest first, so
 * sorting a list of them puts them in start order.
 */
package com.siemens.sdk.flow.trm.data.json.slobby;

import java.util.Date;

public class Invitation implements Comparable{

	/**
	 * A primitive int, so it reads 0 until set, while id is an Integer and stays null until set.
	 */
	private int carparkPermissionRef;
	private Integer id;
	private Date invitationEnd;
	private Date invitationStart;
	private String invitationTitle;
	private String inviter;
	private SloUser inviterRef;
	private String locationDestination;
	private String locationDestinationNavi;
	private SloLocation locationRef;
	
	public int getCarparkPermissionRef() {
		return carparkPermissionRef;
	}
	public void setCarparkPermissionRef(int carparkPermissionRef) {
		this.carparkPermissionRef = carparkPermissionRef;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Date getInvitationEnd() {
		return invitationEnd;
	}
	public void setInvitationEnd(Date invitationEnd) {
		this.invitationEnd = invitationEnd;
	}
	public Date getInvitationStart() {
		return invitationStart;
	}
	public void setInvitationStart(Date invitationStart) {
		this.invitationStart = invitationStart;
	}
	public String getInvitationTitle() {
		return invitationTitle;
	}
	public void setInvitationTitle(String invitationTitle) {
		this.invitationTitle = invitationTitle;
	}
	public String getInviter() {
		return inviter;
	}
	public void setInviter(String inviter) {
		this.inviter = inviter;
	}
	public SloUser getInviterRef() {
		return inviterRef;
	}
	public void setInviterRef(SloUser inviterRef) {
		this.inviterRef = inviterRef;
	}
	public String getLocationDestination() {
		return locationDestination;
	}
	public void setLocationDestination(String locationDestination) {
		this.locationDestination = locationDestination;
	}
	public String getLocationDestinationNavi() {
		return locationDestinationNavi;
	}
	public void setLocationDestinationNavi(String locationDestinationNavi) {
		this.locationDestinationNavi = locationDestinationNavi;
	}
	public SloLocation getLocationRef() {
		return locationRef;
	}
	public void setLocationRef(SloLocation locationRef) {
		this.locationRef = locationRef;
	}
	@Override
	public int compareTo(Object o) {
		Invitation other = (Invitation)o;
		if(invitationStart.after(other.invitationStart))
			return 1;
		else if(invitationStart.before(other.invitationStart))
			return -1;
		else
			return 0;
	}
	
}
