/*
 * Sorts AwardRecord objects by the time parsed from getData with the owner's dateFormat. compare
 * returns second minus first in seconds, so later records come first.
 */
package com.calnolor.ucard.ui.adapter;

import com.jalvatia.v4.charge.AwardRecord;

import java.text.ParseException;
import java.util.Comparator;

final class TimeDiffComparator implements Comparator {
	TimeDiffComparator(WithdrawRecordAdapter adapter) {
		super();
		this.owner = adapter;
	}

	// Returns the difference between the two records' times in seconds.
	private int timeDiff(AwardRecord firstRecord,
			AwardRecord secondRecord) {
		long seconds = 0L;
		try {
			// Parsing overwrites the owner's startDate and endDate on each comparison. If either
			// parse fails, the result stays 0 and the records count as equal.
			owner.startDate = owner.dateFormat.parse(firstRecord
					.getData());
			owner.endDate = owner.dateFormat.parse(secondRecord
					.getData());
			seconds = (int) ((owner.endDate.getTime() - owner.startDate
					.getTime()) / 1000L);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (int) seconds;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		AwardRecord firstAwardRecord = (AwardRecord) lhs;
		AwardRecord secondAwardRecord = (AwardRecord) rhs;
		return this.timeDiff(firstAwardRecord, secondAwardRecord);
	}

	final WithdrawRecordAdapter owner;
}
