/*
 * Supplies the grid variant of DietAdapter. It passes every argument to the parent and adds no
 * behaviour, so its rows, binding and course selection are exactly the parent's.
 */
package dietlist;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.diet_list.DietListFragment;

import id.AppUtils;

import java.util.ArrayList;

/**
 * DietAdapter for the two-column grid used where bool is_phone is false.
 */
public class DietGridAdapter extends DietAdapter {
    public DietGridAdapter(Context context, Activity activity, ArrayList<DietItem> dietItems, InterstitialAd interstitialAd, AppUtils appUtils, ArrayList<String> courseNames, ArrayList<String> coursePackageNames, DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> positions) {
        super(context, activity, dietItems, interstitialAd, appUtils, courseNames, coursePackageNames, fragment, viewTypes, positions);
    }
}
