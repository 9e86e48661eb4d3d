/*
 * Shows the about screen: a version label made of a string resource plus a fixed version number,
 * and an info text in which one fixed character range opens the app's store page when tapped.
 */
package eu.pelviza.aurora.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import eu.pelviza.aurora.R;

/**
 * Activity displaying about information eg. app version and rating link.
 */
public class AboutActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        String version = getString(R.string.about_version) + " 1.3.5";
        TextView versionText = findViewById(R.id.aboutVersion);
        versionText.setText(version);

        // The span covers offsets 46 to 52 of the about_info string, so that resource must be at
        // least 53 characters long or setSpan throws, and rewording it moves the clickable range.
        SpannableString aboutText = new SpannableString(getString(R.string.about_info));
        aboutText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent rateApp = new Intent(Intent.ACTION_VIEW);
                rateApp.setData(Uri.parse("market://details?id=com.example.aurora"));
                try {
                    startActivity(rateApp);
                } catch (ActivityNotFoundException e) {
                    // No app store is installed to open the link, so the tap does nothing.
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The superclass gives the text the link colour; only the underline is then
                // removed.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 46, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView aboutInfo = findViewById(R.id.aboutInfo);
        aboutInfo.setText(aboutText);
        // Without LinkMovementMethod the TextView never passes taps to the ClickableSpan, and the
        // transparent highlight hides the tint otherwise drawn while the link is pressed.
        aboutInfo.setMovementMethod(LinkMovementMethod.getInstance());
        aboutInfo.setHighlightColor(Color.TRANSPARENT);
    }

}
