package lorlador.mobile.dani.fragments.quiz;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorlador.mobile.dani.ActivityQuiz;
import lorlador.mobile.dani.ActivityQuizList;
import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class QuizTest extends AppTestBase {

    /** Quiz list → last quizzes → join → details (fragment_id 4) with the server's books → begin → questions. */
    @Test
    public void quizListToQuestions() {
        ActivityQuizList list = Robolectric.buildActivity(ActivityQuizList.class).setup().get();
        ViewPager pager = list.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView rows = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.recycler_view);
        assertEquals(8, rows.getAdapter().getItemCount());
        Intent details = clickStarts(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_join_to_quiz));
        assertEquals(ActivityWithFragment.FRAGMENT_QUIZ_DETAILS, details.getIntExtra(ActivityWithFragment.FRAGMENT_ID, 0));

        ActivityWithFragment host = Robolectric.buildActivity(ActivityWithFragment.class, details).setup().get();
        RecyclerView books = host.findViewById(R.id.recycler_view);
        waitFor(() -> books.getAdapter().getItemCount() > 0);
        Intent quizIntent = clickStarts(host.findViewById(R.id.begin_quiz));
        assertEquals(ActivityQuiz.class.getName(), quizIntent.getComponent().getClassName());

        ActivityQuiz quiz;
        do { // the quiz's mock data has 0 to 9 questions
            quiz = Robolectric.buildActivity(ActivityQuiz.class, quizIntent).setup().get();
        } while (((ViewPager) quiz.findViewById(R.id.pager_introduction)).getAdapter().getCount() == 0);
        ViewPager questions = quiz.findViewById(R.id.pager_introduction);
        android.view.ViewGroup dots = quiz.findViewById(R.id.viewPagerCountDots);
        assertEquals(questions.getAdapter().getCount(), dots.getChildCount());
        View first = ((androidx.fragment.app.FragmentPagerAdapter) questions.getAdapter()).getItem(0).getView();
        assertEquals("سوال 1", ((TextView) first.findViewById(R.id.question_title)).getText().toString());
        TextView number = dots.getChildAt(0).findViewById(R.id.quiz_number);
        android.graphics.drawable.Drawable before = number.getBackground();
        first.findViewById(R.id.option2).performClick();
        assertNotSame(before, number.getBackground());
    }
}
