/*
 * Start screen: sets up a banner ad, the toolbar and a three-tab ViewPager, and asks for fine
 * location permission when auto location is on but not yet granted. When the permission is
 * granted, LocationService starts. Each onResume and the refresh item start AuroraService, plus
 * LocationService when auto location is enabled. Other menu items share the current readings or
 * open settings and about, and the three open methods start the map and solar wind screens.
 */
package eu.pelviza.aurora.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import eu.pelviza.aurora.R;
import eu.pelviza.aurora.database.AuroraRepository;
import eu.pelviza.aurora.services.AuroraService;
import eu.pelviza.aurora.services.LocationService;

/**
 * Main activity which is displayed on the app startup. It is split into tabs
 * and opens the rest of the app's screens.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Adapter providing a fragment for each of the tabs.
     */
    private SectionsPagerAdapter sectionsAdapter;
    private ViewPager viewPager;
    private SharedPreferences preferences;
    /**
     * Read only in onCreate, so onResume and the refresh item keep using the value from when the
     * activity was created.
     */
    private Boolean autoLocationEnabled;

    public final class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Positions 0 to 2 map to the three tab fragments, and any other position gives null.
         * getCount returning 3 keeps the pager from asking for more.
         */
        @Override
        public final Fragment getItem(final int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new MainFragment();
                    break;
                case 1:
                    fragment = new NextHourFragment();
                    break;
                case 2:
                    fragment = new Next3DaysFragment();
                    break;
                default:
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            return 3;
        }

        /**
         * TabLayout takes its tab labels from these titles through setupWithViewPager.
         */
        @Override
        public final CharSequence getPageTitle(final int position) {
            String title;
            switch (position) {
                case 0:
                    title = "Now";
                    break;
                case 1:
                    title = "Next hour";
                    break;
                case 2:
                    title = "Next days";
                    break;
                default:
                    title = null;
            }
            return title;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdRequest adRequest;
        // Load ads into Banner Ads
        MobileAds
                .initialize(getApplicationContext(),
                        getString(R.string.ad_app_id));
        AdView mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsAdapter);
        final TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Set location preferences and ask for access if not already granted
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        autoLocationEnabled = preferences.getBoolean("location_enabled_aurora", true);
        // Request code 1 is the one handled in onRequestPermissionsResult.
        if (autoLocationEnabled && !LocationService.hasLocationPermission(this)) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_share:
                AuroraRepository repository = AuroraRepository
                        .getInstance(this);
                String text = getString(R.string.share_text);
                String subject = getString(R.string.share_subject);
                String chooserTitle = getString(R.string.share_chooser);
                // The share_text format must take two arguments in this order: the current Kp
                // value, then the latest probability.
                String shareText = String.format(text, repository.getCurrentKpReading().kp,
                        repository.getLatestProbability().probability);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sendIntent, chooserTitle));
                result = true;
                break;
            // Refresh starts the same services as onResume, on demand.
            case R.id.action_refresh:
                result = true;
                AuroraService.startService(this);
                if (autoLocationEnabled) {
                    LocationService.startService(this);
                }
                break;
            case R.id.action_settings:
                result = true;
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_about:
                result = true;
                Intent intentAbout = new Intent(this, AboutActivity.class);
                startActivity(intentAbout);
                break;
            default:
                // Any item not listed here is passed on to the superclass.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
                                                 final String permissions[],
                                                 final int[] grantResults) {

        switch (requestCode) {
            case 1:
                // Android gives an empty grantResults array when the request was cancelled, so the
                // length check makes that case count as a denial and show the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationService.startService(this);
                } else {
                    Toast.makeText(this, R.string.location_error, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from settings or the map
        // screens.
        AuroraService.startService(this);
        if (autoLocationEnabled) {
            LocationService.startService(this);
        }
    }

    /**
     * The single View parameter is the signature android:onClick in a layout requires; the view
     * itself is not used.
     */
    public void openAuroraMapActivity(View view) {
        Intent intent = new Intent(this, AuroraMapActivity.class);
        startActivity(intent);
    }

    public void openAuroraOvationMapActivity(View view) {
        Intent intent = new Intent(this, AuroraOvationMapActivity.class);
        startActivity(intent);
    }

    public void openSolarWindActivity(View view) {
        Intent intent = new Intent(this, SolarWindActivity.class);
        startActivity(intent);
    }

}
