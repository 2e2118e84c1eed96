// Stand-in for the Answers analytics service: no registry serves it. Events go to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom " + event.name + " " + event.attributes);
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "content view " + event.name + " " + event.type);
    }

    /**
     * Ignores the event, unlike Answers, which records the search.
     */
    public void logSearch(SearchEvent event) {
        Log.i("Answers", "search");
    }
}
