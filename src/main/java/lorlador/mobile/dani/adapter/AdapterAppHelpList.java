/*
 * Binds a list of BaseActivity.PageHelpInfo entries to RecyclerView rows that show each entry's
 * title, inflating list_item_app_help for each row. A tap on a row's container goes to the one
 * OnItemClickListener set through setOnItemClickListener, and it passes the entry itself rather
 * than its position. The adapter keeps the caller's list reference, so the caller must notify the
 * adapter after changing that list.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.utils.views.TextViewCustom;

import java.util.List;

public class AdapterAppHelpList extends RecyclerView.Adapter<AdapterAppHelpList.MyViewHolder> {
  private         List<BaseActivity.PageHelpInfo> listItems;
  private         Context                         context;
  private         OnItemClickListener             onItemClickListener;

  public AdapterAppHelpList(Context context, List<BaseActivity.PageHelpInfo> listItems) {
    this.context = context;
    this.listItems = listItems;
  }

  @NonNull @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.list_item_app_help, parent, false);
    return new MyViewHolder(itemView);
  }

  static class MyViewHolder extends RecyclerView.ViewHolder {
    View         container;
    TextViewCustom title;

    MyViewHolder(View view) {
      super(view);
      container = view.findViewById(R.id.container);
      title = view.findViewById(R.id.title);
    }
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position) {
    final BaseActivity.PageHelpInfo info = listItems.get(position);
    holder.title.setText(info.getTitle());

    // The listener field is read at click time, so a listener set after binding still gets clicks;
    // with none set, taps do nothing.
    holder.container.setOnClickListener(view -> {
      if (onItemClickListener != null)
        onItemClickListener.onClicked(info);
    });
  }

  @Override public int getItemCount() {
    return listItems.size();
  }

  @Override public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  /**
   * Replaces any earlier listener; passing null turns click forwarding off.
   */
  public void setOnItemClickListener(OnItemClickListener onItemClickListener){
    this.onItemClickListener = onItemClickListener;
  }

  public interface OnItemClickListener{
    void onClicked(BaseActivity.PageHelpInfo info);
  }
}
