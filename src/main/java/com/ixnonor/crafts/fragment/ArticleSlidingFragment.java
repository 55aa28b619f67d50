/*
 * Shows a swipeable pager of articles fetched as one JSON array, with one page per article, and
 * can read an article's paragraphs aloud through the platform text-to-speech engine. onCreateView
 * builds the view once, creates the speech engine and reads an optional article id from the
 * arguments. When the network is available it calls loadArticles, whose response handler fills the
 * shared articles list, reverses it and starts ArticleLoadTask; that task hides the progress view
 * and requests a Firebase short share link for the first article. The pager adapter builds each
 * page from that list and wires its listen controls. Those controls share ttsSentenceIndex and
 * articleIndex with the page-change listener and the utterance callback, which moves reading on
 * from one paragraph to the next.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.Article;

import cz.msebera.android.httpclient.Header;

import id.AppUtils;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

import outfit.planner.ideas.fashion.R;

/**
 * Most steps call getActivity() or getContext() without a null check and wrap the call in
 * try/catch. A failure is therefore printed and the rest of the method carries on, rather than the
 * fragment stopping.
 */
public class ArticleSlidingFragment extends Fragment {
    /**
     * Inflated only while null, so a later onCreateView on the same instance returns the same view
     * tree without refetching the feed or rebuilding the listeners.
     */
    View rootView;
    /**
     * Shown as soon as the view is created. It is hidden only by ArticleLoadTask after a
     * successful parse or by onFailure, so it stays up when no request is made or the response
     * can't be parsed.
     */
    private View progressView;

    public CustomViewPager viewPager;
    /**
     * Starts empty and is filled once by the response handler. The adapter's page count and every
     * page's content read it by index, and generateShareLink writes links back into its elements.
     */
    private ArrayList<Article> articles;
    ArticlePagerAdapter pagerAdapter;
    AppUtils apiHelper;
    /**
     * snackbarShown is shared by all pages, so the bottom-of-article snackbar appears at most once
     * per fragment instance. scrolled becomes true once a page at index 2 or higher is selected.
     */
    boolean snackbarShown = false,loadingFlag = false,pendingFlag = false, scrolled =false;
    View tutorialOverlay;
    /**
     * An empty id asks the feed for the whole list; a non-empty one asks for a single article. It
     * stays empty if the arguments are missing, because the lookup's exception is caught.
     */
    String articleId = "";
    /**
     * Static, so it is shared by every instance. It is set to true on each onCreateView, including
     * when the cached view is reused, and is never reset in this class.
     */
    public static boolean initialized = false;
    /**
     * Created in initTts. onPause stops it, and onDestroy stops and shuts it down; the field is
     * not set back to null.
     */
    public TextToSpeech tts = null;
    /**
     * Index of the next paragraph to speak. Each speak(get(ttsSentenceIndex++)) leaves it one past
     * the paragraph now being spoken; for example, after paragraph 0 starts it holds 1. It is
     * reset to 0 by page scrolling and after the last paragraph finishes.
     */
    int ttsSentenceIndex = 0;
    /**
     * The article that the utterance callback keeps reading from. Page selection and the listen
     * button both set it; the per-page skip and play controls use their own page position instead.
     */
    int articleIndex=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Lets the fragment receive menu clicks in onOptionsItemSelected.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before the null check, so it is true even when the cached view is returned.
        initialized = true;
        if(rootView==null) {
            rootView = inflater.inflate(
                    R.layout.onboarding_viewpager, container, false);
            try{
                // Reuses the host activity's helper when the host is a SecondMainActivity that has
                // one. A null helper or a failed cast falls back to a new helper built with two
                // null arguments.
                apiHelper=((SecondMainActivity) getActivity()).appUtils;
                if(apiHelper==null) {
                    apiHelper = new AppUtils(getActivity(), null, null);
                }
            }catch(Exception e) {
                apiHelper = new AppUtils(getActivity(), null, null);
            }

            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.VISIBLE);
                // An empty click listener makes the progress view clickable, so it takes taps
                // meant for the views beneath it while loading.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            try{

