package com.valdatro.handnear.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdatro.handnear.R;

/**
 * 自定义弹出框
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Stores text and listeners; nothing is inflated until create, so setters can be called in any
	 * order beforehand.
	 */
	public static class CommonDialogBuilder {
		private String title;
		private String positiveText;
		private Button confirmButton = null;
		private Button cancelButton = null;
		private Context context;
		private TextView titleView;
		private OnClickListener positiveListener;
		private String negativeText;
		private OnClickListener negativeListener;
		private CommonDialog dialog;

		public CommonDialogBuilder(Context mContext) {
			context = mContext;
		}

		/**
		 * Set the Dialog title
		 * 
		 * @param title
		 */
		public CommonDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 */

		public CommonDialogBuilder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveText = positiveButtonText;
			positiveListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and its listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 */
		public CommonDialogBuilder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeText = negativeButtonText;
			negativeListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CommonDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			// 这里的CommonDialog就是当前类
			dialog = new CommonDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.custom_common_diglog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			titleView = (TextView) layout.findViewById(R.id.title);
			confirmButton = (Button) layout.findViewById(R.id.confirm);
			cancelButton = (Button) layout.findViewById(R.id.cancle);
			// A null title is passed on as is; the title view is shown even when no title was set.
			titleView.setText(title);
			// Without positive text the confirm button is hidden, and any listener given with it
			// is ignored.
			if (positiveText != null) {
				confirmButton.setText(positiveText);
				// With text but no listener the button shows yet has no click handler of its own,
				// so a tap does not dismiss the dialog.
				if (positiveListener != null) {
					confirmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							positiveListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				confirmButton.setVisibility(View.GONE);
			}
			// set the negative button
			if (negativeText != null) {
				cancelButton.setText(negativeText);
				if (negativeListener != null) {
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The negative callback gets 0 as its "which" argument, not
							// DialogInterface.BUTTON_NEGATIVE, so listeners must not test for that
							// constant.
							negativeListener.onClick(dialog, 0);
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				cancelButton.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}
