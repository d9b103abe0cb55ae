package cn.milalia.gui.activities;

import com.mob.tools.FakeActivity;

/**
 * A part of a page that needs the page (FakeActivity) it is shown in.
 */
public interface FAUser {

	void setActivity(FakeActivity activity);
}
