// Stand-in for Mob's com.mob.MobSDK, which no registry serves: keeps the application context
// given to init so that getContext can hand it out.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
