/*
 * Shows the aurora forecast image for one hemisphere, downloaded from the NOAA SWPC service, under
 * a banner ad. hemisphereIndex selects the same position in both IMAGE_PATHS and HEMISPHERE_NAMES.
 * onCreate sets the index from the saved latitude, and onTouchEvent moves it cyclically. After
 * each change loadCurrentImage starts a new OvationImageTask, which downloads the image in the
 * background and then shows it together with the matching header.
 */
package eu.pelviza.aurora.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import eu.pelviza.aurora.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Activity displaying the NOAA SWPC aurora forecast image for one hemisphere.
 * The initial hemisphere depends on the saved location; a swipe switches
 * between the northern and southern hemisphere.
 */

public class AuroraOvationMapActivity extends android.support.v7.app.AppCompatActivity {

    private ImageView imageView;
    private TextView headerText;
    private ProgressBar progressBar;
    /**
     * 0 selects the northern image and name, 1 the southern ones. It indexes both arrays, so they
     * must stay the same length.
     */
    private int hemisphereIndex;
    /**
     * Holds the X position of the last press, which is compared with the X position of the release
     * to tell the swipe direction.
     */
    private float touchDownX;
    private float touchUpX;
    private static final String[] IMAGE_PATHS =
            {"ovation-north/latest.jpg", "ovation-south/latest.jpg"};
    private static final String[] HEMISPHERE_NAMES =
            {"Northern Hemisphere", "Southern Hemisphere"};

    private class OvationImageTask extends AsyncTask {
        public final String TAG = OvationImageTask.class.getSimpleName();

        /**
         * Only the first URL is used. Because this runs on the background thread, the toast is
         * posted through runOnUiThread. After an exception the method returns null, so
         * onPostExecute clears the image view.
         */
        private Bitmap downloadImage(String... url) {
            Bitmap bmp = null;
            try {
                URL imageUrl = new URL(url[0]);
                try (InputStream in = imageUrl.openStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error ", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.map_swpc_error), Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
            return bmp;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Bitmap map = (Bitmap) result;
            imageView.setImageBitmap(map);
            // The header is set only after the download finishes, so the header and the image
            // change together.
            headerText.setText(HEMISPHERE_NAMES[hemisphereIndex]);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void loadCurrentImage() {
        // The chosen path is appended to the base URL, for example index 1 gives the
        // ovation-south/latest.jpg image.
        String imageUrl = "http://services.swpc.noaa.gov/images/animations/"
                + IMAGE_PATHS[hemisphereIndex];
        new OvationImageTask().execute(new String[]{imageUrl});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aurora_ovation_map);

        AdRequest adRequest;
        MobileAds
                .initialize(getApplicationContext(),
                        getString(R.string.ad_app_id));
        AdView mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        imageView = findViewById(R.id.imageView);
        headerText = findViewById(R.id.headerOvationMap);
        progressBar = findViewById(R.id.progressBar);

        // Set initial view to current user hemisphere
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Float latitude = prefs.getFloat("location_lat", 0f);
        // A latitude of exactly 0, which is also the default when no location is saved, selects
        // the southern hemisphere.
        if (latitude > 0) {
            hemisphereIndex = 0;
        } else {
            hemisphereIndex = 1;
        }
        loadCurrentImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A horizontal swipe switches to the previous or next hemisphere.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = event.getX();
                // A release to the right of the press steps back, wrapping from 0 to the last
                // index, and a release to the left steps forward, wrapping to 0. With two entries
                // both directions toggle the hemisphere. Equal X positions, as in a tap, leave the
                // index unchanged.
                if (touchDownX < touchUpX) {
                    hemisphereIndex--;
                    if (hemisphereIndex < 0) {
                        hemisphereIndex = IMAGE_PATHS.length - 1;
                    }
                } else if (touchDownX > touchUpX) {
                    hemisphereIndex++;
                    if (hemisphereIndex > IMAGE_PATHS.length - 1) {
                        hemisphereIndex = 0;
                    }
                }
                // Reached on every ACTION_UP, so a tap without any swipe still downloads the
                // current image again.
                loadCurrentImage();
                break;
        }
        return false;
    }
}
