/*
 * Stand-in for the Unity engine's player view. The engine that renders the camera picture and the
 * masks is not rebuilt: this is a plain dark view that shows the last message the app sent to the
 * renderer. UnitySendMessage also writes each message to the log under the tag "Unity".
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";
    private static UnityPlayer current;
    private final TextView messageView;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xff37474f);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setText("renderer");
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        current = this;
    }

    public static void UnitySendMessage(String gameObject, String methodName, final String message) {
        Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
        final UnityPlayer player = current;
        if (player != null) {
            final String text = methodName + " " + message;
            player.post(new Runnable() {
                @Override
                public void run() {
                    player.messageView.setText(text);
                }
            });
        }
    }

    /**
     * This only stops this view from receiving messages; Unity's quit() shuts the engine down.
     */
    public void quit() {
        if (current == this) {
            current = null;
        }
    }
}
