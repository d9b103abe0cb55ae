/*
 * Adapter that lists share platforms one row each, showing the platform name and either the bound
 * account's user name or a prompt to bind. setItems only stores the array and does not call
 * notifyDataSetChanged. Tapping a row unbinds a bound platform and refreshes the list straight
 * away, or sets a listener and starts authorization for an unbound one; the list is refreshed when
 * binding succeeds and a toast is shown when it fails.
 */
package cn.milalia.gui.components.panels;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.share.ShareListener;
import cn.milalia.biz.share.SharePlatform;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/** 账户管理的列表适配器 */
public class PlatformListAdapter
	extends BaseAdapter
	implements OnClickListener {
	/**
	 * Null until setItems is called; getCount then reports 0 rows.
	 */
	private SharePlatform[] items;

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public void setItems(SharePlatform[] items) {
		this.items = items;
	}

	public int getCount() {
		return items == null? 0: items.length;
	}

	public SharePlatform getItemAt(int index) {
		// Only the null array is handled; an index outside the array throws.
		return items == null? null: items[index];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Context cxt = parent.getContext();
		// A fresh row is built only when there is no recycled view; the code below relies on the
		// name view being child 0 and the status view child 1.
		if (view == null) {
			LinearLayout row = new LinearLayout(cxt);
			view = row;
			int padding = GuiUtils.dipToPixels(23);
			row.setPadding(padding, 0, padding, 0);

			TextView nameView = new TextView(cxt);
			nameView.setTextColor(0xffffffff);
			int textSize = GuiUtils.dipToPixels(18);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			nameView.setSingleLine();
			nameView.setGravity(Gravity.CENTER_VERTICAL);
			row.addView(nameView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				GuiUtils.dipToPixels(68)));

			TextView statusView = new TextView(cxt);
			statusView.setTextColor(0xffffffff);
			statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			statusView.setSingleLine();
			statusView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			statusLp.weight = 1;
			row.addView(statusView, statusLp);
		}

		SharePlatform p = getItemAt(position);
		LinearLayout row = (LinearLayout) view;
		// The tag carries the platform to onClick, which reads it back from the clicked row.
		row.setTag(p);
		row.setOnClickListener(this);

		// 平台名称
		TextView nameView = (TextView) row.getChildAt(0);
		try {
			// The label comes from a string resource named "ssdk_" plus the lower-cased platform
			// name; if the lookup fails the error is logged and a recycled row keeps its previous
			// text.
			nameView.setText(ResHelper.getStringRes(cxt, "ssdk_" + p.getName().toLowerCase()));
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}

		TextView statusView = (TextView) row.getChildAt(1);
		try {
			// A bound platform shows its account's user name; an unbound one shows the bind
			// prompt.
			if (p.isBound()) {
				statusView.setText(p.getAccount().getUserName());
			} else {
				statusView.setText(ResHelper.getStringRes(cxt, "srec_bind_the_platform"));
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}

		return view;
	}

	public void onClick(View v) {
		try {
			// Final copies so the anonymous listener can reach the row's context in its callbacks.
			final View view = v;
			final SharePlatform p = (SharePlatform) v.getTag();
			if (p.isBound()) {
				//取消对一个平台的绑定
				p.unbind();
				// The row is redrawn at once so its status changes to the bind prompt.
				notifyDataSetChanged();
			} else {
				//对一个平台做绑定
				p.setListener(new ShareListener() {
					@Override
					public void onComplete(SharePlatform platform, int action,
							HashMap<String, Object> res) {
						onBindSuccess(view.getContext(), platform, action, res);
					}

					@Override
					public void onCancel(SharePlatform platform, int action) {
					}

					@Override
					public void onError(SharePlatform platform, int action, Throwable t) {
						// The superclass handler runs first, then the failure toast is shown.
						super.onError(platform, action, t);
						onBindFailure(view.getContext(), platform, action, t);
					}
				});
				p.authorize(null);
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}
	}

	/** 绑定平台成功 */
	private void onBindSuccess(Context context, SharePlatform platform, int action,
			HashMap<String, Object> res) {
		// Only a refresh is needed: getView reads isBound again and shows the account name.
		notifyDataSetChanged();
	}

	/** 绑定平台失败 */
	private void onBindFailure(Context context, SharePlatform platform, int action, Throwable t) {
		int resId = ResHelper.getStringRes(context, "srec_operation_failed");
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

}
