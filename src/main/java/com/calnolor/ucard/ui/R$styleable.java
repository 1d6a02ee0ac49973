package com.calnolor.ucard.ui;

/**
 * Each styleable pairs an int[] of attribute IDs with index constants into the array returned by
 * obtainStyledAttributes.
 */
public final class R$styleable {
    /** Index of the pic attribute in the {@link #MyRadioButton} array. */
    public static final int MyRadioButton_pic=0;
    /** Attributes that can be used with a MyRadioButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MyRadioButton_pic com.calnolor.ucard.ui:pic}</code></td><td> Default Pic
 Default Pic
 </td></tr>
           </table>
           @see #MyRadioButton_pic
         */
    public static final int[] MyRadioButton={
    	0x7f010000
    };
}
