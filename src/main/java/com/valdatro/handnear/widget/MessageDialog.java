/*
 * Builds a dialog with an optional title, a message or an edit box, a positive and a negative
 * button, and a close button, all inflated from one layout. The setters only store choices in the
 * builder. create reads those choices, inflates the layout, shows or hides each view and wires the
 * click listeners. Each listener gets the created dialog. The builder keeps a reference to the
 * edit box so getEditString can read the typed text after create.
 */
package com.valdatro.handnear.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valdatro.handnear.R;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns this so calls can be chained. Every create call makes a new dialog, but
     * editText only follows the most recent call that had a hint set.
     */
    public static class MessageDialogBuilder {
        private Context context;
        private String title;
        private String hint;
        private EditText editText;
        /**
         * -1 means no input type was requested, so the edit box keeps the one from its layout.
         */
        private int inputType = -1;

        private String message;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Set by setCloseButton; without it the close button gets no listener.
         */
        private OnClickListener closeListener;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * 设置提示信息
         */
        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog title
         *
         * @param title
         */
        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }


        public MessageDialogBuilder setPositiveButton(String string, OnClickListener listener) {
            positiveText = string;
            positiveListener = listener;
            return this;
        }

        public MessageDialogBuilder setNegativeButton(String string, OnClickListener listener) {
            negativeText = string;
            negativeListener = listener;
            return this;
        }

        /**
         * Shows the edit box with this hint.
         */
        public MessageDialogBuilder setEdit(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * Takes an input type value for the edit box, which create applies only when setEdit was
         * also called.
         */
        public MessageDialogBuilder setEditTextInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * The close button keeps the look of the layout; the text is not used.
         */
        public MessageDialogBuilder setCloseButton(String text, OnClickListener listener) {
            closeListener = listener;
            return this;
        }

        /**
         * The text typed into the edit box; only valid after create, with a hint set.
         */
        public String getEditString() {
            return editText.getText().toString();
        }


        /**
         * The suppression covers FILL_PARENT, used for the content width below.
         */
        @SuppressWarnings("deprecation")
        public MessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context, R.style.Dialog);
            // The layout is inflated without a parent, so addContentView supplies its size: full
            // width and only as tall as its content.
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            if (title != null && !title.isEmpty()) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
            }

            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Nothing in this builder dismisses the dialog, so a listener
                                    // that wants it closed must call dismiss itself.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            // set the close button
            if (closeListener != null) {
                ((Button) layout.findViewById(R.id.closeButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close listener gets 0 as its button id, unlike BUTTON_POSITIVE (-1)
                        // and BUTTON_NEGATIVE (-2), so one listener shared by several buttons can
                        // tell the close button apart.
                        closeListener.onClick(dialog, 0);
                    }
                });
            }

            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // If negativeText is set but negativeListener is null, the
                                    // button is shown with that text but no click listener is
                                    // attached.
                                    negativeListener
                                            .onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.message)).setText(message);
                // Hiding the edit box here does not always win: the hint block below runs
                // afterwards, so if both a message and a hint are set, both views end up visible.
                layout.findViewById(R.id.message_edbox).setVisibility(View.GONE);
            }

            // Only setEdit assigns hint, so the edit box shows only for dialogs that ask for input.
            if (hint != null) {
                // This is the only assignment of editText, which getEditString reads later.
                editText = ((EditText) layout.findViewById(R.id.message_edbox));
                // For example, setEditTextInputType with a number input type restricts the box to
                // numbers, while the default -1 skips this call.
                if (editText != null && inputType != -1) {
                    editText.setInputType(inputType);
                }
                layout.findViewById(R.id.message_edbox).setVisibility(View.VISIBLE);
                ((EditText) layout.findViewById(R.id.message_edbox)).setHint(hint);
            }


            dialog.setContentView(layout);
            return dialog;
        }
    }

}
