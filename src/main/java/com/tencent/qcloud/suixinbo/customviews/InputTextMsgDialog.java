/*
 * Bottom-anchored dialog with one text field and a send button. The button trims the input and
 * refuses empty text with a toast; otherwise it hands the text to LiveHelper.sendGroupText, clears
 * the field, hides the keyboard and closes.
 */
package com.tencent.qcloud.suixinbo.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.yuenkeji.yeke.R;
import com.tencent.qcloud.suixinbo.helper.LiveHelper;

/**
 * 直播间的文字输入框：输入后发到聊天室
 */
public class InputTextMsgDialog extends Dialog {
    private EditText mEditText;
    private LiveHelper mLiveHelper;
    private Activity mActivity;

    public InputTextMsgDialog(Context context, int theme, LiveHelper liveHelper, Activity activity) {
        super(context, theme);
        mLiveHelper = liveHelper;
        mActivity = activity;
        setContentView(R.layout.live_input_dialog);
        // The window sits at the bottom of the screen, next to where the soft keyboard opens.
        getWindow().setGravity(Gravity.BOTTOM);
        mEditText = (EditText) findViewById(R.id.live_input_edit);
        TextView send = (TextView) findViewById(R.id.live_input_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    private void sendText() {
        String text = mEditText.getText().toString().trim();
        // Whitespace-only input is empty after trim, so it is rejected and the dialog stays open.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(mActivity, "消息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mLiveHelper.sendGroupText(text);
        // The field is cleared before dismiss, so a reopened dialog starts empty. Send errors are
        // reported by LiveHelper, not here.
        mEditText.setText("");
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        dismiss();
    }
}
