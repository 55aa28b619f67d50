/*
 * Makes a WebView hand every link load, whatever the URL, to MainActivity's deep-link handling
 * instead of loading it.
 */
package webclient;

import android.app.Activity;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

// Links tapped on the home page are the app's deep links.
public class HomeWebViewClient extends WebViewClient {
    Activity activity;
    Activity mainActivity;

    public HomeWebViewClient(Activity activity, Activity mainActivity, SharedPreferences prefs) {
        this.activity = activity;
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // mainActivity must be a MainActivity; a failed cast or handler error is logged, and the
        // load is still cancelled by returning true.
        try {
            ((MainActivity) mainActivity).handleDeepLink(url, "", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
