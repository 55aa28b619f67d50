package com.aravind.onetimepurchase;

import android.content.Context;

public class OneTimeCallbacks {

    /** Called with the offer screen once the offer was bought, so the app can restart. */
    public interface ContextListener {
        void onContext(Context context);
    }
}
