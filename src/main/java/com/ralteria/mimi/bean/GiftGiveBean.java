/*
 * Records one gift transfer: the gift id, the giver and recipient ids with their usernames, and a
 * name, all kept as strings with plain getters and setters.
 */
package com.ralteria.mimi.bean;

public class GiftGiveBean {
	/**
	 * The ids are strings here, while CompetitionEntryBean holds ids as ints, so comparing the two
	 * needs a conversion.
	 */
	private String giftid;
	private String giverid;
	private String recipientid;
	private String giver_username;
	private String recipient_username;
	private String name;
	public String getGiftid() {
		return giftid;
	}
	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}
	public String getGiverid() {
		return giverid;
	}
	public void setGiverid(String giverid) {
		this.giverid = giverid;
	}
	public String getRecipientid() {
		return recipientid;
	}
	public void setRecipientid(String recipientid) {
		this.recipientid = recipientid;
	}
	public String getGiver_username() {
		return giver_username;
	}
	public void setGiver_username(String giver_username) {
		this.giver_username = giver_username;
	}
	public String getRecipient_username() {
		return recipient_username;
	}
	public void setRecipient_username(String recipient_username) {
		this.recipient_username = recipient_username;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
