/*
 * Shows a list of Slide images in a RecyclerView, one image per row. The row layout is one of two,
 * chosen by the EnumSliderType given at construction. Each image is first looked up only in
 * Picasso's cache and is fetched over the network when that lookup fails. Taps on an image go to
 * the listener set through setOnItemClickListener.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Slide;
import lorlador.mobile.dani.enums.EnumSliderType;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterSlider extends RecyclerView.Adapter<AdapterSlider.MyViewHolder> {
    private onItemClickListener mItemClickListener;

    private List<Slide> listItems;
    private Context context;
    private Picasso picasso;
    private EnumSliderType sliderType;

    /**
     * Without an explicit type the adapter uses the SLIDER_1 layout.
     */
    public AdapterSlider(Context context, List<Slide> listItems) {
        this(context, listItems, EnumSliderType.SLIDER_1);

    }

    public AdapterSlider(Context context, List<Slide> listItems, EnumSliderType sliderType) {
        this.context = context;
        this.listItems = listItems;
        this.sliderType = sliderType;
        picasso = Picasso.get();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // SLIDER_1 uses list_item_slide; every other slider type uses list_item_slide_2.
        int layoutId = sliderType == EnumSliderType.SLIDER_1 ? R.layout.list_item_slide : R.layout.list_item_slide_2;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Slide slide = listItems.get(position);
        // Rebound on each bind so the tap reports this position's slide; nothing happens until a
        // listener is set.
        holder.imageView.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view -> {
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(slide, view);
        }));

        // slide.imageUrl is passed through Config.getCompleteUrl before loading.
        final String url = Config.getCompleteUrl(slide.imageUrl);
        // NetworkPolicy.OFFLINE limits this first load to cached copies, so an image already
        // fetched shows without a network request.
        picasso.load(url).networkPolicy(NetworkPolicy.OFFLINE).into(holder.imageView, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                //Try again online if cache failed
                picasso.load(url).into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.v("Picasso", "Could not fetch imageUrl");
                    }
                });
            }
        });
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

        void onItemClicked(Slide model, View view);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);

        }
    }

}
