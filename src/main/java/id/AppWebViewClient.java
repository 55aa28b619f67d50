package id;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Drives a WebView page: it hides the progress wheel when a page finishes and routes deep-link
 * taps to MainActivity, while any other URL loads in the WebView as usual.
 */
public class AppWebViewClient extends WebViewClient {
    Activity activity;
    ProgressWheel progressWheel;

    public AppWebViewClient(Activity activity, Activity mainActivity, String url, WebView webView, ProgressWheel progressWheel, boolean offlineAllowed, AppUtils appUtils) {
        this.activity = activity;
        this.progressWheel = progressWheel;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Errors from the wheel, such as a null one, are logged so that the page finish still
        // completes.
        try {
            progressWheel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Deep links go to MainActivity: directly when it hosts the page, else as its tapped "link" extra.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.contains("deeplinks.example")) {
            return false;
        }
        try {
            // When MainActivity is itself the host, no new activity is started and the link is
            // handled in place with an empty second argument.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).handleDeepLink(url, "", activity);
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("link", url).putExtra("linkTapped", true);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true in both branches and after a failure, so the WebView never loads a deep
        // link itself.
        return true;
    }
}
