/*
 * Part of the com.mob.tools replacement: the Activity (declared in the manifest) that runs a
 * FakeActivity page and hands the page's result on when it finishes.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Claims its page from FakeActivity's map by the intent's key, and finishes at once if none is
 * found. It sends the page's result only when it is finishing for good.
 */
public class HostActivity extends Activity {
    private FakeActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = FakeActivity.take(getIntent().getStringExtra(FakeActivity.EXTRA_PAGE));
        if (page == null) {
            finish();
            return;
        }
        page.attach(this);
        page.onCreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (page != null) {
            page.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page != null && isFinishing()) {
            page.sendResult();
        }
    }
}
