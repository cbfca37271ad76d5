/*
 * Does ButterKnife's view binding for FragmentQuizDetails: the constructor looks up each view by
 * id in source and assigns it to the fragment's package-private field, and unbind clears those
 * fields. Utils.findRequiredViewAsType fails with a message naming the field when a view is
 * missing or has the wrong type.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class FragmentQuizDetails_ViewBinding implements Unbinder {
    private FragmentQuizDetails target;

    public FragmentQuizDetails_ViewBinding(FragmentQuizDetails target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.beginDate = Utils.findRequiredViewAsType(source, R.id.begin_date, "field 'beginDate'", TextView.class);
        target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
        target.timeLimitation = Utils.findRequiredViewAsType(source, R.id.time_limitation, "field 'timeLimitation'", TextView.class);
        target.questionsCount = Utils.findRequiredViewAsType(source, R.id.questions_count, "field 'questionsCount'", TextView.class);
        target.beginQuiz = Utils.findRequiredViewAsType(source, R.id.begin_quiz, "field 'beginQuiz'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentQuizDetails target = this.target;
        // unbind may run only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding no longer holds a reference to the fragment.
        this.target = null;

        target.title = null;
        target.beginDate = null;
        target.endDate = null;
        target.timeLimitation = null;
        target.questionsCount = null;
        target.beginQuiz = null;
        target.recyclerView = null;
    }
}
