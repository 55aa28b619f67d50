/*
 * Robolectric tests for the article pager, opened inside SecondMainActivity either from a deep
 * link for one article or for the whole feed. The open helper finds the fragment as the primary
 * navigation fragment of the host in main_content_fragment2 and waits through StartApp.settle. The
 * tests then inspect the page the pager currently shows, the rendered paragraphs, the share links
 * kept in the private articles list, and the reading controls backed by the fragment's
 * TextToSpeech. One test swaps AppUtils' static HTTP client to make the feed fail and puts null
 * back afterwards.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.StartApp;
import com.ixnonor.crafts.others.Article;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import id.AppUtils;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class ArticleSlidingFragmentTest {
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Static so a test can reach the last built activity after open returns, for instance to
     * destroy it.
     */
    static ActivityController<SecondMainActivity> controller;

    static ArticleSlidingFragment open(Intent in) {
        controller = Robolectric.buildActivity(SecondMainActivity.class, in).setup();
        SecondMainActivity second = controller.get();
        ArticleSlidingFragment f = (ArticleSlidingFragment) second.getSupportFragmentManager()
                .findFragmentById(R.id.main_content_fragment2).getChildFragmentManager().getPrimaryNavigationFragment();
        // Waited through before returning, since every caller reads pages and articles straight
        // after.
        StartApp.settle(2000);
        return f;
    }

    ArticleSlidingFragment openAll() {
        // An empty id asks for the whole feed, which holds three articles in these tests.
        return open(new Intent(app, SecondMainActivity.class).putExtra("articlefragment", true).putExtra("id", ""));
    }

    // the page the pager shows now
    static View page(ArticleSlidingFragment f) {
        // A pager keeps neighbouring pages as children, so the shown page is the one whose left
        // edge equals the pager's scroll offset.
        for (int i = 0; i < f.viewPager.getChildCount(); i++) {
            View child = f.viewPager.getChildAt(i);
            if (child.getLeft() == f.viewPager.getScrollX()) return child;
        }
        throw new AssertionError("no page shown");
    }

    static String title(View page) {
        return ((TextView) page.findViewById(R.id.main_title)).getText().toString();
    }

    static String shareLink(ArticleSlidingFragment f, int index) {
        // Reads the private articles list by reflection, so renaming that field breaks this helper
        // at run time, not at compile time.
        return ReflectionHelpers.<ArrayList<Article>>getField(f, "articles").get(index).getShareLink();
    }

    @Test
    public void articleLinkOpensTheArticleToReadAndListenTo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the main screen started on its own
        }
        // The link's path carries article id 1, which must come through as the "id" extra of the
        // started intent.
        main.handleDeepLink("https://deeplinks.example/article/1/read", "", main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals("1", in.getStringExtra("id"));
        ArticleSlidingFragment f = open(in);

        // A single id yields a pager of exactly one page.
        assertEquals(1, f.viewPager.getAdapter().getCount());
        View page = page(f);
        assertEquals("Five Ways to Wear a White Shirt", title(page));
        LinearLayout paras = page.findViewById(R.id.recyclerView);
        assertEquals(2, paras.getChildCount());
        TextView first = paras.getChildAt(0).findViewById(R.id.main_title1);
        assertEquals("A white shirt goes with almost anything in your wardrobe.", first.getText().toString());
        // Exactly one RelativeSizeSpan must cover the first character of the first paragraph.
        assertEquals(1, ((Spanned) first.getText()).getSpans(0, 1, RelativeSizeSpan.class).length);
        assertEquals("Tuck it into wide trousers for the office, or knot it over a summer dress.",
                ((TextView) paras.getChildAt(1).findViewById(R.id.main_title1)).getText().toString());
        // Only the first paragraph has an image; an empty ImageView must be left without a
        // drawable.
        assertNotNull(((ImageView) paras.getChildAt(0).findViewById(R.id.main_image1)).getDrawable());
        assertNull(((ImageView) paras.getChildAt(1).findViewById(R.id.main_image1)).getDrawable());

        page.findViewById(R.id.listen_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttsControlView).getVisibility());
        StartApp.settle(200);
        // After the listen click both sentences are spoken in order, one utterance each.
        assertEquals(Arrays.asList("A white shirt goes with almost anything in your wardrobe.",
                "Tuck it into wide trousers for the office, or knot it over a summer dress."),
                shadowOf(f.tts).getSpokenTextList());
    }

    @Test
    public void readingEndsOnTheEnginesThreadAndClosingShutsTheEngineDown() throws Exception {
        ArticleSlidingFragment f = open(new Intent(app, SecondMainActivity.class).putExtra("articlefragment", true).putExtra("id", "1"));
        View page = page(f);
        page.findViewById(R.id.listen_button).performClick();
        // the test plays the engine, which reports each sentence's end on a thread of its own
        UtteranceProgressListener engine = shadowOf(f.tts).getUtteranceProgressListener();
        // Detached from the engine so the test is the only caller of the captured listener.
        f.tts.setOnUtteranceProgressListener(null);
        for (int i = 0; i < 2; i++) {  // the second sentence, then the end
            Thread thread = new Thread(() -> engine.onDone("article_speak"));
            thread.start();
            // join makes each onDone finish before the next begins, so the two calls reach the
            // fragment in order from threads other than the main one.
            thread.join();
        }
        // Work the fragment posts from the engine's threads runs only when the main looper idles,
        // so the checks below must follow this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(f.tts).getSpokenTextList().size());
        // The second onDone, with no sentence left, must hide the controls.
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());

        controller.destroy();
        assertTrue(shadowOf(f.tts).isShutdown());
    }

    @Test
    public void aFeedThatFailsToLoadFreesTheScreenAndSaysSo() {
        AsyncHttpClient dropped = new AsyncHttpClient();
        dropped.setProxy("127.0.0.1", 9);  // the network drops: nothing listens there
        // Zero retries and a zero timeout make the request fail at once, with no waiting.
        dropped.setMaxRetriesAndTimeout(0, 0);
        ReflectionHelpers.setStaticField(AppUtils.class, "client", dropped);
        try {
            ArticleSlidingFragment f = openAll();
            // On failure the progress view must be hidden and a toast must explain the failure.
            assertEquals(View.GONE, f.requireView().findViewById(R.id.progressView).getVisibility());
            assertEquals("The articles could not be loaded. Please try again later.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared back to null so later tests do not keep the failing client.
            ReflectionHelpers.setStaticField(AppUtils.class, "client", null);
        }
    }

    @Test
    public void feedShowsNewestFirstWithShareLinksForCurrentAndNextArticle() {
        ArticleSlidingFragment f = openAll();
        assertEquals(3, f.viewPager.getAdapter().getCount());
        // The feed shows newest first, so "Picking Colours That Work Together" is page 0 and the
        // white-shirt article is last.
        assertEquals("Picking Colours That Work Together", title(page(f)));
        assertNotNull(shareLink(f, 0));
        // At first only the shown article has a share link; moving to page 1 then fills both page
        // 1 and page 2, the next one, with distinct links.
        assertNull(shareLink(f, 1));

        f.viewPager.setCurrentItem(1, false);
        StartApp.settle(200);
        assertEquals("Layering for Cool Mornings", title(page(f)));
        assertNotNull(shareLink(f, 1));
        assertNotNull(shareLink(f, 2));
        assertNotEquals(shareLink(f, 1), shareLink(f, 2));

        f.viewPager.setCurrentItem(2, false);
        StartApp.settle(200);
        assertEquals("Five Ways to Wear a White Shirt", title(page(f)));
    }

    @Test
    public void readingControlsStepThroughSentences() {
        ArticleSlidingFragment f = openAll();
        View page = page(f);
        String one = "Pair one bright colour with two neutrals.";
        String two = "Berry tones look rich next to grey and navy.";
        // clicks run without the engine's completion callbacks in between
        page.findViewById(R.id.listen_button).performClick();
        page.findViewById(R.id.skipNext).performClick();
        page.findViewById(R.id.skipNext).performClick();
        page.findViewById(R.id.playAndPause).performClick();
        page.findViewById(R.id.skipPrevious).performClick();
        // Skipping ends on the second sentence and skipPrevious returns to the first, so the last
        // thing spoken is sentence one.
        assertEquals(Arrays.asList(one, two, two, one), shadowOf(f.tts).getSpokenTextList());

        page.findViewById(R.id.stopTtsBtn).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
        // Stop hides the controls and brings back the listen button, ready for a new reading.
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
    }
}
