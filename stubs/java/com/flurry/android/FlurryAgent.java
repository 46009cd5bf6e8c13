// Stand-in for the Flurry analytics agent (a hosted analytics service, not served here). The app
// only creates a Builder; nothing is collected or sent.
package com.flurry.android;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static class Builder {
        public Builder() {
        }
    }
}
