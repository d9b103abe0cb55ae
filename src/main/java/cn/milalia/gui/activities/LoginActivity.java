/*
 * Builds a sign-in page of two text fields and a button, and shares its column and button builders
 * with EditProfileActivity. A tap sends the trimmed nickname and the untrimmed password to
 * MilaLiaApi.login. On success, the returned object is saved as the user profile and the page
 * finishes with its result; on failure, nothing here ends the page.
 */
package cn.milalia.gui.activities;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * Sign-in page: nickname and password. The profile the server returns is kept in RecorderSettings,
 * and the page ends with "changed" = "true", which tells the host.
 */
public class LoginActivity extends FakeActivity {
	private EditText nickEdit;
	private EditText passwordEdit;

	public void setOptions(HashMap<String, Object> options) {
	}

	public void onCreate() {
		LinearLayout root = page(activity);
		nickEdit = edit(root, "srec_signin_nick_hint", InputType.TYPE_CLASS_TEXT);
		passwordEdit = edit(root, "srec_signin_psw_hint", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		button(root, "srec_signin").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signIn();
			}
		});
		activity.setContentView(root);
	}

	/**
	 * Adds a full-width field, 48 dip high, to the column and returns it so the sign-in step can
	 * read its text later.
	 */
	private EditText edit(LinearLayout root, String hint, int inputType) {
		EditText edit = new EditText(activity);
		edit.setHint(ResHelper.getStringRes(activity, hint));
		edit.setInputType(inputType);
		edit.setTextColor(0xffffffff);
		root.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				GuiUtils.dipToPixels(48)));
		return edit;
	}

	/** The dark, padded column of the profile pages (LoginActivity, EditProfileActivity). */
	static LinearLayout page(Activity activity) {
		// Setting the window background is a side effect that every caller gets. The column is
		// returned without being made the content view, so the caller adds its views and then sets
		// it.
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xff222222));
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = GuiUtils.dipToPixels(23);
		root.setPadding(pad, pad, pad, pad);
		return root;
	}

	/** A text button of the profile pages (LoginActivity, EditProfileActivity). */
	static TextView button(LinearLayout root, String text) {
		TextView button = new TextView(root.getContext());
		button.setText(ResHelper.getStringRes(root.getContext(), text));
		button.setTextColor(0xffffffff);
		button.setBackgroundColor(0xff36b0f0);
		button.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				GuiUtils.dipToPixels(48));
		// The top margin separates each button from the view above it in the column.
		lp.topMargin = GuiUtils.dipToPixels(10);
		root.addView(button, lp);
		return button;
	}

	private void signIn() {
		ApiCallback cb = new ApiCallback(activity) {
			public void onSuccess(Object res) {
				RecorderSettings.getInstance(activity).saveUserProfile((HashMap<String, Object>) res);
				HashMap<String, Object> result = new HashMap<String, Object>();
				result.put("changed", "true");
				setResult(result);
				finish();
			}
		};
		cb.setErrorMessage("srec_signin_failed");
		// The nickname is trimmed, but the password is sent exactly as typed, so any spaces in it
		// count.
		MilaLiaApi.login(nickEdit.getText().toString().trim(), passwordEdit.getText().toString(), cb);
	}
}
