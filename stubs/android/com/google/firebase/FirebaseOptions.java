// Stand-in for Firebase's app options (the Firebase client is not served here): plain holder of
// the ids a named app is set up with; only the database URL is used (for DatabaseReference.toString).
package com.google.firebase;

public final class FirebaseOptions {
    private final String applicationId;
    private final String apiKey;
    private final String databaseUrl;
    private final String projectId;

    private FirebaseOptions(String applicationId, String apiKey, String databaseUrl, String projectId) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
        this.projectId = projectId;
    }

    public String getDatabaseUrl() { return databaseUrl; }

    public static final class Builder {
        private String applicationId, apiKey, databaseUrl, projectId;

        public Builder() {}

        public Builder setApplicationId(String applicationId) { this.applicationId = applicationId; return this; }
        public Builder setApiKey(String apiKey) { this.apiKey = apiKey; return this; }
        public Builder setDatabaseUrl(String databaseUrl) { this.databaseUrl = databaseUrl; return this; }
        public Builder setProjectId(String projectId) { this.projectId = projectId; return this; }

        public FirebaseOptions build() {
            return new FirebaseOptions(applicationId, apiKey, databaseUrl, projectId);
        }
    }
}
