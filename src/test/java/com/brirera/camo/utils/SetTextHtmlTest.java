package com.brirera.camo.utils;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetTextHtmlTest {

    @Test
    public void firstTextIsRedAndTheSecondPlain() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        SetTextHtml.setView(view.getContext(), view, "15 s", " left");

        Spanned text = (Spanned) view.getText();
        assertEquals("15 s left", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xffff0000, spans[0].getForegroundColor());
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(4, text.getSpanEnd(spans[0]));
    }
}
