// Stand-in for Firebase's app options (the Firebase client is not served here): the app builds them with no
// values, so a named app's database lives at its default local URL (FirebaseDatabase).
package com.google.firebase;

public final class FirebaseOptions {

    private FirebaseOptions() {
    }

    public static final class Builder {

        public Builder() {}

        public FirebaseOptions build() {
            return new FirebaseOptions();
        }
    }
}
