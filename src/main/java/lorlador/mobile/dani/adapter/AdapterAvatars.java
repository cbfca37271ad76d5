/*
 * Shows avatar drawables from ActivityCropImagePicker.AvatarModel entries in RecyclerView rows
 * inflated from list_item_avatars. A tap on a row flips that model's checked flag, then reports
 * the model and its current adapter position to the registered onItemClickListener. The adapter
 * calls no notify method after a tap, so any visual change for the checked state is up to the
 * listener.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.simplecropview.ActivityCropImagePicker;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterAvatars extends RecyclerView.Adapter<AdapterAvatars.MyViewHolder> {
  private List<ActivityCropImagePicker.AvatarModel> listItems;
  private onItemClickListener mItemClickListener;
  private Picasso                                   picasso;
  private Context                                   context;

  public AdapterAvatars(Context context, List<ActivityCropImagePicker.AvatarModel> listItems) {
    this.listItems = listItems;
    picasso = Picasso.get();
    this.context = context;
  }

  @NonNull @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.list_item_avatars, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position) {
    final ActivityCropImagePicker.AvatarModel avatarModel = listItems.get(position);
    holder.container.setOnClickListener(new MyOnClickListener(context, new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The flag is flipped before the listener runs, so the listener sees the new state: a
        // model that was unchecked arrives with checked set to true.
        avatarModel.checked = !avatarModel.checked;
        if (mItemClickListener != null) {
          // getAdapterPosition is read at click time rather than capturing position, so it still
          // matches the row if items were inserted or removed after binding.
          mItemClickListener.onItemClicked(avatarModel, holder.getAdapterPosition());
        }
      }
    }));

    // The image comes straight from the model's drawable, with no URL load involved.
    holder.image.setImageDrawable(avatarModel.image);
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
    void onItemClicked(ActivityCropImagePicker.AvatarModel avatar, int pos);
  }

  static class MyViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    View      container;

    MyViewHolder(View view) {
      super(view);
      container = view.findViewById(R.id.container);
      image = view.findViewById(R.id.image);
    }
  }
}
