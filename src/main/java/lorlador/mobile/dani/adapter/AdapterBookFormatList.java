/*
 * Lists BookFormat entries as rows with a label and a checkbox whose state mirrors each entry's
 * checked field. Checkbox changes are written back to the entry, then reported to an optional
 * onCheckChangedListener along with the row position. The view holder also builds a one-state tint
 * from the app theme's primary color and applies it on older platform versions.
 */
package lorlador.mobile.dani.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.BookFormat;

import java.util.List;

public class AdapterBookFormatList extends RecyclerView.Adapter<AdapterBookFormatList.MyViewHolder> {
  private List<BookFormat>       listItems;
  private onCheckChangedListener mOnCheckChangedListener;

  public AdapterBookFormatList(List<BookFormat> listItems) {
    this.listItems = listItems;
  }

  @NonNull @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.list_item_book_format, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
    final BookFormat bookFormat = listItems.get(position);
    holder.text.setText(bookFormat.text);
    // The old listener is detached before setChecked, so restoring a recycled row's state does not
    // fire the previous binding's listener and overwrite another entry's checked flag.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.checkBox.setChecked(bookFormat.checked);
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The entry is updated before the listener is called, so the listener can read the new
        // value from the list.
        bookFormat.checked = isChecked;
        if (mOnCheckChangedListener != null) {
          mOnCheckChangedListener.onChanged(isChecked, position);
        }
      }
    });
  }

  @Override public int getItemCount() {
    return listItems.size();
  }

  @Override public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  public void setOnCheckChangedListener(onCheckChangedListener mOnCheckChangedListener) {
    this.mOnCheckChangedListener = mOnCheckChangedListener;
  }

  public interface onCheckChangedListener {
    void onChanged(boolean isChecked, int position);
  }

  static class MyViewHolder extends RecyclerView.ViewHolder {
    TextView          text;
    AppCompatCheckBox checkBox;

    MyViewHolder(View view) {
      super(view);
      text = view.findViewById(R.id.text);
      checkBox = view.findViewById(R.id.check);
      // A single enabled-state entry means the tint color applies whenever the checkbox is
      // enabled.
      int[][] states = new int[][]{
          new int[]{android.R.attr.state_enabled} // enabled
      };

      int[] colors = new int[]{
          Global.getAppTheme().colorPrimary,
      };

      ColorStateList myList = new ColorStateList(states, colors);
      // The support tint is applied only on API 21 and lower; on newer versions this code sets no
      // tint.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                checkBox.setSupportButtonTintList(myList);
    }
  }
}
