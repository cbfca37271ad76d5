/*
 * Shows one quiz question as a numbered title and four option views, at most one of them selected.
 * Tapping an option turns it green and the rest gray, and tapping the selected option again clears
 * the selection. Each change is reported to the host through togglIndicatorSelection, so this
 * fragment must be hosted by ActivityQuiz. getInstance must have set question, because initViews
 * reads it.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.ActivityQuiz;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Question;
import lorlador.mobile.dani.enums.EnumQuestionType;

public class FragmentQuizQuestion extends BaseFragment implements View.OnClickListener {
    private View             rootView;
    @BindView(R.id.question_title)
    TextView questionTitle;
    @BindView(R.id.option1)
    TextView option1;
    @BindView(R.id.option2)
    TextView option2;
    @BindView(R.id.option3)
    TextView option3;
    @BindView(R.id.option4)
    TextView option4;
    private Question         question;
    private EnumQuestionType enumQuestionType;
    /**
     * 0 means nothing is selected, and 1 to 4 name the selected option; it starts at 0.
     */
    private int              selectedOption;

    public static FragmentQuizQuestion getInstance(EnumQuestionType enumQuestionType, Question question) {
        FragmentQuizQuestion fragment = new FragmentQuizQuestion();
        fragment.enumQuestionType = enumQuestionType;
        fragment.question = question;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quiz_question, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The title is a fixed prefix followed by the question number.
        questionTitle.setText("\u0633\u0648\u0627\u0644 " + question.getNumber());
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case follows one pattern. With selectedOption 0, tapping option2 turns it green
        // and the others gray, sets selectedOption to 2 and reports true. Tapping option2 again
        // paints it gray, resets selectedOption to 0 and reports false. Tapping option3 while 2 is
        // selected moves the selection, because 3 differs from 2.
        switch (v.getId()) {
            case R.id.option1:
                // The drawable is chosen from selectedOption before it is updated, so this
                // compares against the previous selection.
                option1.setBackgroundDrawable(getResources().getDrawable(selectedOption == 1 ? R.drawable.btn_gray : R.drawable.btn_green));
                option2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option4.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                // Must come after the drawable choice, or the colors would be inverted. The call
                // after it passes question.getNumber() - 1, so question 1 maps to indicator 0, and
                // it passes true while an option stays selected.
                selectedOption = (selectedOption == 1 ? 0 : 1);
                ((ActivityQuiz) getActivity()).togglIndicatorSelection(question.getNumber() - 1, selectedOption != 0);
                break;
            case R.id.option2:
                option1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option2.setBackgroundDrawable(getResources().getDrawable(selectedOption == 2 ? R.drawable.btn_gray : R.drawable.btn_green));
                option3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option4.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                selectedOption = (selectedOption == 2 ? 0 : 2);
                ((ActivityQuiz) getActivity()).togglIndicatorSelection(question.getNumber() - 1, selectedOption != 0);
                break;
            case R.id.option3:
                option1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option3.setBackgroundDrawable(getResources().getDrawable(selectedOption == 3 ? R.drawable.btn_gray : R.drawable.btn_green));
                option4.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                selectedOption = (selectedOption == 3 ? 0 : 3);
                ((ActivityQuiz) getActivity()).togglIndicatorSelection(question.getNumber() - 1, selectedOption != 0);
                break;
            case R.id.option4:
                option1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option4.setBackgroundDrawable(getResources().getDrawable(selectedOption == 4 ? R.drawable.btn_gray : R.drawable.btn_green));
                selectedOption = (selectedOption == 4 ? 0 : 4);
                ((ActivityQuiz) getActivity()).togglIndicatorSelection(question.getNumber() - 1, selectedOption != 0);
                break;
        }
    }
}
