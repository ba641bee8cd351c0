package com.tc.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * An {@link android.content.Intent} builder for intents used to transition between activities in the app.
 */
public class Intents {

    /**
     * The namespace of the action string
     */
    public static final String INTENT_PREFIX = "healthy.tichuang.com.";

    /**
     * A builder for {@link android.content.Intent}s to transition between activities in the app.
     *
     */
    public static class Builder {
        private final Intent intent;

        /**
         * Initializes an {@link android.content.Intent} builder that will send a generic intent.
         */
        public Builder() {
            intent = new Intent();
        }

        /**
         * Initializes an {@link android.content.Intent} builder whose action is the namespace
         * followed by the given suffix.
         *
         * @param activityName the suffix appended to the action namespace.
         */
        public Builder(String activityName) {
            intent = new Intent(INTENT_PREFIX + activityName);
        }

        /**
         * Sets the explicit activity component that the intent will transition to.
         *
         * @param packageContext A context from the application package this class belongs in.
         * @param className the class implementing the activity to transition to.
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder setClass(Context packageContext, Class<?> className) {
            intent.setClass(packageContext, className);
            return this;
        }


        /**
         * Sets the flags for this intent. See {@link Intent#setFlags(int)}
         *
         * @param flags the flags
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Adds a named string value to the intent that will be passed to the activity.
         *
         * @param key the name of the value.
         * @param value the value.
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder add(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        /**
         * Adds a named char sequence array value to the intent that will be passed to the activity.
         *
         * @param key the name of the value.
         * @param value the value.
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder add(String key, CharSequence[] value) {
            intent.putExtra(key, value);
            return this;
        }

        /**
         * Adds a named string array value to the intent that will be passed to the activity.
         *
         * @param key the name of the value.
         * @param value the value.
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder add(String key, String[] value) {
            intent.putExtra(key, value);
            return this;
        }

        /**
         * Add a named int value to the intent that will be passed to the activity.
         *
         * @param key the name of the value.
         * @param value the value.
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder add(String key, int value) {
            intent.putExtra(key, value);
            return this;
        }

        /**
         * Add a named int array value to the intent that will be passed to the activity.
         *
         * @param key the name of the value.
         * @param value the value.
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder add(String key, int[] value) {
            intent.putExtra(key, value);
            return this;
        }

        /**
         * Add a named boolean array value to the intent that will be passed to the activity.
         *
         * @param key the name of the value.
         * @param value the value.
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder add(String key, boolean[] value) {
            intent.putExtra(key, value);
            return this;
        }

        /**
         * Add a named serializable value to the intent that will be passed to the activity.
         *
         * @param key the name of the value.
         * @param value the value.
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder add(String key, Serializable value) {
            intent.putExtra(key, value);
            return this;
        }

        /**
         * Adds an existing bundle of values to the intent that will be passed to the activity.
         *
         * @param bundle the existing bundle.
         * @return this builder to facilitate chaining builder calls.
         */
        public Builder add(Bundle bundle) {
            intent.putExtras(bundle);
            return this;
        }

        /**
         * Returns the {@link android.content.Intent} built so far.
         *
         * @return the intent with all of the previously added parameters.
         */
        public Intent toIntent() {
            return intent;
        }
    }

}
