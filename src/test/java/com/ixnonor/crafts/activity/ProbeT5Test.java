package com.ixnonor.crafts.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class ProbeT5Test {
    static long t0 = System.currentTimeMillis();
    static void log(String s) { System.out.println("PROBE " + (System.currentTimeMillis() - t0) + " " + s); }

    @Test
    public void probe() throws Exception {
        log("start");
        log("provider " + RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider("outfit.planner.ideas.fashion.com.squareup.picasso", 0));
        try { java.lang.reflect.Field f = com.squareup.picasso.PicassoProvider.class.getDeclaredField("context"); f.setAccessible(true); log("pctx " + f.get(null)); } catch (Exception e) { log("pctx err " + e); }
        final Thread mainT = Thread.currentThread();
        Thread w = new Thread(() -> { for (int k = 0; k < 6; k++) { try { Thread.sleep(5000); } catch (Exception e) { return; } StringBuilder b = new StringBuilder(); for (StackTraceElement el : mainT.getStackTrace()) b.append("\n   ").append(el); log("STACK" + b); } });

        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        log("setup done");
        StartApp.settle(3000);
        log("settled");
        log("bottomNav " + app.getResources().getResourceEntryName(main.bottomNav.getId()) + " sel " + app.getResources().getResourceEntryName(main.bottomNav.getSelectedItemId()));
        for (int i = 0; i < main.bottomNav.getMenu().size(); i++) log("item " + main.bottomNav.getMenu().getItem(i).getTitle());
        log("stringList " + main.stringList);
        log("prefs " + prefs.getAll());
        Dialog d = ShadowDialog.getLatestDialog();
        log("dialog " + d + " showing " + (d != null && d.isShowing()));
        if (d != null) log("text " + ((TextView) d.findViewById(R.id.textFlash)).getText());
        Intent n;
        while ((n = shadowOf(main).getNextStartedActivity()) != null) log("started " + n + " " + n.getExtras());
        main.handleDeepLink("deeplinks.example/openurl/https://content-host.example/x.html", "", app);
        while ((n = shadowOf(main).getNextStartedActivity()) != null) log("started A " + n + " " + n.getExtras());
        while ((n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) log("started app " + n + " " + n.getExtras());
        log("end");
    }
}
