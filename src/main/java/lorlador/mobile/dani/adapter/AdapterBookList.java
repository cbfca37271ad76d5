/*
 * Renders books in a RecyclerView, with an optional leading add row at position 0 that shifts
 * every book one position down. Book rows show the title, audio and free badges, and a cover that
 * Picasso loads from its cache first and from the network second. Taps go to onItemClickListener
 * in normal mode or to onItemSelectedListener in selectable mode, long presses go to
 * onItemClickListener in both modes, and the add row reports to onAddClickListener. Each bound
 * book row plays an entry animation whose direction depends on whether its position comes after or
 * before the previously bound one.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterBookList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private        List<Book>             listItems;
  private        onItemClickListener    mItemClickListener;
  private        onItemSelectedListener mOnSelectListener;
  private        View.OnDragListener    mItemDragListener;
  private        View.OnTouchListener   mOnTouchListener;
  private        onAddClickListener     mOnAddClickListener;
  private        Picasso                picasso;
  private        Activity               activity;
  /**
   * Target cover width in pixels, converted from the list_item_book_large_width dp value and
   * passed to Tools.getResizedImageUrlWithDomain to request a resized image.
   */
  private        int                    imageWidth;
  private        int                    resourceId;
  private        boolean                isSelectable;
  private        boolean                showAddButton;
  /**
   * Position of the most recently bound book row, compared on each bind to pick the entry
   * animation; it starts at 0.
   */
  private        int                    lastPosition;
  private static final int              ITEM_TYPE_BOOK = 0;
  private static final int              ITEM_TYPE_ADD_ITEM = 1;

  public AdapterBookList(Activity activity, List<Book> listItems) {
    this(activity, listItems, false, false);
  }

  /**
   * Delegates first so all other fields are set, then replaces the default list_item_book layout
   * with one from the caller, which must still contain the ids BookViewHolder looks up.
   */
  public AdapterBookList(Activity activity, List<Book> listItems, int resourceId) {
    this(activity, listItems, false, false);
    this.resourceId = resourceId;
  }

  public AdapterBookList(Activity activity, List<Book> listItems, boolean selectable) {
    this(activity, listItems, selectable, false);
  }

  public AdapterBookList(
      Activity activity, List<Book> listItems, boolean selectable, boolean showAddButton) {
    this.resourceId = R.layout.list_item_book;
    this.listItems = listItems;
    picasso = Picasso.get();
    this.activity = activity;
    imageWidth = Utils.dpToPX(activity, activity.getResources().getInteger(R.integer.list_item_book_large_width));
    isSelectable = selectable;
    this.showAddButton = showAddButton;
  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    if (viewType == ITEM_TYPE_BOOK) {
      View itemView = LayoutInflater
          .from(parent.getContext())
          .inflate(resourceId, parent, false);
      return new BookViewHolder(itemView);
    } else if(viewType == ITEM_TYPE_ADD_ITEM){
      View itemView = LayoutInflater
          .from(parent.getContext())
          .inflate(R.layout.list_item_add_audio, parent, false);
      return new MyViewHolder(itemView);
    }
    // Reached only for a view type other than the two that getItemViewType returns.
    throw new RuntimeException("there is no type that matches the type "
        + viewType + " make sure your using types correctly");

  }

  static class BookViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    ImageView image;
    ImageView audio;
    ImageView free;
    View      container;
    CheckBox  checkbox;

    BookViewHolder(View view) {
      super(view);
      title = view.findViewById(R.id.title);
      image = view.findViewById(R.id.image);
      audio = view.findViewById(R.id.audio);
      free = view.findViewById(R.id.free);
      container = view.findViewById(R.id.container);
      checkbox = view.findViewById(R.id.checkbox);
    }
  }

  static class MyViewHolder extends RecyclerView.ViewHolder {
    View container;

    MyViewHolder(View view) {
      super(view);
      container = view.findViewById(R.id.container);
    }
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    if(getItemViewType(position) == ITEM_TYPE_BOOK) {
      // With the add row shown, adapter position 1 maps to book index 0, so the index is shifted
      // back by one.
      final Book book = listItems.get(showAddButton ? position - 1 : position);
      final BookViewHolder h = (BookViewHolder) holder;
      h.title.setText(book.getName());
      h.audio.setVisibility(book.isAudioBook() ? View.VISIBLE : View.GONE);
      h.free.setVisibility(book.isFreeBook() ? View.VISIBLE : View.GONE);

      h.container.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, view -> {
        if (!isSelectable) {
          if (mItemClickListener != null) {
            mItemClickListener.onItemClicked(book, h.image);
          }
        } else {
          if (mOnSelectListener != null)
            mOnSelectListener.onItemSelected(book, h.checkbox);
        }
      }));

      // The checkbox never takes user input itself; it is handed to the onItemSelectedListener on
      // a container tap instead.
      h.checkbox.setEnabled(false);

      // Returns true, consuming the press, only when a listener exists; otherwise false lets the
      // view handle the long press normally.
      h.container.setOnLongClickListener(view -> {
        if (mItemClickListener != null) {
          mItemClickListener.onItemLongClicked(book, h.image);
          return true;
        }
        return false;
      });

      // The drag and touch listeners are shared by all book rows and are attached only when they
      // have been set.
      if (mItemDragListener != null)
        h.image.setOnDragListener(mItemDragListener);

      if (mOnTouchListener != null) {
        h.image.setOnTouchListener(mOnTouchListener);
      }

      // Cancelling any pending Picasso request and clearing the drawable keeps a recycled row from
      // showing, or later receiving, the previous book's cover.
      picasso.cancelRequest(h.image);
      h.image.setImageDrawable(null);
      final String imagePath = Tools.getResizedImageUrlWithDomain(book.getImageUrl(), imageWidth, 0);
      // When the resized URL is null or empty, no load starts and the image stays cleared.
      if (!Utils.IsNullOrEmpty(imagePath)) {
        // try the offline cache first, then fall back to the network
        picasso
            .load(imagePath)
            .networkPolicy(NetworkPolicy.OFFLINE)
            .placeholder(R.drawable.logo_transparent_small)
            .into(h.image, new Callback() {
              @Override public void onSuccess() {

              }

              // A cache miss or cache error retries the same URL under the default network policy,
              // showing the placeholder while loading and as the error image if that fails too.
              @Override public void onError(Exception e) {
                picasso.load(imagePath)
                    .error(R.drawable.logo_transparent_small)
                    .placeholder(R.drawable.logo_transparent_small)
                    .into(h.image, new Callback() {
                      @Override public void onSuccess() {

                      }

                      @Override public void onError(Exception e) {
                        Log.v("Picasso", "Could not fetch imageUrl");
                      }
                    });
              }
            });
      }

      Animation animation;
      // Example: binding position 7 after position 6 plays up_from_bottom; binding 5 after 7 plays
      // down_from_top.
      if (position > lastPosition)
        animation = AnimationUtils.loadAnimation(activity, R.anim.up_from_bottom);
      else
        animation = AnimationUtils.loadAnimation(activity, R.anim.down_from_top);

      h.itemView.startAnimation(animation);
      // Only book rows reach this branch, so the add row never updates lastPosition.
      lastPosition = position;

      // The checkbox is shown here in selectable mode and is not hidden otherwise, so its layout's
      // default visibility applies in normal mode.
      if (isSelectable)
        h.checkbox.setVisibility(View.VISIBLE);
    }else if(getItemViewType(position) == ITEM_TYPE_ADD_ITEM ){
      ((MyViewHolder)holder).container.setOnClickListener(view -> {
        if(mOnAddClickListener!=null)
          mOnAddClickListener.onAddClicked();
      });
    }
  }

  @Override
  public int getItemCount() {
    // One extra row for the add button; an empty book list with showAddButton set still gives one
    // row.
    if(showAddButton)
      return listItems.size() + 1;
    return listItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Only position 0 can be the add row, and only when showAddButton is set.
    if(showAddButton && position == 0){
      return ITEM_TYPE_ADD_ITEM;
    }

    return ITEM_TYPE_BOOK;
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  public void setOnItemClickListener(onItemClickListener mItemClickListener) {
    this.mItemClickListener = mItemClickListener;
  }

  public void setItemDragListener(View.OnDragListener mItemDragListener) {
    this.mItemDragListener = mItemDragListener;
  }

  public void setOnTouchListener(View.OnTouchListener mOnTouchListener) {
    this.mOnTouchListener = mOnTouchListener;
  }

  public void setOnSelcetListener(onItemSelectedListener mOnSelectListener) {
    this.mOnSelectListener = mOnSelectListener;
  }

  public void setOnAddClickListener(onAddClickListener mOnAddClickListener) {
    this.mOnAddClickListener = mOnAddClickListener;
  }

  public interface onItemClickListener {
    void onItemClicked(Book book, View imgView);

    void onItemLongClicked(Book book, View imgView);
  }

  public interface onItemSelectedListener {
    void onItemSelected(Book book, CheckBox chk);
  }

  public interface onAddClickListener {
    void onAddClicked();
  }
}
