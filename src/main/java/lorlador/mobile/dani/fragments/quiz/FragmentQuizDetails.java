/*
 * Shows one quiz's details and a horizontal list of books from the server. getInstance stores the
 * Quiz in a field, onCreateView binds the views with ButterKnife, and onActivityCreated fills the
 * header and creates the adapter in initViews before it requests books, because the reply callback
 * notifies that adapter. Tapping a book opens ActivityPlayer for its id, and the begin button
 * opens ActivityQuiz.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.ActivityQuiz;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterBookList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.Quiz;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentQuizDetails extends BaseFragment {
    public static String KEY_QUIZ = "quiz_string";
    @BindView(R.id.title)
    TextView  title;
    @BindView(R.id.begin_date)
    TextView  beginDate;
    @BindView(R.id.end_date)
    TextView  endDate;
    @BindView(R.id.time_limitation)
    TextView  timeLimitation;
    @BindView(R.id.questions_count)
    TextView  questionsCount;
    @BindView(R.id.begin_quiz)
    TextView  beginQuiz;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private Quiz         quiz;
    /**
     * Handed to AdapterBookList in initViews; the server callback appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<Book>   bookList = new ArrayList<>();
    private int                 page     = 1;
    private AdapterBookList     adapter;

    public static FragmentQuizDetails getInstance(Quiz quiz) {
        FragmentQuizDetails fragment = new FragmentQuizDetails();
        // Set only by this factory; a fragment created any other way has a null quiz, and
        // initViews then skips all setup.
        fragment.quiz = quiz;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_preview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because it creates the adapter that the server callback
        // notifies.
        initViews();
        getNeedBooksFromServer();
    }

    private void getNeedBooksFromServer() {
        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(getActivity())
                        .getBlockBooks("647", 1, 20, new ServiceHelper.IReceiverResult() {
                            // Shows the loading indicator before the request; onError and
                            // onReceiveResult hide it again.
                            public void beforeDo() {
                                Tools.showLoading(getActivity());
                            }


                            public void onReceiveJsResult(JSONObject json) {
                                // The reply is applied on the UI thread because it touches the
                                // adapter. Books from the "Result" array are appended to bookList,
                                // so a repeated call adds to the list instead of replacing it; a
                                // parse failure is printed and keeps whatever was already added.
                                getActivity().runOnUiThread(() -> {
                                    try {
                                        JSONArray jsonArray = json.getJSONArray("Result");
                                        for (int i = 0; i < jsonArray.length(); i++)
                                            bookList.add(new Book(jsonArray.getJSONObject(i)));
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }


                            public void onError(JSONObject json, String message) {
                                Tools.hideLoading();
                            }


                            public void onReceiveResult(StringBuffer result) {
                                Tools.hideLoading();
                            }
                        });
            }
        }, true);
    }

    private void initViews() {
        // Hides the host activity's action bar, so the host's layout must contain action_bar.
        getActivity().findViewById(R.id.action_bar).setVisibility(View.GONE);
        if (quiz != null) {
            title.setText(quiz.getTitle());
            beginDate.setText(quiz.getBeginDate());
            endDate.setText(quiz.getEndDate());
            // The limit is formatted with Tools.getTimeFromSeconds, and the question count is
            // filled into the _question format string.
            timeLimitation.setText(Tools.getTimeFromSeconds(quiz.getLimitationTime()));
            questionsCount.setText(getString(R.string._question, quiz.getQuestionCount()));
            beginQuiz.setOnClickListener(view -> ActivityQuiz.navigate(getActivity()));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new AdapterBookList(getActivity(), bookList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new AdapterBookList.onItemClickListener() {
                public void onItemLongClicked(Book book, View view) {
                }


                public void onItemClicked(Book book, View view) {
                    // Ignores clicks that arrive after the fragment has detached, when getActivity
                    // returns null.
                    if (getActivity() == null) return;

                    // A null book or a book with id 0 is ignored instead of opening the player.
                    if (book != null && book.getId() != 0)
                        ActivityPlayer.navigate(getActivity(), book.getId());
                }
            });

        }
    }
}
