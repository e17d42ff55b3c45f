/*
 * Holds one serialisable spam-filter rule: a white or black item type, a bit set of event types
 * (voice, SMS), a bit set of which mask fields are valid, and the phone and text masks. Equality
 * is a matching test, not a field-by-field comparison. Event bits need only overlap, the
 * valid-field sets must be identical, and each valid mask must match: the phone mask exactly, the
 * text mask ignoring case. mItemType takes no part.
 */
package com.evvania.free.antispam;

import java.io.Serializable;

import unnamed.HashUtils;

public class AntiSpamItem implements Serializable {
    
    private static final long serialVersionUID = 1L;

    public static final int PHONE_NUMBER_MASK = 0x1;
    public static final int TEXT_MASK = 0x2;
    
    public static final int WHITE_ITEM = 0x2;
    public static final int BLACK_ITEM = 0x1;
    
    public static final int VOICE = 0x1;
    public static final int SMS = 0x2;

    public static final int MAX_TEXT_LENGTH = 140;

    public int mItemType;
    public int mCellEventTypes;
    public int mCellValidFields;
    public String mPhoneNumberMask;
    public String mTextMask;

    
    public AntiSpamItem() {
        
    }

    public AntiSpamItem(int itemType) {
        mItemType = itemType;
    }

    /**
     * Copies every field; the two mask strings are shared references.
     */
    public AntiSpamItem(AntiSpamItem item) {
        mItemType = item.mItemType;
        mCellEventTypes = item.mCellEventTypes;
        mCellValidFields = item.mCellValidFields;
        mPhoneNumberMask = item.mPhoneNumberMask;
        mTextMask = item.mTextMask;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other != null && other instanceof AntiSpamItem) {
            AntiSpamItem filter = (AntiSpamItem) other;
            if (filter == this) {
                result = true;
            } else if ((mCellEventTypes & filter.mCellEventTypes) != 0 && mCellValidFields == filter.mCellValidFields) {
                int matchedFields = 0;
                if ((mCellValidFields & PHONE_NUMBER_MASK) != 0) {
                    if (mPhoneNumberMask.equals(filter.mPhoneNumberMask)) {
                        matchedFields |= PHONE_NUMBER_MASK;
                    }
                }
                if ((mCellValidFields & TEXT_MASK) != 0) {
                    if (mTextMask.equalsIgnoreCase(filter.mTextMask)) {
                        matchedFields |= TEXT_MASK;
                    }
                }
                if (matchedFields == mCellValidFields) result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Only the masks named by mCellValidFields are hashed, and the text mask is hashed without
        // regard to case. Fields that equals ignores, such as mItemType and the event bits, are left out.
        int hash = 23;
        // Equals requires identical valid-field sets, so equal items start their hash from the
        // same value here.
        hash = HashUtils.hashCombine(hash, mCellValidFields);
        if ((mCellValidFields & PHONE_NUMBER_MASK) != 0) {
            hash = HashUtils.hashCombine(hash, mPhoneNumberMask.hashCode());
        }
        if ((mCellValidFields & TEXT_MASK) != 0) {
            hash = HashUtils.hashCombine(hash, HashUtils.caseInsensitiveHash(mTextMask));
        }
        return hash;
    }
}
