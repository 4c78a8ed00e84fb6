/*
 * Shows, in a dialog, every entry returned by LogManager.queryLogs(null), one line each, with an
 * OK button that closes it. The text is built once in the constructor, so entries logged while the
 * dialog exists are not shown. onCreate inflates dialog_log, puts the text in tvMessage and posts
 * a scroll to the end.
 */
package com.welrator.sdk.help;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrator.sdk.R;
import com.welrator.sdk.ui.dialog.BaseDialog;
import com.welrator.sdk.log.LogEntry;
import com.welrator.sdk.log.LogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogDialog extends BaseDialog {

    /**
     * Starts empty so the += concatenation below never produces the text "null" at the front.
     */
    private String mMessage = "";

    public LogDialog(Context context) {
        super(context);

        List<LogEntry> logs = LogManager.queryLogs(null);
        for (int i = 0; i < logs.size(); i++) {
            LogEntry logEntry = logs.get(i);

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            // createTime is used as milliseconds since the epoch, the unit Date(long) expects.
            String dateTimeStr = df.format(new Date(logEntry.createTime));

            // className, methodName and message are joined with no separator between them.
            mMessage += dateTimeStr + " " + logEntry.className + logEntry.methodName + logEntry.message + "\n";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_log);

        ScrollView scrollView = findViewById(R.id.scrollview);
        TextView message = findViewById(R.id.tvMessage);
        message.setText(mMessage);
        message.requestFocus();

        TextView ok = findViewById(R.id.tvOK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        scroll2Bottom(scrollView, message);
    }

    /**
     * The scroll is posted to the view, so it runs after the first layout, once measured heights
     * are known; before that both heights are 0.
     */
    private static void scroll2Bottom(final ScrollView scroll, final View inner) {
        scroll.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // Example: text 1500 px tall in a 600 px viewport scrolls to 900; shorter text
                // gives a negative offset, clamped to 0 so the view stays at the top.
                int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }
}
