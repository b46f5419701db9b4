/*
 * Builds a RadioCell from an XML attribute set with cellChecked true and a label padded with
 * spaces. Checks that the tag is the trimmed label and that the checked state shows radioSub in
 * the theme colour. Then setCheck(false) must hide radioSub and switch the text to the content
 * colour.
 */
package com.calvivik.m.proposal_v2.widget.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.calvivik.cibaobao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The option cell: label and checked state from XML, and what a check switches. */
@RunWith(RobolectricTestRunner.class)
public class RadioCellTest {

    @Test
    public void checkSwitchesMarkAndColourAndTheTagIsTheTrimmedLabel() {
        Context context = RuntimeEnvironment.getApplication();
        RadioCell cell = new RadioCell(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cellChecked, "true").addAttribute(R.attr.cellText, " 20年 ").build());

        // " 20年 " becomes "20年": the surrounding spaces are dropped from the tag.
        assertEquals("20年", cell.getTag());
        assertEquals(View.VISIBLE, cell.radioSub.getVisibility());
        assertEquals(context.getColor(R.color.PrimaryThemeColor), cell.radioText.getCurrentTextColor());

        // Unchecking flips both the mark's visibility and the text colour in the same call.
        cell.setCheck(false);
        assertEquals(View.GONE, cell.radioSub.getVisibility());
        assertEquals(context.getColor(R.color.PrimaryContentColor), cell.radioText.getCurrentTextColor());
    }
}
