/*
 * Builds the profile edit page in LoginActivity's shared column style: a nickname field filled
 * from RecorderSettings, a save button, the platform list and a sign-out button. Saving sends the
 * trimmed nickname to the server and, only on success, writes it into the stored profile and ends
 * through finishChanged. Sign-out ends through finishChanged at once, without calling the server
 * or clearing anything here. The result map is what tells the opener which of the two happened.
 */
package cn.milalia.gui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.SharePlatformLoader;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.components.panels.PlatformListAdapter;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * Edit profile page: the nickname (saved on the server), the bound platforms (PlatformListAdapter:
 * a tap binds or unbinds) and sign out. It ends with "changed" = "true" after a saved nickname, and
 * also "signout" = "true" on sign out.
 */
public class EditProfileActivity extends FakeActivity {
	private EditText nickEdit;

	public void setOptions(HashMap<String, Object> options) {
	}

	public void onCreate() {
		LinearLayout root = LoginActivity.page(activity);
		nickEdit = new EditText(activity);
		nickEdit.setTextColor(0xffffffff);
		nickEdit.setText(RecorderSettings.getInstance(activity).getNickname());
		root.addView(nickEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				GuiUtils.dipToPixels(48)));
		LoginActivity.button(root, "srec_save").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveNickname();
			}
		});

		TextView platformsTitle = new TextView(activity);
		platformsTitle.setText(ResHelper.getStringRes(activity, "srec_binded_platforms"));
		platformsTitle.setTextColor(0xff999999);
		platformsTitle.setPadding(0, root.getPaddingTop(), 0, 0);
		root.addView(platformsTitle);
		ListView platforms = new ListView(activity);
		PlatformListAdapter adapter = new PlatformListAdapter();
		adapter.setItems(new SharePlatformLoader(activity).getPlatforms());
		platforms.setAdapter(adapter);
		// Height 0 with weight 1 gives the platform list all the height left above the sign-out
		// button.
		root.addView(platforms, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LoginActivity.button(root, "srec_signout").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishChanged(true);
			}
		});
		activity.setContentView(root);
	}

	private void saveNickname() {
		final String nickname = nickEdit.getText().toString().trim();
		// Only onSuccess is overridden here, so nothing in this class closes the page or changes
		// the stored profile when the update fails.
		ApiCallback cb = new ApiCallback(activity) {
			public void onSuccess(Object res) {
				RecorderSettings settings = RecorderSettings.getInstance(activity);
				// The stored profile is read, changed in one key and saved whole, so its other
				// fields are kept.
				HashMap<String, Object> profile = settings.getUserProfile();
				profile.put("nickname", nickname);
				settings.saveUserProfile(profile);
				Toast.makeText(activity, ResHelper.getStringRes(activity, "srec_nickname_changed"), Toast.LENGTH_SHORT).show();
				finishChanged(false);
			}
		};
		cb.setErrorMessage("srec_operation_failed");
		MilaLiaApi.updateNickname(nickname, cb);
	}

	/**
	 * Both paths put "changed" = "true", and sign-out adds "signout" = "true": a saved nickname
	 * yields one key and a sign-out yields two.
	 */
	private void finishChanged(boolean signOut) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("changed", "true");
		if (signOut) {
			result.put("signout", "true");
		}
		setResult(result);
		finish();
	}
}
