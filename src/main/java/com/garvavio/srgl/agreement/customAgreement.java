/*
 * Shows one string resource as a padded TextView that fills the activity. The text comes from
 * text(), which a subclass overrides to show another document on the same screen.
 */
package com.garvavio.srgl.agreement;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvavio.srgl.R;

/** Shows the user agreement; privacyAgreement shows the privacy policy the same way. */
public class customAgreement extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(text());
        setContentView(textView);
    }

    /**
     * This package-private hook is read once, in onCreate.
     */
    int text() {
        return R.string.custom_agreement;
    }
}
