/*
 * Holds one translated message, keyed by section and item name, with Traditional, Simplified and
 * English text; only the three texts have getters.
 */
package com.cyvetec.iloyalty.pojo;

public class LanguageObject {
	private int languageId;
	private String sectionName;
	private String itemName;
	private String messageZh;
	private String messageSc;
	private String messageEn;
	
	/**
	 * Argument order is Zh, Sc, En, which differs from the En-first order used by other classes
	 * here; swapping two arguments at a call site compiles silently.
	 */
	public LanguageObject(int languageId, String sectionName, String itemName, String messageZh, String messageSc, String messageEn) {
		this.languageId = languageId;
		this.sectionName = sectionName;
		this.itemName = itemName;
		this.messageZh = messageZh;
		this.messageSc = messageSc;
		this.messageEn = messageEn;
	}

	public String getMessageZh() {
		return  messageZh;
	}

	public String getMessageSc() {
		return messageSc;
	}

	public String getMessageEn() {
		return messageEn;
	}

	public String toString() {
		return "LanguageObject{" +
			"id=" + languageId +
			", sectionName='" + sectionName + '\'' +
			", itemName='" + itemName + '\'' +
			", messageZH='" +  messageZh + '\'' +
			", messageSC='" +  messageSc + '\'' +
			", messageEN='" +  messageEn + '\'' +
			'}';
	}
}
