/*
 * Supplies the indicators pager. getCount is 1, so only position 0 is asked for. It gets a
 * TableroFragment titled "Indicador", built with the period and collaborator passed to the
 * constructor.
 */
package com.velnelor.sahfer.androidgesrh.activity.indicadores.old;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentsAdapter extends FragmentPagerAdapter {
    private Context context;
    private String periodo;
    private String colaborador;

    public FragmentsAdapter(Context context, FragmentManager fm, String periodo, String idSqlColaborador) {
        super(fm);
        this.context = context;
        this.periodo = periodo;
        colaborador = idSqlColaborador;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position){
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for the
            // position. A restored fragment is re-created from its arguments instead.
            case 0: return new TableroFragment(context, periodo, colaborador);
            default: return null;
        }

    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0: return "Indicador";
            default: return "";
        }
    }
}
