/*
 * Shows image and video statuses as two tabs in a ViewPager driven by a NavigationTabStrip, with a
 * download button that opens MyCollectionActivityActivity and a refresh button. onCreate sets up
 * the toolbar, creates the two fragment instances once and builds the pager through
 * setupViewPager. Refresh shows the progress layout, then after one second rebuilds the adapter
 * with the same fragment instances and rebinds the strip. TabPagerAdapter keeps fragments and
 * titles in two parallel lists indexed by tab position.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotix.app.whatsappbulksms.status.ImageStatusFragment;
import com.dranotix.app.whatsappbulksms.status.VideoStatusFragment;
import com.dranotix.app.whatsappbulksms.my_collections.MyCollectionActivityActivity;

import java.util.ArrayList;
import java.util.List;

public class StatusSaver extends AppCompatActivity implements View.OnClickListener {
    ViewPager viewPager;
    ImageStatusFragment imagesFragment;
    TextView toolbarTitle;
    LinearLayout progressLayout;
    VideoStatusFragment videosFragment;
    NavigationTabStrip tabStrip;
    Toolbar toolbar;
    LinearLayout downloadButton;
    FloatingActionButton refreshButton;
    RelativeLayout dataLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dranotix.app.whatsappbulksms.R.layout.activity_status_saver);
        this.toolbar = (Toolbar) findViewById(com.dranotix.app.whatsappbulksms.R.id.toolbar);
        this.toolbarTitle = (TextView) this.toolbar.findViewById(com.dranotix.app.whatsappbulksms.R.id.toolbar_title);
        setSupportActionBar(this.toolbar);
        // The title is set on the action bar and copied into the custom toolbar TextView, then the
        // built-in title is hidden so it shows only once.
        getSupportActionBar().setTitle("Status Saver");
        this.toolbarTitle.setText(this.toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.downloadButton = findViewById(com.dranotix.app.whatsappbulksms.R.id.btn_download);
        LinearLayout infoLayout = findViewById(com.dranotix.app.whatsappbulksms.R.id.layout_status_info);
        this.downloadButton.setOnClickListener(this);
        this.refreshButton = (FloatingActionButton) findViewById(com.dranotix.app.whatsappbulksms.R.id.refresh_recent_status);
        this.viewPager = (ViewPager) findViewById(com.dranotix.app.whatsappbulksms.R.id.viewpager);
        this.tabStrip = (NavigationTabStrip) findViewById(com.dranotix.app.whatsappbulksms.R.id.tabs);
        // These instances are created once and reused by every rebuild of the adapter.
        this.imagesFragment = new ImageStatusFragment();
        this.videosFragment = new VideoStatusFragment();
        // Index 0 is the IMAGES tab, the first one added in setupViewPager.
        this.tabStrip.setTabIndex(0, true);
        this.progressLayout = (LinearLayout) findViewById(com.dranotix.app.whatsappbulksms.R.id.progressBar);
        this.dataLayout = (RelativeLayout) findViewById(com.dranotix.app.whatsappbulksms.R.id.layout_data);
        setupViewPager(this.viewPager);
        // The strip is bound only after setupViewPager has given the pager its adapter.
        this.tabStrip.setViewPager(this.viewPager);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StatusSaver.this.progressLayout.setVisibility(View.VISIBLE);
                // Rebuild the pager after a short delay so the status lists reload
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        StatusSaver.this.dataLayout.setVisibility(View.VISIBLE);
                        StatusSaver.this.progressLayout.setVisibility(View.GONE);
                        // A new adapter is built on every refresh, so the strip must be rebound to
                        // the pager afterwards.
                        StatusSaver.this.setupViewPager(StatusSaver.this.viewPager);
                        StatusSaver.this.tabStrip.setViewPager(StatusSaver.this.viewPager);
                    }
                }, 1000);
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(this.imagesFragment, "IMAGES");
        adapter.addFragment(this.videosFragment, "VIDEOS");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar Up arrow act like Back, returning to the previous screen.
        onBackPressed();
        return true;
    }

    /**
     * Only downloadButton is registered with this listener; the refresh button has its own, so any
     * click here opens the collection screen.
     */
    public void onClick(View v) {
        startActivity(new Intent(this, MyCollectionActivityActivity.class));
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are kept in step by addFragment, so index i of each list describes
         * the same tab; with the calls in setupViewPager, IMAGES is 0 and VIDEOS is 1.
         */
        private final List<Fragment> fragments = new ArrayList ();
        private final List<String> titles = new ArrayList();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Equals the number of addFragment calls, which is two for each adapter built here.
         */
        public int getCount() {
            return this.fragments.size();
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

         public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
