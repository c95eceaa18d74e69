/*
 * Drives the Instructions screen through the test phone. It checks that the rule list has twenty
 * rows numbered from "1." to "20.", and that the toolbar's home item finishes the activity.
 */
package com.sollalor.wasticker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import run.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstructionsTest extends AppTest {
    @Test
    public void listsTwentyNumberedRulesAndUpGoesBack() {
        Instructions instructions = (Instructions) Phone.start(new Intent(RuntimeEnvironment.getApplication(), Instructions.class));
        RecyclerView list = instructions.findViewById(R.id.recyclerview_learnmore);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("1.", ((TextView) row(instructions, R.id.recyclerview_learnmore, 0).findViewById(R.id.tv_number)).getText().toString());
        // A RecyclerView binds only rows in or near view, so the list is scrolled to the last row
        // and the phone idled before row 19 is read.
        list.scrollToPosition(19);
        Phone.idle();
        assertEquals("20.", ((TextView) row(instructions, R.id.recyclerview_learnmore, 19).findViewById(R.id.tv_number)).getText().toString());
        // android.R.id.home is the id the toolbar's up arrow sends as a menu item.
        shadowOf(instructions).clickMenuItem(android.R.id.home);
        assertTrue(instructions.isFinishing());
    }
}
