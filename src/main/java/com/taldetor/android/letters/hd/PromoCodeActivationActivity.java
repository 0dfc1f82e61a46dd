/*
 * Lets the user type a promo code; on a match with the currently active code it stores the
 * _activated flag and shows a dialog whose OK closes the screen, otherwise it shows an error
 * dialog and stays open. The expected code comes from the promo_codes.json asset, a JSON array of
 * objects with start, end and code fields; the first entry whose date window contains the current
 * time wins, else a fixed fallback code is used.
 */
package com.taldetor.android.letters.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import zok.android.letters.R;

public class PromoCodeActivationActivity extends Activity implements View.OnClickListener {

    public static final String ACTIVATED_KEY = "_activated";
    /**
     * Parses month/day/year in the default time zone, yielding midnight at the start of that day.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_code_activation);
        findViewById(R.id.activate_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TextView editText = (TextView) findViewById(R.id.promo_code);
        String code = editText.getText().toString();
        // Comparison ignores case, so any capitalisation of the expected code is accepted.
        if (code.equalsIgnoreCase(getExpectedCode())) {
            upgrade();
            showConfirmationDialog();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.invalid_promo_code_message)
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    private void showConfirmationDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.successfully_upgraded_message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void upgrade() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(ACTIVATED_KEY, true);
        e.commit();
    }

    private String getExpectedCode() {
        try {
            InputStream is = getAssets().open("promo_codes.json");
            JSONArray promoCodes = new JSONArray(readText(is));
            for (int i = 0; i < promoCodes.length(); i++) {
                JSONObject promoCode = promoCodes.getJSONObject(i);
                Date start = FORMATTER.parse(promoCode.getString("start"));
                Date end = FORMATTER.parse(promoCode.getString("end"));
                // 86400000 ms is 24 * 60 * 60 * 1000, one day, so the end date is inclusive: the
                // entry stays active until the midnight after it.
                end = new Date(end.getTime() + 86400000L); // + 1 day
                Date now = new Date();
                // Both bounds are strict and entries are checked in array order, so overlapping
                // windows resolve to the earliest listed entry.
                if (start.before(now) && end.after(now)) {
                    return promoCode.getString("code");
                }
            }
            return "iddqd"; // no active codes found
        } catch (Exception e) {
            // A missing asset, bad JSON, a missing field or an unparsable date all surface as an
            // unchecked exception from onClick.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, closing both streams at that
     * point.
     */
    private String readText(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    os.close();
                    is.close();
                    break;
                }
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Ignore
        }
        // toString decodes the collected bytes with the platform default charset.
        return os.toString();
    }

}
