package com.jalvatia.v4.model;

/**
 * One stored complaint as the reply list shows it: the complaint's text, its number, when it was
 * filed, its state and the server's reply (null while there is none).
 */
public final class ComplaintItem {
	/**
	 * No setter checks or converts; times and status stay as the server's text.
	 */
	private String note;
	private String billNo;
	private String createTime;
	private String status;
	private String dealNote;

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getBillNo() {
		return billNo;
	}

	public final void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public final String getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getDealNote() {
		return dealNote;
	}

	public final void setDealNote(String dealNote) {
		this.dealNote = dealNote;
	}
}
