/*
 * Intercepts link loads in a WebView. URLs without the deep-link host return false and load
 * normally; deep links start MainActivity and are not loaded by the WebView.
 */
package groupings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

// Deep links tapped on an app's page open in MainActivity as its tapped "link" extra.
public class GroupingWebViewClient extends WebViewClient {
    Activity activity;

    public GroupingWebViewClient(Activity activity, Activity mainActivity, SharedPreferences prefs, String appName) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.contains("deeplinks.example")) {
            return false;
        }
        try {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("link", url).putExtra("linkTapped", true);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True is returned even when the start fails, so the WebView still never loads the deep
        // link itself.
        return true;
    }
}
