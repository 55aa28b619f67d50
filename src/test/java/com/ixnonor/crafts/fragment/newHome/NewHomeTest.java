package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {

    static NewHome home(MainActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        return (NewHome) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void explore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        StartApp.settle(3000);
        NewHome home = home(main);
        WebView web = home.getView().findViewById(R.id.newHome_webView);
        System.out.println("URL " + shadowOf(web).getLastLoadedUrl());
        System.out.println("LIST " + main.stringList);
        System.out.println("RAND " + main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).getString("randomCategory", null));
        System.out.println("CLIENT " + shadowOf(web).getWebViewClient());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://deeplinks.example/category/casual/?catdisplayname=Casual");
        StartApp.settle(300);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
    }
}
