// Stand-in for an Answers search event, logged by Answers.
package com.crashlytics.android.answers;

public class SearchEvent {
}
