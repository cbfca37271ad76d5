/*
 * Shows Quiz items as rows with a title, a description and a join button, with the holder's fields
 * bound by ButterKnife. The list type fixed at construction applies to every row. Only
 * EnumQuizListType.LastQuizzes shows the join button, and only that type makes a tap open the quiz
 * details fragment through ActivityWithFragment, passing the quiz title.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Quiz;
import lorlador.mobile.dani.enums.EnumQuizListType;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterQuizList extends RecyclerView.Adapter<AdapterQuizList.MyViewHolder>
{
    private List<Quiz> listItems;
    /**
     * An Activity rather than a plain Context, because both MyOnClickListener and
     * ActivityWithFragment.navigate receive it.
     */
    private Activity activity;

    private final EnumQuizListType enumQuizListType;


    public AdapterQuizList(Activity activity, List<Quiz> list, EnumQuizListType enumQuizListType)
    {
        this.listItems = list;
        this.activity = activity;
        this.enumQuizListType = enumQuizListType;
    }

    @NonNull
    @Override
    public AdapterQuizList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quiz, parent, false);

        return new AdapterQuizList.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterQuizList.MyViewHolder holder, int position)
    {
        final Quiz quiz = listItems.get(position);

        // Visibility is set in both branches, so a recycled holder never keeps a stale state.
        if (enumQuizListType == EnumQuizListType.LastQuizzes)
            holder.btnJoinToQuiz.setVisibility(View.VISIBLE);
        else
            holder.btnJoinToQuiz.setVisibility(View.GONE);

        // This MyOnClickListener overload takes no sound resource. The listener is attached to
        // every row, but its own type check leaves it without effect for other list types.
        holder.btnJoinToQuiz.setOnClickListener(new MyOnClickListener(activity, v ->
        {
            if (enumQuizListType == EnumQuizListType.LastQuizzes)
            {
                ActivityWithFragment.navigate(activity, ActivityWithFragment.FRAGMENT_QUIZ_DETAILS, quiz.getTitle());
            }
        }));

        holder.title.setText(quiz.getTitle());
        holder.description.setText(quiz.getDescription());

    }

    @Override
    public int getItemCount()
    {
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.container)
        View container;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.btn_join_to_quiz)
        TextView btnJoinToQuiz;

        MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            // Fills the four @BindView fields through AdapterQuizList$MyViewHolder_ViewBinding.
            // This throws if any of the IDs is missing from the inflated list_item_quiz row.
            ButterKnife.bind(this, itemView);
        }
    }
}
