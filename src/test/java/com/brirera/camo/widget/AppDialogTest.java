package com.brirera.camo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.brirera.camo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDialogTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> clicks = new ArrayList<>();

    private View.OnClickListener click(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }

    @Test
    public void showsTitleMessageAndButtonsWithTheDividerWhenNegativeComesFirst() {
        AlertDialog dialog = new AppDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Delete it?")
                .setNegativeButton("No", click("no"))
                .setPositiveButton("Yes", click("yes"))
                .create();
        dialog.show();

        TextView title = (TextView) dialog.findViewById(R.id.text_tile);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Camo", title.getText().toString());
        assertEquals("Delete it?", ((TextView) dialog.findViewById(R.id.tv_base_dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.divider).getVisibility());
        dialog.findViewById(R.id.btn_cancel).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("[no, yes]", clicks.toString());
        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void keepsTheLayoutsTextsAndHidesTheDividerWhenPositiveComesFirst() {
        AlertDialog dialog = new AppDialog.Builder(activity)
                .setPositiveButton(click("yes"))
                .setNegativeButton(click("no"))
                .setCancelable(true)
                .create();
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.text_tile).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.divider).getVisibility());
        assertEquals(activity.getString(R.string.ok),
                ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());
    }
}
