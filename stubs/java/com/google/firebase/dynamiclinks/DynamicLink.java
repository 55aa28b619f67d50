// Stand-in for Firebase Dynamic Links (not served here): the long link is prefix/?link=..., the short one prefix/<hash of the long one>.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class AndroidParameters {
        final int minimumVersion;

        AndroidParameters(int minimumVersion) {
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private int minimumVersion;

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(minimumVersion);
            }
        }
    }

    public static final class Builder {
        private Uri link;
        private String prefix;
        private AndroidParameters androidParameters;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            String s = prefix + "/?link=" + Uri.encode(String.valueOf(link));
            if (androidParameters != null) {
                s += "&amv=" + androidParameters.minimumVersion;
            }
            return new DynamicLink(Uri.parse(s));
        }

        /**
         * Completes at once and offline, giving the same short link for the same long one; the
         * library's task finishes only after the link service answers.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String path = Integer.toUnsignedString(buildDynamicLink().getUri().toString().hashCode(), 36);
            Uri shortLink = Uri.parse(prefix + "/" + path);
            return Tasks.forResult(() -> shortLink);
        }
    }
}
