/*
 * Stand-in for LitePal's LitePalApplication, which no registry here serves. Named in the manifest,
 * it keeps the Context that DataSupport opens its database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null before onCreate has run in this stub, while LitePal throws a GlobalException
     * when its context is unset.
     */
    public static Context getContext() {
        return context;
    }
}
