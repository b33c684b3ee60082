/*
 * Fills a code field from incoming SMS. When notified of a change, onChange reads the body of the
 * newest inbox message and copies its first run of digits into the EditText. The Handler passed to
 * the constructor decides which thread onChange, and so the EditText update, runs on.
 */
package com.ixdavan.fenshou.assembly;

import android.content.Context;
import android.database.Cursor;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches content://sms/ and puts the digits of the newest inbox message's code into codeInput.
 */
public class SmsContentObserver extends ContentObserver {
    private final Context context;
    private final EditText codeInput;

    public SmsContentObserver(Handler handler, Context context, EditText codeInput) {
        super(handler);
        this.context = context;
        this.codeInput = codeInput;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor;
        try {
            // Only the body column is fetched, sorted by date newest first, so the first row is
            // the latest message.
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
        } catch (SecurityException e) {
            // Without the SMS read permission the code is typed by hand.
            return;
        }
        if (cursor == null) return;
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                // Takes the first run of 4 to 8 digits; a longer run yields its first 8 digits,
                // e.g. 123456789 gives 12345678. A body with no such run leaves the field
                // unchanged.
                Matcher matcher = Pattern.compile("\\d{4,8}").matcher(cursor.getString(0));
                if (matcher.find()) {
                    codeInput.setText(matcher.group());
                }
            }
        } finally {
            cursor.close();
        }
    }
}
