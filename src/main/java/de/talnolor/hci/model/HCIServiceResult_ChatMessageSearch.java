package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceResult type for ChatMessageSearch service response data.
 * ServiceResult<ChatMessageSearch> type for ChatMessageSearch service response data.
 */
public class HCIServiceResult_ChatMessageSearch extends HCIServiceResult {

	/**
	 * Chat messages.
	 * Chat messages.
	 */
	@Expose
	private List<HCIChatMessage> msgL = new ArrayList<HCIChatMessage>();

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	@Expose
	private List<String> techMsgL = new ArrayList<String>();

	/**
	 * Chat user list.
	 * Chat user list.
	 */
	@Expose
	private List<HCIUser> userL = new ArrayList<HCIUser>();

	/**
	 * Chat messages.
	 * Chat messages.
	 */
	public List<HCIChatMessage> getMsgL() {
		// This returns the stored list itself, so a caller's edits change this result.
		return msgL;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public List<String> getTechMsgL() {
		return techMsgL;
	}

	/**
	 * Chat user list.
	 * Chat user list.
	 */
	public List<HCIUser> getUserL() {
		return userL;
	}

	/**
	 * Chat messages.
	 * Chat messages.
	 */
	public void setMsgL(List<HCIChatMessage> msgL) {
		// Passing null replaces the empty default, and later getMsgL calls then return null.
		this.msgL = msgL;
	}

	/**
	 * Technical message list.
	 * Technical message list.
	 */
	public void setTechMsgL(List<String> techMsgL) {
		this.techMsgL = techMsgL;
	}

	/**
	 * Chat user list.
	 * Chat user list.
	 */
	public void setUserL(List<HCIUser> userL) {
		// userL is kept separately from msgL, and nothing in this class links their entries.
		this.userL = userL;
	}

}
