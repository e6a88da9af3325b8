/*
 * Screen that shows a collaborator's performance pages in a ViewPager with tabs. onCreate reads
 * the collaborator, period and starting page from the launching intent. It then builds the pager
 * with FragmentsAdapter and links the TabLayout to it.
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores.old;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.velnelor.sahfer.androidgesrh.R;

public class IndicadoresActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter; //adapter = pages (tabs)
    private TabLayout tabLayout;
    private int inicioEn;
    private String periodo;
    private String colaborador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicadores);

        // getStringExtra gives null when the "colaborador" extra is absent. The value is passed on
        // unchecked to the page fragments.
        colaborador = getIntent().getStringExtra("colaborador");

        initComponents();
        cargarTabs();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void initComponents(){

        // The intent must carry an extras bundle, or getExtras() returns null here. An absent
        // "start" reads as 0.
        inicioEn = getIntent().getExtras().getInt("start");
        periodo = getIntent().getExtras().getString("periodo");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_indicadores);
        toolbar.setTitle("Desempeño");
        // The toolbar arrow and the home menu item both end in onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after initComponents, which sets periodo and inicioEn. ViewPager clamps the start
     * page to the adapter's range, so with one page a "start" of 2 opens page 0.
     * setupWithViewPager then builds one tab per page from getPageTitle.
     */
    public void cargarTabs(){
        viewPager = (ViewPager) findViewById(R.id.pager_indicadores);
        pagerAdapter = new FragmentsAdapter(this, getSupportFragmentManager(), periodo, colaborador);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_indicadores);

        viewPager.setCurrentItem(inicioEn);

        tabLayout.setupWithViewPager(viewPager);
    }


}
