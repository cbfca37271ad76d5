/*
 * Shows a vertical list of quizzes for one EnumQuizListType. getInstance stores the type;
 * onActivityCreated first builds the adapter in initViews, then getQuizFromServer fills listItems
 * and notifies the adapter, so that order must hold. The items are built locally with no network
 * call, and how many there are depends only on the type.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterQuizList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Quiz;
import lorlador.mobile.dani.enums.EnumQuizListType;

import java.util.ArrayList;

public class FragmentQuizList extends BaseFragment {
    private View                    rootView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ArrayList<Quiz>   listItems = new ArrayList<>();
    private EnumQuizListType  enumQuizListType;
    private AdapterQuizList adapter;
    private int                     page      = 1;

    public static FragmentQuizList getInstance(EnumQuizListType enumQuizListType) {
        FragmentQuizList fragment = new FragmentQuizList();
        fragment.enumQuizListType = enumQuizListType;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        ButterKnife.bind(this, rootView);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        getQuizFromServer();
    }

    /**
     * The count depends on the type: LastQuizzes gives 8 items, MyQuizzes gives 2, and any other
     * type or a null type gives none, leaving the list empty.
     */
    private void getQuizFromServer() {
        int size = 0;
        if (enumQuizListType == EnumQuizListType.LastQuizzes)
            size = 8;
        else if (enumQuizListType == EnumQuizListType.MyQuizzes)
            size = 2;
        // Each item gets its index i as the first constructor argument, with i also appended to a
        // fixed title text; every other argument is the same for all items.
        for (int i = 0; i < size; i++)
            listItems.add(new Quiz(i, "\u0622\u0632\u0645\u0648\u0646 \u0634\u0645\u0627\u0631\u0647 " + i, "\u0644\u0648\u0631\u0645 \u0627\u06cc\u067e\u0633\u0648\u0645 \u0645\u062a\u0646 \u0633\u0627\u062e\u062a\u06af\u06cc \u0628\u0627 \u062a\u0648\u0644\u06cc\u062f \u0633\u0627\u062f\u06af\u06cc \u0646\u0627\u0645\u0641\u0647\u0648\u0645 \u0627\u0632 \u0635\u0646\u0639\u062a \u0686\u0627\u067e \u0648 \u0628\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0637\u0631\u0627\u062d\u0627\u0646 \u06af\u0631\u0627\u0641\u06cc\u06a9 \u0627\u0633\u062a.", "1396/11/15", "1396/12/15", 300, 20));
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter receives the list type as well as listItems.
        adapter = new AdapterQuizList(getActivity(), listItems, enumQuizListType);
        recyclerView.setAdapter(adapter);
    }
}
