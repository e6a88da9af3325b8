/*
 * Shows the personal information sections as swipeable tabs. A ViewPager gets its pages from
 * InformacionPersonalFragmentManager, which is built on the support fragment manager. A TabLayout
 * is linked to the pager, and the toolbar serves as the action bar, with its navigation button
 * acting as Back.
 */
package com.velnelor.sahfer.androidgesrh.activity.datospersonales;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velnelor.sahfer.androidgesrh.R;

public class InformacionPersonalActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLay;
    private InformacionPersonalFragmentManager fragmentInfoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacion_personal);

        fragmentInfoManager = new InformacionPersonalFragmentManager(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager_content_sections);
        // The adapter must be set before setupWithViewPager below, because the tabs are built from
        // the adapter's pages.
        viewPager.setAdapter(fragmentInfoManager);

        tabLay =(TabLayout) findViewById(R.id.tablay_header_sections);
        // Builds one tab per page, titled by the adapter, and keeps the selected tab and the
        // current page in step.
        tabLay.setupWithViewPager(viewPager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_informacion_personal);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
