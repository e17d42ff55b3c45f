/*
 * A serializable black-list or white-list rule. It holds a list type, a bitmask of event kinds
 * (VOICE, SMS) and a bitmask of which matching fields are set, plus the phone and text masks.
 * Equality treats two rules as duplicates when their event bits overlap and every set field
 * matches. Because mItemType is ignored, a black rule and a white rule for the same number are
 * equal, which lets duplicates be caught across both lists.
 */
package com.evvania.antispam;

import java.io.Serializable;

import unnamed.HashUtils;

public class AntiSpamItem implements Serializable {
	public AntiSpamItem() {
	}

	public AntiSpamItem(int type) {
		mItemType = type;
	}

	public AntiSpamItem(AntiSpamItem item) {
		mItemType = item.mItemType;
		// Only references are copied; the mask strings are immutable, so the copy and the source
		// share no state that can change.
		mCellEventTypes = item.mCellEventTypes;
		mCellValidFields = item.mCellValidFields;
		mPhoneNumberMask = item.mPhoneNumberMask;
		mTextMask = item.mTextMask;
	}

	/**
	 * Converts an item of the same-named class in com.evvania.free.antispam, field by field.
	 */
	public AntiSpamItem(com.evvania.free.antispam.AntiSpamItem freeItem) {
		mItemType = freeItem.mItemType;
		mCellEventTypes = freeItem.mCellEventTypes;
		mCellValidFields = freeItem.mCellValidFields;
		mPhoneNumberMask = freeItem.mPhoneNumberMask;
		mTextMask = freeItem.mTextMask;
	}

	@Override
	public boolean equals(Object obj) {
		AntiSpamItem other;

		if ((obj == null) || (!(obj instanceof AntiSpamItem))) {
			return false;
		}
		other = (AntiSpamItem) obj;
		if (other == this) {
			return true;
		}
		// Event bits only need to overlap. VOICE (1) against VOICE|SMS (3) gives 1 & 3 = 1, so the
		// check goes on; VOICE against SMS gives 0, so the items are unequal.
		if ((mCellEventTypes & other.mCellEventTypes) == 0) {
			return false;
		}
		if (mCellValidFields != other.mCellValidFields) {
			return false;
		}

		int match = 0;
		// A mask is compared only when its bit is set in mCellValidFields; the phone mask is
		// compared exactly and the text mask ignoring case.
		if ((mCellValidFields & PHONE_NUMBER_MASK) != 0 && mPhoneNumberMask.equals(other.mPhoneNumberMask)) {
			match |= PHONE_NUMBER_MASK;
		}
		if ((mCellValidFields & TEXT_MASK) != 0 && mTextMask.equalsIgnoreCase(other.mTextMask)) {
			match |= TEXT_MASK;
		}
		// Every field bit that is set must have matched. With mCellValidFields = 3, an equal phone
		// mask but a different text mask gives match = 1, which is not 3, so the result is false.
		return match == mCellValidFields;
	}

	@Override
	public int hashCode() {
		// Only the masks named by mCellValidFields are hashed, and the text mask without regard to
		// case. Fields that equals ignores, such as mItemType and the event bits, are left out.
		int hash = HashUtils.hashCombine(23, mCellValidFields);
		if ((mCellValidFields & PHONE_NUMBER_MASK) != 0) {
			hash = HashUtils.hashCombine(hash, mPhoneNumberMask.hashCode());
		}
		if ((mCellValidFields & TEXT_MASK) != 0) {
			hash = HashUtils.hashCombine(hash, HashUtils.caseInsensitiveHash(mTextMask));
		}
		return hash;
	}

	private static final long serialVersionUID = 1L;
	public static final int BLACK_ITEM = 1;
	public static final int WHITE_ITEM = 2;
	public static final int VOICE = 1;
	public static final int SMS = 2;
	public static final int PHONE_NUMBER_MASK = 1;
	public static final int TEXT_MASK = 2;
	public static final int MAX_TEXT_LENGTH = 140;
	public int mItemType;
	/**
	 * Bitmask of VOICE (1) and SMS (2).
	 */
	public int mCellEventTypes;
	/**
	 * Bitmask of PHONE_NUMBER_MASK (1) and TEXT_MASK (2); it decides which masks take part in
	 * equals and hashCode.
	 */
	public int mCellValidFields;
	public String mPhoneNumberMask;
	public String mTextMask;
}
