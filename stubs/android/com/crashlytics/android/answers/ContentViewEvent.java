// Stand-in for an Answers content-view event: a content name and type, logged by Answers.
package com.crashlytics.android.answers;

public class ContentViewEvent {

    String name;
    String type;

    public ContentViewEvent putContentName(String name) {
        this.name = name;
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        this.type = type;
        return this;
    }
}
