/*
 * Feeds a RecyclerView with a flat list of BookLog entries that mixes two kinds of row. Date
 * header rows show a date and the total reading time for it. Book rows show a cover, title,
 * percentage read, reading time and pages. getItemViewType picks the kind from isDateTime,
 * onCreateViewHolder inflates the matching data-bound layout and holder, and onBindViewHolder
 * fills it, sending every duration string through getTime. Taps on book rows go to whatever
 * listener setOnItemClickListener has set by the time of the tap.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.databinding.ListItemVerticalReadBookLogsBinding;
import lorlador.mobile.dani.databinding.ListItemVerticalReadBookLogsTimeBinding;
import lorlador.mobile.dani.entities.BookLog;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.RoundedTransformation;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.TextViewCustom;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterReadBookLogs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setOnItemClickListener is called; taps on book rows do nothing while it is null.
     */
    private onItemClickListener mItemClickListener;

    private List<BookLog> listItems;
    private int imageWidth, imageHeight;
    private Context context;
    private Picasso picasso;

    public AdapterReadBookLogs(Context context, List<BookLog> listItems) {
        this.listItems = listItems;
        picasso = Picasso.get();
        this.context = context;
        // Requested cover size, 100 by 125 dp converted to pixels for this screen, passed to the
        // resize URL built in onBindViewHolder.
        imageWidth = Utils.dpToPX(context, 100);
        imageHeight = Utils.dpToPX(context, 125);
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a date header row and 0 a book row; onCreateViewHolder and onBindViewHolder
        // switch on these same two values, so a new row kind needs a case in all three methods.
        return listItems.get(position).isDateTime() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than 0 or 1, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                ListItemVerticalReadBookLogsBinding bindingItem = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.list_item_vertical_read_book_logs, parent, false);
                // The theme is bound once per holder, at creation, not on each bind.
                bindingItem.setAppTheme(Global.getAppTheme());
                view = bindingItem.getRoot();
                viewHolder = new MyViewHolder(view);
                break;
            case 1:
                ListItemVerticalReadBookLogsTimeBinding bindingTime = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.list_item_vertical_read_book_logs_time, parent, false);
                bindingTime.setAppTheme(Global.getAppTheme());
                view = bindingTime.getRoot();
                viewHolder = new MyViewHolder_time(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookLog bookInfo = listItems.get(position);
        switch (holder.getItemViewType()) {
            case 0:
                MyViewHolder mHolder = (MyViewHolder) holder;
                if (!lorlador.mobile.dani.utils.Utils.IsNullOrEmpty(bookInfo.getImageUrl())) {
                    // The URL asks for a 100 by 125 dp image. Picasso then applies the rounding
                    // transform, resizes it to a square whose side comes from
                    // getWidthPercent(context, 40), and crops the centre to fill that square.
                    picasso.load(Tools.getResizedImageUrlWithDomain(bookInfo.getImageUrl(), imageWidth, imageHeight))
                            .transform(new RoundedTransformation(50, 0))
                            .resize(lorlador.mobile.dani.utils.Utils.getWidthPercent(context, 40), lorlador.mobile.dani.utils.Utils.getWidthPercent(context, 40))
                            .centerCrop()
                            .into(mHolder.ivBook);
                } else {
                    // Holders are reused, so any load still pending from an earlier row is
                    // cancelled and the old cover cleared; otherwise a late image could land on a
                    // row that has no cover.
                    picasso.cancelRequest(mHolder.ivBook);
                    mHolder.ivBook.setImageDrawable(null);
                }

                mHolder.tvTitle.setText(bookInfo.getName());
                mHolder.tvPercent.setText(bookInfo.getReadPercent() + " %");
                String timeText = getTime(bookInfo.getTime());
                mHolder.tvTime.setText(timeText);
                mHolder.tvPage.setText(bookInfo.getTotalPage());


                // A new listener is attached on every bind and captures this position's BookLog,
                // so a recycled row never reports the item it showed before.
                mHolder.container.setOnClickListener(new MyOnClickListener(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null)
                            mItemClickListener.onItemClicked(bookInfo, mHolder.container);
                    }
                }));
                break;
            case 1:
                MyViewHolder_time mHolder1 = (MyViewHolder_time) holder;
                mHolder1.tvDate.setText(bookInfo.getDate());
                // Header rows show the day's total time, formatted by the same getTime, inside the
                // readTime string.
                String timeText1 = String.format(context.getString(R.string.readTime), getTime(bookInfo.getTotalTime()));
                mHolder1.tvTime.setText(timeText1);
                break;
        }
    }

    /**
     * Turns a duration in seconds, given as a string, into localized hour, minute and second parts
     * joined by commas, leaving out zero parts. If the value converts to 0 or less, the input
     * string is returned unchanged. Example: "3725" gives 1 hour, 2 minutes and 5 seconds, so the
     * result is the hour, mins and secs texts joined as "h,m,s". "60" gives only the mins text,
     * with no comma.
     */
    private String getTime(String time) {
        String timeText = time;
        try {
            int seconds = Utils.toInt32(time, 0);
            if (seconds > 0) {
                int hours = seconds / 3600;
                seconds -= hours * 3600;
                int mins = seconds / 60;
                seconds -= mins * 60;
                if (hours > 0) timeText = String.format(context.getString(R.string.hour), hours);
                else timeText = "";
                String minsText = "";
                if (mins > 0)
                    minsText = String.format(context.getString(R.string.mins), mins);
                // A comma goes before the minutes only when an hour part was written; the seconds
                // line below adds one when either earlier part exists.
                timeText += mins > 0 ? (hours > 0 ? "," + minsText : minsText) : "";
                String secondText = "";
                if (seconds > 0)
                    secondText = String.format(context.getString(R.string.secs), seconds);
                timeText += seconds > 0 ? (mins > 0 || hours > 0 ? "," + secondText : secondText) : "";
            }
        } catch (Exception e) {
            // On any failure the text built so far, or the raw input, is returned.
            e.printStackTrace();
        }

        return timeText;
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface onItemClickListener {

        void onItemClicked(BookLog model, View view);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView ivBook;
        TextViewCustom tvTitle, tvPercent, tvTime, tvPage;

        MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            ivBook = view.findViewById(R.id.ivBook);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvPercent = view.findViewById(R.id.tvPercent);
            tvTime = view.findViewById(R.id.tvTime);
            tvPage = view.findViewById(R.id.tvPage);
        }

    }

    static class MyViewHolder_time extends RecyclerView.ViewHolder {
        TextViewCustom tvDate, tvTime;

        MyViewHolder_time(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tvDate);
            tvTime = view.findViewById(R.id.tvTime);
        }
    }
}
