// Stand-in for Crashlytics Answers (com.crashlytics.android.answers): the search event.
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent<SearchEvent> {
    public SearchEvent() {
        super("Search");
    }

    public SearchEvent putQuery(String query) {
        return put("query", query);
    }
}
