/*
 * Builds an AlertDialog around one custom layout: the Builder inflates the layout once when it is
 * constructed, each setter writes straight into its views and returns the Builder for chaining,
 * and create() wraps the prepared view in an AlertDialog with the Holo light theme. Settings take
 * effect on the view at once, and the order of the button setters decides whether the divider
 * between the buttons appears.
 */
package com.brirera.camo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirera.camo.R;

/**
 * 自定义布局的提示对话框
 */

public class AppDialog {

    /**
     * 提示对话框构造器
     */
    public static class Builder {

        /**
         * mContext is used for inflation, for resource lookups and for the final dialog;
         * mCancelable starts false, so the dialog can't be dismissed with the back key unless
         * setCancelable(true) is called.
         */
        private Context mContext;
        private boolean mCancelable;
        private View mDialogView;
        private TextView mTitleView;
        private TextView mMessageViewFirst;
        private TextView mMessageViewSecond;

        public Builder(Context context){
            mCancelable = false;
            mContext = context;
            // Inflated with no parent, because the view is handed to the AlertDialog only in
            // create().
            mDialogView = LayoutInflater.from(mContext)
                    .inflate(R.layout.diaolog_layout, null);
            
            mTitleView = (TextView) mDialogView.findViewById(R.id.text_tile);
            mMessageViewFirst = (TextView) mDialogView.findViewById(R.id.tv_base_dialog_message);
            mMessageViewSecond = (TextView) mDialogView.findViewById(R.id.tv_base_dialog_message_two);
            
        }

        /**
         * 设置对话框标题
         */
        public Builder setTitle(int titleId) {
            // The int overload resolves the resource to a string and reuses the CharSequence
            // version, so both overloads make the title visible.
            return this.setTitle(mContext.getString(titleId));
        }

        public Builder setTitle(CharSequence title) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);

            return this;
        }

        /**
         * 设置对话框消息
         */
        public Builder setMessage(int messageId) {
            // Unlike the title, the message view's visibility is not changed here, so it stays as
            // inflated.
            mMessageViewFirst.setText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessageViewFirst.setText(message);
            return this;
        }
        
        /**
         * 设置positive按钮
         */
        public Builder setPositiveButton(int textId,
                View.OnClickListener listener) {
            return this.setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text,
                View.OnClickListener listener) {
            // The button view is looked up on each call rather than kept in a field.
            TextView okBtn = ((TextView) mDialogView
                    .findViewById(R.id.btn_confirm));
            okBtn.setText(text);
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(listener);

            TextView cancelBtn = ((TextView) mDialogView
                    .findViewById(R.id.btn_cancel));

            // The divider is only ever turned on here, and setNegativeButton never touches it, so
            // it appears only if the negative button is set before the positive one.
            if (cancelBtn.getVisibility() == View.VISIBLE) {
                mDialogView.findViewById(R.id.divider).setVisibility(
                        View.VISIBLE);
            }
            return this;
        }
        
        /**
         * Same as the text overload, but the button keeps the text from the layout.
         */
        public Builder setPositiveButton(View.OnClickListener listener) {
            TextView okBtn = ((TextView) mDialogView
                    .findViewById(R.id.btn_confirm));
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(listener);

            TextView cancelBtn = ((TextView) mDialogView
                    .findViewById(R.id.btn_cancel));

            if (cancelBtn.getVisibility() == View.VISIBLE) {
                mDialogView.findViewById(R.id.divider).setVisibility(
                        View.VISIBLE);
            }
            return this;
        }

        /**
         * 设置negative按钮
         */
        public Builder setNegativeButton(int textId,
                View.OnClickListener listener) {
            return this.setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text,
                View.OnClickListener listener) {
            TextView cancelBtn = ((TextView) mDialogView
                    .findViewById(R.id.btn_cancel));

            cancelBtn.setText(text);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(listener);

            return this;
        }
        
        public Builder setNegativeButton(View.OnClickListener listener) {
            TextView cancelBtn = ((TextView) mDialogView
                    .findViewById(R.id.btn_cancel));

            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(listener);

            return this;
        }

        /**
         * 设置是否可点击取消
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 创建对话框
         */
        public AlertDialog create() {
            // The cancelable flag is read at this point, so setCancelable must be called before
            // create().
            return new AlertDialog.Builder(mContext,
                    AlertDialog.THEME_HOLO_LIGHT).setView(mDialogView)
                    .setCancelable(mCancelable).create();
        }

    }
}
