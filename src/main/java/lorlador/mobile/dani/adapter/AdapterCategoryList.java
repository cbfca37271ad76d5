/*
 * Shows Block categories as single-select RecyclerView rows, each with an icon and a label. A tap
 * reports the block to the optional onItemClickListener, clears the checked flag of the previously
 * selected block, marks the tapped one, and redraws both rows; binding then styles each row from
 * its block's checked flag. The selected row's container is disabled so it cannot be tapped again,
 * and currentSelectedItem is also refreshed whenever a checked block is bound.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Block;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterCategoryList extends RecyclerView.Adapter<AdapterCategoryList.MyViewHolder> {
  private List<Block> listItems;
  private onItemClickListener mItemClickListener;

  private Activity activity;

  // selected item
  private int currentSelectedItem = -1;

  public AdapterCategoryList(Activity activity, List<Block> listItems) {
    this.activity = activity;
    this.listItems = listItems;
  }

  @NonNull @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.list_item_category, parent, false);
    return new MyViewHolder(activity, itemView);
  }

  public static class MyViewHolder extends RecyclerView.ViewHolder {
    /**
     * Four icon tints for checked rows, picked by adapter position modulo the array length.
     */
    static int[] enableColors = new int[]{Color.parseColor("#D205FD"),
        Color.parseColor("#23FF0C"), Color.parseColor("#FE097A"), Color.parseColor("#F8FF01")};

    /**
     * Four tints for unchecked rows, picked with the same modulo, so a row keeps the same slot in
     * both states.
     */
    static int[] disableColors = new int[]{Color.parseColor("#ECCCFD"),
        Color.parseColor("#D3FFCC"), Color.parseColor("#FECCE7"), Color.parseColor("#FCFDD9")};

    public View container;
    public ImageView icon;
    public TextView text;

    int selectedTextColor;
    int unSelectedTextColor;

    LayerDrawable selectedDrawable;
    LayerDrawable unselectedDrawable;

    public MyViewHolder(Context context, View itemView) {
      super(itemView);

      container = itemView.findViewById(R.id.container);
      icon = itemView.findViewById(R.id.icon);
      text = itemView.findViewById(R.id.text);

      this.selectedTextColor = context.getResources().getColor(R.color.gray_darker);
      this.unSelectedTextColor = context.getResources().getColor(R.color.gray_dark);

      // The casts assume both background drawables are layer lists; any other drawable type throws
      // ClassCastException here.
      this.selectedDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.bg_category_selected);
      this.unselectedDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.bg_category_unselected);
    }

    public void setChecked(boolean checked) {
      if (checked) {
        // Example: position 5 gives 5 % 4 = 1, the second color, so positions 1, 5 and 9 share a
        // color.
        int index = this.getAdapterPosition() % enableColors.length;

        icon.setImageDrawable(selectedDrawable);
        icon.setColorFilter(enableColors[index], PorterDuff.Mode.SRC_ATOP);

        text.setTextColor(selectedTextColor);
      } else {
        int index = this.getAdapterPosition() % disableColors.length;

        icon.setImageDrawable(unselectedDrawable);
        icon.setColorFilter(disableColors[index], PorterDuff.Mode.SRC_ATOP);

        text.setTextColor(unSelectedTextColor);
      }
    }
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position) {
    final Block block = listItems.get(position);
    holder.text.setText(block.text);

    holder.container.setOnClickListener(
        new MyOnClickListener(activity, R.raw.click_2, v -> {
          // The listener runs before the selection changes, so at that moment the previous block
          // is still the checked one in the list.
          if (mItemClickListener != null) {
            mItemClickListener.onItemClicked(block);
          }

          // Only the previous selection is cleared, which relies on at most one block being
          // checked at a time.
          if (currentSelectedItem != -1) {
            listItems.get(currentSelectedItem).checked = false;
            notifyItemChanged(currentSelectedItem);
          }
          block.checked = true;
          notifyItemChanged(holder.getAdapterPosition());
          // getAdapterPosition is read at tap time, so the stored index matches the current list
          // even after items have moved.
          currentSelectedItem = holder.getAdapterPosition();
        }));

    if (block.checked) {
      holder.setChecked(true);
      holder.container.setEnabled(false);
      // Binding records the selection too, so a block that was already checked is cleared on the
      // next tap once its row has been bound.
      currentSelectedItem = holder.getAdapterPosition();
    } else {
      holder.setChecked(false);
      holder.container.setEnabled(true);
    }
  }

  @Override
  public int getItemCount() {
    return listItems.size();
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  public void setOnItemClickListener(onItemClickListener mItemClickListener) {
    this.mItemClickListener = mItemClickListener;
  }

  public interface onItemClickListener {
    void onItemClicked(Block block);
  }
}