                // The engine is created here, before the feed request. Its language is set later
                // and asynchronously in onInit.
                initTts();
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                Bundle bundle = new Bundle();
                // The stored language code, "en" when none is saved, is sent along with the
                // page-load analytics event.
                bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                        .getString("languageset","en"));
                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded", bundle);

            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                Bundle extras = getArguments();
                // getArguments() may return null. The resulting exception is caught and articleId
                // stays empty.
                articleId = extras.getString("id");
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                articles = new ArrayList<>();
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // Built over the empty list, so getCount() is 0 until the response handler adds
                // articles and notifies.
                pagerAdapter = new ArticlePagerAdapter(getContext());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                AppUtils.trackEvent("Articles page", "Loaded", AppUtils.eventTracker, true);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // The flag is kept in preferences, so it survives restarts; the page-change handling
                // updates it.
                scrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false);

            }catch (Exception e){
                e.printStackTrace();
            }
            // Not guarded like the other lookups: a missing pager view throws out of onCreateView.
            viewPager=rootView.findViewById(R.id.viewpager);
            try {
                tutorialOverlay=rootView.findViewById(R.id.tutorialOverlay);
                tutorialOverlay.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
            viewPager.setAdapter(pagerAdapter);
            // onPageScrolled stops speech, onPageSelected handles share links, the scroll flag and
            // the overlay, and onPageScrollStateChanged does nothing.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    try {
                        // onPageScrolled fires many times during any drag or settle, even a small
                        // one. Any movement therefore rewinds reading to paragraph 0 and stops the
                        // current utterance.
                        ttsSentenceIndex=0;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if (tts != null && tts.isSpeaking()) {
                            tts.stop();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {

                    try {
                        // Keeps the utterance callback reading from the selected article rather
                        // than the one where listening started.
                        articleIndex=position;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        try {
                            // Links are requested lazily for the selected page and the one after
                            // it. On the last page, get(position + 1) throws
                            // IndexOutOfBoundsException; the inner catch prints it after the
                            // current page's link was already requested.
                            if (articles.get(position).getShareLink() == null ||
                                    articles.get(position).getShareLink().isEmpty()) {
                                generateShareLink(position, getActivity());
                            }
                            if (articles.get(position + 1).getShareLink() == null ||
                                    articles.get(position + 1).getShareLink().isEmpty()) {
                                generateShareLink(position + 1, getActivity());
                            }
                        }catch (Exception e){
                            try {
                                e.printStackTrace();
                            }catch (Exception e2){
                                e2.printStackTrace();
                            }
                        }

                        // Selecting index 2 or higher, the third page, marks the user as having
                        // swiped. The flag is saved to preferences and an analytics event is
                        // logged on each such selection.
                        if(position>1){
                            scrolled=true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().
                                    putBoolean("scrolled",true).apply();
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                        .getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Any page after the first hides the tutorial overlay.
                        if(position>0) {

                            try{
                                tutorialOverlay.setVisibility(View.GONE);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Without a network nothing is requested. The progress view then stays visible and the
            // pager stays empty.
            if (AppUtils.isNetworkAvailable(getContext(), true)) {
                loadArticles();
            }

        }
        // Both a fresh and a cached view are returned from here.
        return rootView;
    }
    @Override
    public void onDestroy() {
        try {
            // stop() ends the current utterance before shutdown() releases the engine.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The twitter item is consumed without any action; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.twitter)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            // Speech stops but ttsSentenceIndex is kept. The play control can then step back one
            // and re-speak the interrupted paragraph.
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    /**
     * doInBackground returns at once, so the task only serves to run onPostExecute on the main
     * thread after a pass through the executor it is started on.
     */
    public class ArticleLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                progressView.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Notifies again after the handler's own notify. With POSITION_NONE in the
                // adapter, this rebuilds every live page.
                pagerAdapter.notifyDataSetChanged();
                // The tick callback is empty, so only onFinish acts, once, 1500 ms after start.
                new CountDownTimer(1500, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        try {
                            // nextInt(5) returns 0 to 4, so the hint toast shows with a
                            // one-in-five chance when scrolled is true. When scrolled is false the
                            // overlay is set to GONE.
                            Random rand =new Random();
                            if (!scrolled)
                                tutorialOverlay.setVisibility(View.GONE);
                            else{
                                    if(rand.nextInt(5)==1)
                                        Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();
                                }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();
                try {
                    // The page listener requests links only for later selections, so the first
                    // article's link is requested here once the list is loaded.
                    generateShareLink(0, getActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }
    } catch (Exception e){
        e.printStackTrace();
    }
        }
    }

    /**
     * Builds the article's URI from its id and requests a short link for it. On success the link
     * is stored as text on the article at index. A failed task stores nothing, so the link stays
     * empty and the next selection of that page requests it again. Registering the listener with
     * the activity ties its callback to that activity's lifecycle. An out-of-range index throws
     * from articles.get before any request is made.
     */
    void generateShareLink(final int index, final Activity activity) {
        Uri articleUri = Uri.parse("https://content-host.example/article/"+articles.get(index).getId());

        buildShortLink(articleUri).addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        try {
                            if (task.isSuccessful()) {
                                Uri shortLink = task.getResult().getShortLink();
                                // Concatenating with an empty string stores the Uri's toString()
                                // form.
                                articles.get(index).setShareLink(shortLink+"");

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    /** Builds the long link of the given one, then the short link of that (also for the page bridge's short links). */
    static Task<ShortDynamicLink> buildShortLink(Uri link) {
        // The long link is built locally with the article URI and the Android parameters, the
        // minimum app version code among them. Its URI then becomes the deep link of the
        // short-link request, and only that request runs asynchronously through the returned Task.
        Uri deepLink = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(link)
                .setDomainUriPrefix("YOUR_DYNAMIC_LINK_DOMAIN").setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder().setMinimumVersion(13).build()).buildDynamicLink().getUri();

        return FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(deepLink)
                .setDomainUriPrefix("YOUR_DYNAMIC_LINK_DOMAIN").buildShortDynamicLink();
    }
    /**
     * Only the default behaviour; speech is not resumed here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    public void loadArticles(){
            try {
                String url;
                // A non-empty article id fetches that single article with getExtraParams;
                // otherwise the list is fetched with getUrlParams. For the two listed packages,
                // appname is added, and if reading the package name fails, the URL is built
                // without it.
                if (articleId!=null&&!articleId.isEmpty()) {
                    try {
                        if(! getActivity().getPackageName().equals("com.ixnonor.kidscrafts")&&!getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                            // URLEncoder.encode escapes the id so it can sit in the query string.
                            url = "https://content-host.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiHelper.getExtraParams(getActivity());

                        }else {
                            url = "https://content-host.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiHelper.getExtraParams(getActivity())+"&appname=com.ixnonor.crafts";

                        }
                    } catch (Exception e) {
                        url = "https://content-host.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiHelper.getExtraParams(getActivity());
                        e.printStackTrace();

                    }
                } else {
                    try {
                        if(! getActivity().getPackageName().equals("com.ixnonor.kidscrafts")&&!getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                            url = "https://content-host.example/otherapps/videoFeeds/article_json.php" + apiHelper.getUrlParams(getActivity());
                        }else {
                            url = "https://content-host.example/otherapps/videoFeeds/article_json.php" + apiHelper.getUrlParams(getActivity())+"&appname=com.ixnonor.crafts";
                        }
                    }catch (Exception e){
                        url = "https://content-host.example/otherapps/videoFeeds/article_json.php" + apiHelper.getUrlParams(getActivity());
                        e.printStackTrace();

                    }
                }
                // For two more package names, the stored language code picks an appname suffix
                // that is appended after whatever the URL already holds. For example, "fr" adds
                // the _fr form. A code with no matching branch adds nothing.
                if(getActivity().getPackageName().equals("com.ixnonor.ketorecipes")){
                    if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset","en").equals("ar")){
                        url+="&appname=com.ixnonor.ketorecipes_ar";
                    }else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset","en").equals("ru")){
                        url+="&appname=com.ixnonor.ketorecipes_ru";
                    }else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset","en").equals("fr")){
                        url+="&appname=com.ixnonor.ketorecipes_fr";
                    }else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset","en").equals("es")){
                        url+="&appname=com.ixnonor.ketorecipes_es";
                    }else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset","en").equals("pl")){
                        url+="&appname=com.ixnonor.ketorecipes_pl";
                    }
                }
                else if(getContext().getPackageName().equals("learn.all.anime.drawing")){
                    if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset","en").equals("ar")){
                        url+="&appname=learn.all.anime.drawing_ar";
                    }else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset","en").equals("fr")){
                        url+="&appname=learn.all.anime.drawing_fr";
                    }else if(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset","en").equals("th")){
                        url+="&appname=learn.all.anime.drawing_th";
                    }

                }

                // The handler is created on the main thread, so the library delivers onSuccess and
                // onFailure there, and both can touch views directly.
                apiHelper.getHttpClient().get(getActivity(), url,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    // Decodes the body with the platform default charset.
                                    String response = new String(responseBody);
                                    // The body must be a top-level JSON array. Otherwise the
                                    // JSONException is caught, nothing is shown and the progress
                                    // view stays visible.
                                    JSONArray feed = new JSONArray(response);
                                    for (int i = 0; i < feed.length(); i++) {

                                        // Each element must have "Title", "Author", "id", an "img"
                                        // array whose first entry is the main image, and
                                        // "hastags", which is stored as its JSON text. A missing
                                        // one throws out of the loop, so later elements, the
                                        // reverse and the load task are all skipped.
                                        Article article = new Article();
                                            article.setTitle(feed
                                                    .getJSONObject(i).getString("Title"));
                                            article.setAuthor(feed
                                                    .getJSONObject(i).getString("Author"));
                                            article.setId(feed
                                                    .getJSONObject(i).getString("id"));
                                            article.setImageUrl(feed
                                                    .getJSONObject(i).getJSONArray("img").getString(0));
                                            article.setHashtags(feed
                                                    .getJSONObject(i).getJSONArray("hastags").toString());
                                            ArrayList<String> parasArray = null;

                                            try {

                                                // A missing or malformed "decsription" array leaves
                                                // the description null. A failure partway through
                                                // keeps the paragraphs read before it.
                                                final JSONArray paras = feed.getJSONObject(
                                                        i).getJSONArray("decsription");
                                                parasArray = new ArrayList<>();
                                                for (int j = 0; j < paras.length(); j++) {

                                                    parasArray.add(paras.getString(j));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ArrayList<String> imgArray = null;
                                            try {

                                                // the first image is the main image, the rest belong to the paragraphs
                                                final JSONArray imgs = feed.getJSONObject(
                                                        i).getJSONArray("img");
                                                imgArray = new ArrayList<>();
                                                // Starting at 1 lines each extra image up with the
                                                // paragraph of the same index. For example, img [a,
                                                // b, c] gives main image a and extras [b, c], shown
                                                // under paragraphs 0 and 1.
                                                for (int j = 1; j < imgs.length(); j++) {

                                                    imgArray.add(imgs.getString(j));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            article.setDescription( parasArray);

                                            article.setExtraImages( imgArray);
                                        // Articles are appended without clearing the list first;
                                        // loadArticles is called only from the first onCreateView.
                                        articles.add(article);
                                    }
                                    // Reversal makes the feed's last element page 0. For example,
                                    // a feed of A, B, C shows pages in the order C, B, A.
                                    Collections.reverse(articles);
                                    pagerAdapter.notifyDataSetChanged();
                                    // THREAD_POOL_EXECUTOR keeps the task from waiting behind
                                    // other AsyncTasks on the default serial executor.
                                    new ArticleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                }catch (Exception e){

                                    e.printStackTrace();
                                }
                            }

                            // A failure hides the progress view and says so; the pager stays empty.
                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                                progressView.setVisibility(View.GONE);
                                Toast.makeText(rootView.getContext(), R.string.articles_not_loaded, Toast.LENGTH_LONG).show();
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();

            }
        }

    /**
     * Pages are built from articles on demand and removed when the pager drops them. POSITION_NONE
     * makes every notifyDataSetChanged rebuild all live pages.
     */
    private class ArticlePagerAdapter extends PagerAdapter {
        private Context context;

        public ArticlePagerAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            try {

                // The pager also builds neighbouring pages ahead of time, so these events fire for
                // pages built off screen, not only for pages viewed.
                AppUtils.trackEvent("Article loaded", articles.get(position).getId(), AppUtils.eventTracker, true);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {

                AppUtils.trackEvent("Article loaded name", articles.get(position).getTitle(), AppUtils.eventTracker, true);
            }catch (Exception e){
                e.printStackTrace();
            }
            // A page at position above 0 is counted as reached by swiping.
            if (position>0) {
                try {

                    AppUtils.trackEvent("Article swiped", articles.get(position).getId(), AppUtils.eventTracker, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Stays null if inflation throws, and null is what gets returned then.
            ViewGroup layout=null;
            try {
                LayoutInflater inflater = LayoutInflater.from(context);
                layout = (ViewGroup) inflater.inflate(
                        R.layout.article_layout_new, container, false);
                // The page is attached before its content is filled, and destroyItem() removes the same
                // object. isViewFromObject depends on the returned layout being the view that was
                // added.
                container.addView(layout);

                TextView authorName = layout
                        .findViewById(R.id.authorText);
                TextView posDate = layout
                        .findViewById(R.id.dateText);
                TextView mainTitle = layout.findViewById(R.id.main_title);
                ImageView mainImage = layout.findViewById(R.id.main_image);
                LinearLayout listenButton = layout.findViewById(R.id.listen_button);
                LinearLayout listenButtonOn = layout.findViewById(R.id.listen_button_on);
                CardView ttsControlView = layout.findViewById(R.id.ttsControlView);
                ImageView skipPrev=layout.findViewById(R.id.skipPrevious);
                ImageView playPause=layout.findViewById(R.id.playAndPause);
                ImageView stop=layout.findViewById(R.id.stopTtsBtn);
                ImageView skipNext=layout.findViewById(R.id.skipNext);

                try {
                    if (tts != null) {
                        // The engine holds a single progress listener, so each page built replaces
                        // it. The listen views captured in onDone belong to whichever page was
                        // built last.
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {

                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // The engine calls this on its own thread: the reading
                                // state and the views are handled on the main thread.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    try {
                                        if (tts != null) {
                                            // Reading continues while the index is below the
                                            // paragraph count. For example, with 3 paragraphs,
                                            // paragraphs 0, 1 and 2 are spoken with the index
                                            // becoming 1, 2 and 3; the onDone after paragraph 2
                                            // sees 3 equal to the size, restores the listen
                                            // button, hides the controls and resets the index to
                                            // 0.
                                            if (ttsSentenceIndex < articles.get(articleIndex).getDescription().size()) {
                                                speak(articles.get(articleIndex).
                                                        getDescription().get(ttsSentenceIndex++));
                                            } else {
                                                try {

                                                    if (tts != null && tts.isSpeaking()) {
                                                        tts.stop();
                                                    }
                                                    listenButton.setVisibility(View.VISIBLE);
                                                    listenButtonOn.setVisibility(View.INVISIBLE);
                                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                                    listenButton.startAnimation(animation);
                                                    Log.d("articleTtsPos", "1 bottom: ");
                                                }catch (Exception e){
                                                    Log.d("articleTtsPos", "error one: "+e.getMessage());
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                                    ttsControlView.startAnimation(animation);
                                                    ttsControlView.setVisibility(View.GONE);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                ttsSentenceIndex=0;
                                            }

                                        }
                                    }catch (Exception e){
                                        Log.d("articleTtsPos", "main error: "+e.getMessage());
                                        e.printStackTrace();
                                    }
                                    Log.d("articleTtsPos", "tts ended");
                                });
                            }

                            @Override
                            public void onError(String utteranceId) {

                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The default tile shows until the main image loads.
                Glide.with(context).load(articles.get(position).getImageUrl()).placeholder(ResourcesCompat
                    .getDrawable(getResources(),
                            R.drawable.tile_default_diet, null)).into(mainImage);
                // Steps back one paragraph. Below 1 nothing is done; at exactly 1, paragraph 0 is
                // restarted.
                skipPrev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Example: at index 3, paragraph 2 is being spoken. Two decrements
                            // give 1, paragraph 1 is spoken and the index becomes 2.
                            if (ttsSentenceIndex>1) {
                                // the index already points past the sentence being spoken
                                ttsSentenceIndex--;
                                ttsSentenceIndex--;
                                if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                    speak(articles.get(position).
                                            getDescription().get(ttsSentenceIndex++));
                                    // The control shows the pause icon while reading goes on.
                                    Glide.with(context).load(ResourcesCompat
                                            .getDrawable(getResources(),
                                                    R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat
                                                    .getDrawable(getResources(),
                                                            R.drawable.ic_baseline_pause_24, null)).into(playPause);
                                }

                            }
                            else if(ttsSentenceIndex==1){
                                ttsSentenceIndex=0;
                                if (tts != null &&articles.get(position).getDescription().size()>0) {
                                    speak(articles.get(position).
                                            getDescription().get(ttsSentenceIndex++));
                                    Glide.with(context).load(ResourcesCompat
                                            .getDrawable(getResources(),
                                                    R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat
                                                    .getDrawable(getResources(),
                                                            R.drawable.ic_baseline_pause_24, null)).into(playPause);
                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Stops reading, shows the listen button again and hides the controls without an
                // animation. The index is left as it is, so a later listen press starts with the
                // paragraph after the stopped one.
                stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            if (tts != null && tts.isSpeaking()) {
                                tts.stop();
                            }
                            listenButton.setVisibility(View.VISIBLE);
                            listenButtonOn.setVisibility(View.INVISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                            listenButton.startAnimation(animation);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                                ttsControlView.setVisibility(View.GONE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                skipNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Speaks the paragraph at the index, the one after the current one.
                            // speak's QUEUE_FLUSH cuts off the current utterance. When the index
                            // equals the paragraph count, nothing happens.
                            if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                speak(articles.get(position).
                                        getDescription().get(ttsSentenceIndex++));
                                Glide.with(context).load(ResourcesCompat
                                        .getDrawable(getResources(),
                                                R.drawable.ic_baseline_pause_24, null))
                                        .placeholder(ResourcesCompat
                                                .getDrawable(getResources(),
                                                        R.drawable.ic_baseline_pause_24, null)).into(playPause);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                playPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles reading. When speaking, it stops and shows the play icon.
                        // Otherwise it shows the pause icon and speaks again.
                        try {
                            if (tts != null) {
                                if (tts.isSpeaking()) {
                                    tts.stop();
                                    Glide.with(context).load(ResourcesCompat
                                            .getDrawable(getResources(),
                                                    R.drawable.ic_baseline_play_arrow_black, null))
                                            .placeholder(ResourcesCompat
                                                    .getDrawable(getResources(),
                                                            R.drawable.ic_baseline_play_arrow_black, null)).into(playPause);
                                } else {
                                    Glide.with(context).load(ResourcesCompat
                                            .getDrawable(getResources(),
                                                    R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat
                                                    .getDrawable(getResources(),
                                                            R.drawable.ic_baseline_pause_24, null)).into(playPause);
                                    // Example: the index is 2 after paragraph 1 was stopped. The
                                    // decrement gives 1, paragraph 1 is spoken again and the index
                                    // returns to 2. At 0, reading starts with paragraph 0.
                                    if(ttsSentenceIndex>0){
                                        // resume from the sentence that was interrupted
                                        ttsSentenceIndex--;
                                        if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                            speak(articles.get(position).
                                                    getDescription().get(ttsSentenceIndex++));
                                        }

                                    }else if(ttsSentenceIndex==0){
                                        if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                            speak(articles.get(position).
                                                    getDescription().get(ttsSentenceIndex++));
                                        }
                                    }

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                listenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // Starts or continues reading this page's article from the index. The
                            // listen button slides out and is swapped for the listening view after
                            // 470 ms. The swap happens only when a paragraph was spoken, but the
                            // controls are shown either way.
                            if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                speak(articles.get(position).
                                        getDescription().get(ttsSentenceIndex++));
                                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                                listenButton.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listenButton.setVisibility(View.INVISIBLE);
                                        listenButtonOn.setVisibility(View.VISIBLE);
                                    }
                                }, 470);
                            }
                            try {
                                // Points the utterance callback at this page's article so reading
                                // continues here.
                                articleIndex=position;
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ttsControlView.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                            ttsControlView.startAnimation(animation);

                        }catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }
                    }
                });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                // Stops reading and restores the listen button. The control panel slides down and
                // is hidden after 470 ms, once the animation has had time to play.
                listenButtonOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (tts != null && tts.isSpeaking()) {
                                tts.stop();
                            }
                            listenButton.setVisibility(View.VISIBLE);
                            listenButtonOn.setVisibility(View.INVISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                            listenButton.startAnimation(animation);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                            ttsControlView.startAnimation(animation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ttsControlView.setVisibility(View.GONE);
                                }
                            }, 470);

                        }catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }
                    }
                });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The author is set and then hidden a few steps below.
                authorName.setText(articles.get(position).getAuthor());
                mainTitle.setText(articles.get(position).getTitle());
                mainTitle.setLineSpacing(0.1f, 1f);
                authorName.setTypeface(Typeface
                        .createFromAsset(context.getAssets(),
                                "Roboto-Light.ttf"));
                posDate.setTypeface(Typeface
                        .createFromAsset(context.getAssets(),
                                "Roboto-Regular.ttf"));
                authorName.setVisibility(View.GONE);
                LinearLayout containerLayout = layout.findViewById(R.id.recyclerView);
                // One paragraph view is added per description entry. A null description throws
                // here; the outer catch prints it and the page keeps what was added before.
                for (int i = 0; i < articles.get(position).getDescription().size(); i++) {
                    LinearLayout paragraphLayout = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.para_article_layout, null);

                    try {
                        TextView paragraphText = paragraphLayout.findViewById(R.id.main_title1);
                        paragraphText.setTypeface(Typeface
                                .createFromAsset(context.getAssets(),
                                        "Roboto-Regular.ttf"));
                        if (i != 0) {
                            // Paragraphs after the first are set as plain text.
                            paragraphText.setText(articles.get(position).getDescription().get(i));
                        } else {
                            // the first paragraph starts with an enlarged capital letter
                            String titledata = articles.get(position).getDescription().get(i).substring(0, 1).toUpperCase()
                                    + articles.get(position).getDescription().get(i).substring(1);
                            SpannableString s = new SpannableString(titledata);
                            // Only the first character, range 0 to 1, is drawn at 2.5 times the
                            // normal size.
                            s.setSpan(new RelativeSizeSpan(2.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            paragraphText.setText(s, TextView.BufferType.SPANNABLE);
                        }
                        Log.d("articledata", articles.get(position).getDescription().get(i));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // An image is shown only when there is an extra image at the same index.
                        // Extras beyond the paragraph count are never shown, and a null extras
                        // list throws here and is caught.
                        if (articles.get(position).getExtraImages().size() > i) {
                            Glide.with(context).load(articles.get(position).getExtraImages().get(i)).placeholder(ResourcesCompat
                                    .getDrawable(getResources(),
                                            R.drawable.tile_default_diet, null)).into((ImageView) paragraphLayout.findViewById(R.id.main_image1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    containerLayout.addView(paragraphLayout);
                }
                ScrollView mainScroll = layout.findViewById(R.id.mainscroll);
                BottomNavigationView bottomNav = layout.findViewById(R.id.BottomNavigation);
                mainScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            if (mainScroll != null) {
                                // The bottom is reached once the child's bottom fits within the
                                // visible height plus the scroll offset. For example, content 2000
                                // tall in a view 800 high reaches it at scrollY 1200, because 2000
                                // <= 800 + 1200.
                                if ((mainScroll.getChildAt(0).getBottom()
                                        <= (mainScroll.getHeight() + mainScroll.getScrollY()))) {
                                    //scroll view is at bottom
                                    if (!snackbarShown) {
                                        Snackbar.make(bottomNav, "Swipe to read more articles", Snackbar.LENGTH_SHORT).show();
                                        snackbarShown = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            // Returning the view that was added lets isViewFromObject match it and destroyItem
            // remove it.
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so the match is by identity.
            return view == object;
        }

        @Override
        public int getCount() {
          // The page count follows the list size directly, so any change to the list must be
          // followed by notifyDataSetChanged.
          return articles.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as gone after a notify, so the pager rebuilds them all.
            return POSITION_NONE;
        }
    }
    /**
     * Null or empty text is skipped and logged as "tts is null" whatever the cause. No utterance
     * starts in that case, so onDone does not fire and reading stops at that paragraph.
     */
    private void speak(String text) {

        try {
            Log.e("tts callback text", text);
            if (tts != null && text != null && !text.isEmpty()) {
                // QUEUE_FLUSH drops anything queued or playing. Every utterance uses the same id,
                // so onDone cannot tell utterances apart.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            } else {
                Log.e("tts", "tts is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTts() {
        try {
            // Initialization finishes asynchronously: onInit runs later and picks the language
            // there.
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    String message = "";
                    try {
                        // If setLanguage throws, result stays LANG_AVAILABLE, so
                        // success is logged. The stored language "en" uses the device locale, and
                        // any other code is lower-cased into a Locale.
                        if (status == TextToSpeech.SUCCESS) {
                            // This is the starting value, so a setLanguage call that throws or is
                            // skipped still counts as available.
                            int result = TextToSpeech.LANG_AVAILABLE;
                            try {
                                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                        .
                                                getString("languageset",
                                                        "en").
                                                equals("en"))
                                    result = tts.setLanguage(Locale.getDefault());
                                else {

                                    String importedLang = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                            .
                                                    getString("languageset",
                                                            "en").toLowerCase();
                                    result = tts.setLanguage(new Locale(importedLang));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The outcome is only logged. Even when initialization or the
                                // language fails, tts stays assigned and later speak calls still
                                // reach it.
                                if (result == TextToSpeech.LANG_MISSING_DATA
                                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    message = "This Language is not supported";
                                } else {
                                    message = "Initilization Success!";
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                message = "Initilization Failed!";
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        try {
                            Log.e("TTS", message);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            });
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }
}
