/*
 * Modal message dialog with a title, a message, and OK and Cancel buttons, built through the
 * nested Builder. The Builder stores the two texts and two DialogInterface click listeners. create
 * inflates the layout, fills in only the texts that are non-empty, and attaches a button handler
 * only where a listener was given. Each handler forwards the dialog with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE but does not dismiss it, so the listener has to. show sets the width to five
 * sixths of the screen.
 */
package com.xa.pbyx.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.xa.pbyx.R;
import com.xa.pbyx.util.StringUtils;

public class MessageDialog extends Dialog {

    /**
     * This field is static, so each new MessageDialog replaces it, and show reads the value from
     * the latest construction.
     */
    private static WindowManager windowManager;

    public MessageDialog(Context context) {
        super(context);

        windowManager = getWindow().getWindowManager();
    }

    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Example: a 720 pixel wide display gives 720*5/6 = 600 pixels, and the height wraps the
        // content.
        params.width = point.x*5/6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public static class Builder {

        private Context context;
        private View contentView;
        private String strTittle,strMessage;
        private TextView txtTittle,txtMessage;
        private Button btnCancel,btnOk;
        private DialogInterface.OnClickListener okButtonClickListener, cancelButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setTittle(String strTittle) {
            this.strTittle = strTittle;
            return this;
        }

        public Builder setMessage(String strMessage) {
            this.strMessage = strMessage;
            return this;
        }

        /**
         * Without this call, create attaches no click handler to the OK button, so tapping it does
         * nothing.
         */
        public Builder setOkButton(DialogInterface.OnClickListener listener) {
            this.okButtonClickListener = listener;
            return this;
        }

        public Builder setCancelButton(DialogInterface.OnClickListener listener) {
            this.cancelButtonClickListener = listener;
            return this;
        }

        public MessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MessageDialog dialog = new MessageDialog(context);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            contentView = inflater.inflate(R.layout.dialog_message_layout, null);
            txtTittle = contentView.findViewById(R.id.txt_tittle);
            // A null or empty title leaves the layout's default text in place; the message follows
            // the same rule.
            if(StringUtils.isNotEmpty(strTittle))txtTittle.setText(strTittle);
            txtMessage = contentView.findViewById(R.id.txt_message);
            if(StringUtils.isNotEmpty(strMessage))txtMessage.setText(strMessage);
            btnOk = contentView.findViewById(R.id.btn_ok);
            if(okButtonClickListener != null){
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the dialog so the listener can close it; this wrapper leaves the
                        // dialog open.
                        okButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            btnCancel = contentView.findViewById(R.id.btn_cancel);
            if(cancelButtonClickListener != null){
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same contract as the OK button, with BUTTON_NEGATIVE as the button id.
                        cancelButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // The back key and outside touches cannot cancel it, so the dialog stays until some
            // code dismisses it.
            dialog.setCancelable(false);
            dialog.setContentView(contentView);

            return dialog;
        }
    }

}
