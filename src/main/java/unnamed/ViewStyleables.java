/*
 * Attribute-ID arrays for three custom view styles, each followed by index constants giving an
 * attribute's position in its array. A TypedArray obtained with an array is read at those
 * positions, so FormEditControl_inputType = 10 selects the eleventh ID.
 */
package unnamed;

public final class ViewStyleables {
    public static final int[] FlowLayout = {2130771970};
    public static final int FlowLayout_gravity = 0;
    /**
     * Reordering these IDs would shift every FormEditControl index below, which must stay in step
     * with this order.
     */
    public static final int[] FormEditControl = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
    public static final int FormEditControl_editHint = 1;
    public static final int FormEditControl_editImageLeft = 9;
    public static final int FormEditControl_editStyle = 7;
    public static final int FormEditControl_emptyPasswordHint = 2;
    public static final int FormEditControl_goodPasswordHint = 5;
    public static final int FormEditControl_inputType = 10;
    public static final int FormEditControl_passwordIndicator = 8;
    public static final int FormEditControl_shortPasswordHint = 3;
    public static final int FormEditControl_titleGap = 6;
    public static final int FormEditControl_titleText = 0;
    public static final int FormEditControl_weakPasswordHint = 4;
    public static final int[] KMSAbsoluteLayout_Layout = {2130771968, 2130771969};
    public static final int KMSAbsoluteLayout_Layout_layout_x = 0;
    public static final int KMSAbsoluteLayout_Layout_layout_y = 1;
}
