package com.ixnonor.crafts.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class ExploreT7Test {
    static Fragment shown(SecondMainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void articles() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class);
        in.putExtra("articlefragment", true);
        in.putExtra("id", "");
        SecondMainActivity a = Robolectric.buildActivity(SecondMainActivity.class, in).setup().get();
        StartApp.settle(3000);
        ArticleSlidingFragment f = (ArticleSlidingFragment) shown(a);
        System.out.println("COUNT " + f.viewPager.getAdapter().getCount() + " children " + f.viewPager.getChildCount());
        for (int i = 0; i < f.viewPager.getChildCount(); i++) {
            View p = f.viewPager.getChildAt(i);
            System.out.println("PAGE " + ((TextView) p.findViewById(R.id.main_title)).getText());
        }
    }

    @Test
    public void webview() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class);
        in.putExtra("fragment", "webview");
        Bundle b = new Bundle();
        b.putString("url", "https://content-host.example/page.html?backstack=true");
        b.putBoolean("params", true);
        b.putString("title", "My Page");
        in.putExtra("args", b);
        SecondMainActivity a = Robolectric.buildActivity(SecondMainActivity.class, in).setup().get();
        StartApp.settle(500);
        CookbookWebViewFragment f = (CookbookWebViewFragment) shown(a);
        WebView w = f.webView;
        System.out.println("URL " + shadowOf(w).getLastLoadedUrl() + " shown " + w.isShown() + " w " + w.getWidth());
        View d = a.getWindow().getDecorView();
        System.out.println("DECOR " + d.getWidth() + "x" + d.getHeight() + " fv " + f.getView().getWidth() + " lp " + d.isLayoutRequested());
        w.layout(0, 0, 320, 400);
        System.out.println("AFTER " + w.getWidth() + "x" + w.getHeight() + " will " + w.willNotCacheDrawing());
        w.setDrawingCacheEnabled(true); w.buildDrawingCache(true);
        System.out.println("CACHE " + w.getDrawingCache());
        View fv = f.getView(); fv.setDrawingCacheEnabled(true); fv.buildDrawingCache(true);
        System.out.println("FVCACHE " + fv.getDrawingCache()+ " " + fv.getWidth() + "x" + fv.getHeight());
        f.shareImage();
        Intent sh = shadowOf(a).getNextStartedActivity();
        System.out.println("SHARE " + sh + " " + sh.getExtras());
        Intent inner = sh.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("INNER " + inner + " " + inner.getParcelableExtra(Intent.EXTRA_STREAM) + " " + new java.io.File(a.getExternalCacheDir(), "my_images/Image_123.png").length());
        System.out.println("SHARE " + shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void player() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class);
        in.putExtra("playerShortsFavfragment", true);
        in.putExtra("code", "abc");
        in.putExtra("category", "Office");
        SecondMainActivity a = Robolectric.buildActivity(SecondMainActivity.class, in).setup().get();
        StartApp.settle(500);
        CookbookWebViewFragment f = (CookbookWebViewFragment) shown(a);
        System.out.println("URL " + shadowOf(f.webView).getLastLoadedUrl());
    }
}
