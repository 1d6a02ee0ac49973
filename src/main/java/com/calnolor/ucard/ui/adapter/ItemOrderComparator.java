/*
 * Sorts AwardRecord objects by ascending status: compare subtracts the right status from the left,
 * so 2 against 5 gives -3.
 */
package com.calnolor.ucard.ui.adapter;

import com.jalvatia.v4.charge.AwardRecord;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {
	ItemOrderComparator(WithdrawRecordAdapter withdrawRecordadapter) {
		super();
		this.owner = withdrawRecordadapter;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		AwardRecord lhsRecord = (AwardRecord) lhs;
		AwardRecord rhsRecord = (AwardRecord) rhs;
		return lhsRecord.getStatus() - rhsRecord.getStatus();
	}

	final WithdrawRecordAdapter owner;
}
