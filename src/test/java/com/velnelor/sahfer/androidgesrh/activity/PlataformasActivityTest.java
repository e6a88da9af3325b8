/*
 * Checks that PlataformasActivity, after its full Robolectric start-up, lays out a toolbar with a
 * navigation icon set.
 */
package com.velnelor.sahfer.androidgesrh.activity;

import android.support.v7.widget.Toolbar;

import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.plataformas.PlataformasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PlataformasActivityTest {

    @Test
    public void opensWithItsLayout() {
        // setup() drives create, start, resume and visible, so the layout is inflated before the
        // toolbar is looked up.
        PlataformasActivity activity = Robolectric.buildActivity(PlataformasActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_plataformas);
        assertNotNull(toolbar.getNavigationIcon());
    }
}
