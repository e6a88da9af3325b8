package com.velnelor.sahfer.androidgesrh.activity.datospersonales;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosAdicionalesFragment;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosEscolaridadFragment;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosFamiliaresFragment;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosFormacionGESFragment;
import com.velnelor.sahfer.androidgesrh.activity.datospersonales.fragments.DatosGeneralesFragment;

/**
 * Pager of the personal information screen: one page per section, in the order of the tabs.
 */
public class InformacionPersonalFragmentManager extends FragmentPagerAdapter {

    public InformacionPersonalFragmentManager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        switch (position){
            case 0: return new DatosGeneralesFragment();
            case 1: return new DatosAdicionalesFragment();
            case 2: return new DatosFamiliaresFragment();
            case 3: return new DatosEscolaridadFragment();
            case 4: return new DatosFormacionGESFragment();
            default: return null;
        }

    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same positions as getItem.
        switch (position){
            case 0: return "Generales";
            case 1: return "Adicionales";
            case 2: return "Familiares";
            case 3: return "Escolaridad";
            case 4: return "Formación GES";
            default: return "";
        }
    }
}
