/*
 * Lists recorded audio files in a RecyclerView, newest first, with play, delete and upload actions
 * on each row. Each row reads its duration from the file once, asynchronously through MediaPlayer,
 * and caches it on the AudioFile. Deletions remove the file from disk and from the shared list,
 * then notify onFileDeleted, which subclasses can override. Upload taps are passed to an optional
 * listener set through setOnUploadButtonClickListener.
 */
package lorlador.mobile.dani.shima.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.shima.model.AudioFile;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.Utils;
import lorlador.mobile.dani.utils.views.TextViewCustom;
import lorlador.mobile.eaf.utility.FileManager;

import java.util.List;

public class AdapterMyAudioList extends RecyclerView.Adapter<AdapterMyAudioList.MyViewHolder> {
    private List<AudioFile> listItems;
    private OnUploadButtonClickListener onUploadButtonClickListener;
    private Picasso picasso;
    private int imageWidth;
    private int imageHeight;
    private Context context;

    /**
     * The list is held by reference, so removals here change the caller's list. The cover size is
     * converted from dp integer resources to pixels.
     */
    public AdapterMyAudioList(Context context, List<AudioFile> listItems) {
        this.listItems = listItems;
        this.picasso = Picasso.get();
        this.context = context;
        imageWidth = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_width));
        imageHeight = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_height));
    }

    @NonNull
    @Override
    public AdapterMyAudioList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_audio, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterMyAudioList.MyViewHolder holder, int position) {
        // items are shown newest first
        AudioFile item = listItems.get(listItems.size() - 1 - position);
        item.position = position;
        holder.ivUpload.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view -> {
            if (onUploadButtonClickListener != null) {
                onUploadButtonClickListener.onItemClicked(item, holder.itemView);
            }
        }));
        holder.ivPlay.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view -> {
            // The lambda reads item.fileName when the row is tapped, so it sees the value assigned
            // a few lines below.
            Tools.showDemoAudioDialog((Activity) context, item.fileName, item.file.getAbsolutePath());
        }));
        String name = item.file.getName();
        holder.tvTitle.setText(name);
        try {
            // Drops the last four characters, so "take.mp3" becomes "take". A name shorter than
            // four characters throws, the exception is caught, and fileName keeps its earlier
            // value.
            item.fileName = name.substring(0, name.length() - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.ivPlay.setImageResource(item.isPlay ? R.drawable.ic_pause_button_ : R.drawable.ic_play_button_);
        setLength(item, holder);

        holder.ivDelete.setOnClickListener(new MyOnClickListener(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveDialog(item, position);
            }
        }));
        // This replaces the upload listener set above, so upload taps reach the listener with the
        // tapped view and no click sound resource.
        holder.ivUpload.setOnClickListener(new MyOnClickListener(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUploadButtonClickListener != null) {
                    onUploadButtonClickListener.onItemClicked(item, v);
                }
            }
        }));
    }

    /**
     * Confirms the deletion in a dialog with no title and a transparent background. On confirm it
     * deletes the file, removes the item by identity and refreshes the whole list. A full refresh
     * is needed because the reversed order shifts every later position. If any step throws, the
     * dialog stays open.
     */
    private void showRemoveDialog(AudioFile item, int position) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvText = dialog.findViewById(R.id.text);
        tvText.setText(R.string.delete_file);
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
            try {
                FileManager.fileDelete(item.file.getAbsolutePath());
                listItems.remove(item);
                AdapterMyAudioList.this.notifyDataSetChanged();
                onFileDeleted(item, position);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Shows the cached duration when there is one. Otherwise it measures the file with a
     * MediaPlayer it prepares asynchronously, and the player releases itself in either callback.
     * item.duration must be non-null, and an empty string means it has not been measured yet.
     */
    public void setLength(AudioFile item, MyViewHolder holder) {
        // The tag lets the async callbacks check that this recycled holder still shows the same
        // item before they write text.
        holder.tvStatus.setTag(item);
        MediaPlayer mp = null;
        try {
            if (!item.duration.isEmpty()) {
                holder.tvStatus.setText(item.duration);
                return;
            }
            mp = new MediaPlayer();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    int duration = mediaPlayer.getDuration();
                    // Example: 125000 ms gives 2 minutes and 5 seconds, shown as "02:05". Minutes
                    // are not wrapped into hours, so 3725000 ms shows "62:05".
                    int seconds = (duration / 1000) % 60;
                    int minutes = duration / (1000 * 60);
                    String length = String.format("%02d:%02d", minutes, seconds);
                    if (holder.tvStatus.getTag() == item) {
                        holder.tvStatus.setText(length);
                    }
                    item.duration = length;
                    mediaPlayer.release();
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // A file that cannot be prepared is cached as "00:00", so it is not probed
                    // again on later binds.
                    item.duration = "00:00";
                    if (holder.tvStatus.getTag() == item) {
                        holder.tvStatus.setText(item.duration);
                    }
                    mediaPlayer.release();
                    return false;
                }
            });
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(item.file.getPath());
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mp != null) {
                mp.release();
            }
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

    public void setOnUploadButtonClickListener(OnUploadButtonClickListener onUploadButtonClickListener) {
        this.onUploadButtonClickListener = onUploadButtonClickListener;
    }

    public interface OnUploadButtonClickListener {
        void onItemClicked(AudioFile item, View v);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPlay;
        ImageView ivDelete;
        View ivUpload;
        TextViewCustom tvTitle;
        TextViewCustom tvStatus;

        MyViewHolder(View itemView) {
            super(itemView);
            ivPlay = itemView.findViewById(R.id.play);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivUpload = itemView.findViewById(R.id.upload);
            tvTitle = itemView.findViewById(R.id.file_name);
            tvStatus = itemView.findViewById(R.id.duration);
        }
    }

    /**
     * Called after a confirmed deletion with the removed item and the adapter position it was
     * shown at. It does nothing here, and subclasses can override it.
     */
    protected void onFileDeleted(AudioFile item, int position) {

    }
}
