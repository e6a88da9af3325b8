package com.velnelor.sahfer.androidgesrh;

import android.app.Application;

import com.squareup.picasso.Picasso;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * The application of every test (robolectric.properties). Picasso keeps one instance for the whole run, while
 * Robolectric empties every looper's queue between tests: a load of a test whose message was dropped (a retry, a
 * completion) would stay in Picasso's list of loads for good, and every later load of that image would wait on it.
 * So the Picasso of a test is shut down after it, and the next test makes its own.
 */
public class AppDePrueba extends Application implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Picasso picasso = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
        if (picasso != null) {
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
            picasso.shutdown();
        }
    }
}
