package android.support.v4.view.accessibility;

import android.annotation.TargetApi;
import android.view.accessibility.AccessibilityRecord;

/**
 * Each method casts record to AccessibilityRecord and forwards the value. Passing any other object
 * throws ClassCastException, and the calls need API 14 at run time.
 */
@TargetApi(14)
class AccessibilityRecordCompatIcs {
	public static void setFromIndex(Object record, int fromIndex) {
		((AccessibilityRecord) record).setFromIndex(fromIndex);
	}

	public static void setScrollable(Object record, boolean scrollable) {
		((AccessibilityRecord) record).setScrollable(scrollable);
	}

	public static void setItemCount(Object record, int itemCount) {
		((AccessibilityRecord) record).setItemCount(itemCount);
	}

	public static void setScrollX(Object record, int scrollX) {
		((AccessibilityRecord) record).setScrollX(scrollX);
	}

	public static void setScrollY(Object record, int scrollY) {
		((AccessibilityRecord) record).setScrollY(scrollY);
	}

	public static void setToIndex(Object record, int toIndex) {
		((AccessibilityRecord) record).setToIndex(toIndex);
	}

}
