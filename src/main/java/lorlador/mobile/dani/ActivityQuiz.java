/*
 * Runs a timed quiz screen: it builds a random number of question pages, shows them in a pager
 * that supports right-to-left layout, and adds a row of numbered indicators beside a five-minute
 * countdown. Swiping, tapping an indicator number and nextPage all change the page through the
 * pager. The pager's listener then moves the dot to the matching number. initViews starts the
 * countdown and onDestroy cancels it. Leaving with back needs two presses within two seconds.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.entities.Question;
import lorlador.mobile.dani.enums.EnumQuestionType;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.fragments.quiz.FragmentQuizQuestion;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityQuiz extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private List<Question> questions = new ArrayList<>();

    private boolean exitCalled = false;

    /**
     * Remaining seconds, starting at 300. onTick lowers it by one per tick instead of reading
     * millisUntilFinished, so the first tick shows 299.
     */
    private int quizTime = 5 * 60;
    private CountDownTimer timer;

    protected View view;
    private List<View> indicatorList;
    private LinearLayout pager_indicator;
    private RtlViewPager viewPager;
    private AdapterViewPager adapter;
    private int dotsCount;

    private TextView quiz_timer;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityQuiz.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        initViews();
    }

    public void initViews() {

        viewPager = findViewById(R.id.pager_introduction);
        quiz_timer = findViewById(R.id.quiz_timer);
        pager_indicator = findViewById(R.id.viewPagerCountDots);
        adapter = new AdapterViewPager(getSupportFragmentManager());

        // nextInt(10) yields 0 to 9 pages. With 0 the loop adds nothing and no indicators are
        // built. Setting the offscreen limit to the page count keeps every question fragment
        // attached while paging, and the pager raises values below 1 to its default.
        int pageCount = new Random().nextInt(10);
        viewPager.setOffscreenPageLimit(pageCount);
        for (int i = 0; i < pageCount; i++) {
            Question q = new Question();
            q.setNumber(i + 1);
            questions.add(q);
            adapter.addFragment(FragmentQuizQuestion.getInstance(EnumQuestionType.Text, q), getString(R.string.last_quizzes));
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The listener is registered after setCurrentItem(0), so no selection callback fires for
        // the first page. setUiPageViewController shows dot 0 itself instead.
        viewPager.setOnPageChangeListener(this);

        setUiPageViewController();

        // Set quiz timer
        timer = new CountDownTimer(quizTime * 1000, 1000) {
            // Runs on the main thread about once a second. A total of 300 * 1000 ms with a 1000 ms
            // interval gives roughly 300 ticks, and each value is formatted by
            // Tools.getTimeFromSeconds.
            public void onTick(long millisUntilFinished) {
                quizTime--;
                quiz_timer.setText(Tools.getTimeFromSeconds(quizTime));
            }

            // Sets the count to zero and shows the end-of-quiz toast. It neither closes the
            // activity nor moves pages.
            public void onFinish() {
                quizTime = 0;
                Tools.showToast(ActivityQuiz.this, getString(R.string.end_quiz), EnumToastType.TOAST_TYPE_SUCCESS);
            }
        }.start();
    }

    private void setUiPageViewController() {
        // One indicator is built per adapter page. dotsCount is reused by onPageSelected to walk
        // the same children.
        dotsCount = adapter.getCount();
        indicatorList = new ArrayList<>();
        for (int i = 0; i < dotsCount; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.quiz_pager_indicator, pager_indicator, false);
            TextView number = v.findViewById(R.id.quiz_number);
            View dot = v.findViewById(R.id.quiz_dot);
            // Only the first indicator starts with its dot shown, matching setCurrentItem(0).
            dot.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            number.setText(String.valueOf(i + 1));
            // Copied into a final local so that each click listener captures its own page index.
            final int index = i;
            number.setOnClickListener(v1 -> viewPager.setCurrentItem(index));
            pager_indicator.addView(v);
            indicatorList.add(v);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Indicator i carries the text i + 1. For position 2, only the child reading "3" shows its
        // dot and every other child hides it.
        for (int i = 0; i < dotsCount; i++) {
            View pager_dot = pager_indicator.getChildAt(i);
            TextView number = pager_dot.findViewById(R.id.quiz_number);
            boolean visibility = number.getText().toString().equals(String.valueOf(position + 1));
            pager_dot.findViewById(R.id.quiz_dot).setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public void togglIndicatorSelection(int position, boolean selected) {
        TextView number = pager_indicator.getChildAt(position).findViewById(R.id.quiz_number);
        number.setBackgroundDrawable(getResources().getDrawable(selected ? R.drawable.selecteditem_dot : R.drawable.nonselecteditem_dot));
    }

    /**
     * Advances one page, or shows the end-of-quiz toast on the last page. With 4 pages,
     * currentItem 2 moves to 3, while currentItem 3 only shows the toast.
     */
    public void nextPage(int currentItem) {
        if (currentItem < adapter.getCount() - 1)
            viewPager.setCurrentItem(currentItem + 1);
        else
            Tools.showToast(this, getString(R.string.end_quiz), EnumToastType.TOAST_TYPE_SUCCESS);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, which would otherwise keep updating quiz_timer after the
        // activity is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first press warns and sets exitCalled. A second press within 2000 ms finishes the
        // activity; otherwise the posted reset clears the flag again.
        if (exitCalled) finish();
        else {
            Tools.showToast(this, getString(R.string.alert_exit_quiz), EnumToastType.TOAST_TYPE_NORMAL);
            exitCalled = true;
            new Handler().postDelayed(() -> exitCalled = false, 2000);
        }
    }
}
