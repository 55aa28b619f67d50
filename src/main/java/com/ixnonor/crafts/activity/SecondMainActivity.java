package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.AnalyticsApplication;

import id.AppUtils;

import outfit.planner.ideas.fashion.R;

/**
 * Shows one screen chosen by the starter's extras: an article, the search, a web page ("fragment"
 * = "webview" with "args") or the video player for "code".
 */
public class SecondMainActivity extends AppCompatActivity {
    static final String PLAYER_URL = "https://content-host.example/otherapps/videoFeeds/";
    public AppUtils appUtils;
    public TextToSpeech textToSpeech;
    public NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);
        try {
            appUtils = new AppUtils(this, ((AnalyticsApplication) getApplication()).getTracker(), FirebaseAnalytics.getInstance(this));
        } catch (Exception e) {
            appUtils = new AppUtils(this, null, null);
        }
        textToSpeech = new TextToSpeech(this, null);

        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        int start = R.id.webViewFragment;
        if (intent.getBooleanExtra("articlefragment", false)) {
            start = R.id.articleRead;
        } else if (intent.getBooleanExtra("searchFragment", false)) {
            start = R.id.searchFragment2;
        } else if ("webview".equals(intent.getStringExtra("fragment"))) {
            args = intent.getBundleExtra("args");
        } else {
            String code = Uri.encode(intent.getStringExtra("code"));
            args = new Bundle();
            args.putString("url", PLAYER_URL + (intent.getBooleanExtra("playerShortsFavfragment", false)
                    ? "playVertical.html?code=" + code + "&category=" + Uri.encode(intent.getStringExtra("category"))
                    : "playUnified.html?code=" + code));
            args.putBoolean("params", true);
            String title = intent.getStringExtra(intent.hasExtra("title") ? "title" : "name");
            if (title != null) {
                args.putString("title", title);
            }
        }
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2)).getNavController();
        NavGraph graph = navController.getNavInflater().inflate(R.xml.nav_graph_second);
        graph.setStartDestination(start);
        navController.setGraph(graph, args);
    }

    public void onWebViewShown() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onWebViewHidden() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        textToSpeech.stop();
    }

    @Override
    protected void onDestroy() {
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
