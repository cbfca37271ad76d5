/*
 * Renders Interest items as toggleable tiles with the interest's text, its image and a check
 * indicator whose colours follow the item's checked flag. A tap flips that flag directly on the
 * Interest object in the caller's list, restyles the row through setItemCheckStatus, and reports
 * the new state to the optional listener. Images are first requested from Picasso's cache only,
 * then again with network access and a logo fallback.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Interest;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterInterestList extends RecyclerView.Adapter<AdapterInterestList.MyViewHolder>
{
    private List<Interest> listItems;
    /**
     * A single Picasso instance, shared with the rest of the app through Picasso.get().
     */
    private Picasso picasso;
    private Context context;

    public interface onCheckChangedListener
    {
        void onChanged(boolean checked, int position);
    }

    private onCheckChangedListener mOnCheckChangedListener;

    public void setOnCheckChangedListener(onCheckChangedListener listener)
    {
        this.mOnCheckChangedListener = listener;
    }

    public AdapterInterestList(Context context, List<Interest> list)
    {
        this.listItems = list;
        picasso = Picasso.get();
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterInterestList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_interest, parent, false);

        return new AdapterInterestList.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterInterestList.MyViewHolder holder, int position)
    {
        // Final so the click lambda and the image callbacks act on this bind's item.
        final Interest interest = listItems.get(position);

        holder.text.setText(interest.text);
        holder.container.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view ->
        {
            // The toggle mutates the shared Interest in place. The state therefore survives
            // recycling and is what the next bind reads.
            interest.checked = !interest.checked;
            setItemCheckStatus(holder, interest);

            if (mOnCheckChangedListener != null)
            {
                // The position passed here is the index given to this bind call, captured by the
                // lambda, not a value read at click time.
                mOnCheckChangedListener.onChanged(interest.checked, position);
            }
        }));
        // NetworkPolicy.OFFLINE makes Picasso answer only from its cache. On a miss, onError
        // issues the second request below.
        picasso.load(interest.imageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(holder.image, new com.squareup.picasso.Callback()
                {
                    @Override
                    public void onSuccess()
                    {

                    }

                    @Override
                    public void onError(Exception e)
                    {
                        // The second request may use the network and shows logo_transparent_small
                        // if it also fails. Its failure only writes a verbose log line.
                        Picasso.get().load(interest.imageUrl)
                                .error(R.drawable.logo_transparent_small)
                                .into(holder.image, new com.squareup.picasso.Callback()
                                {
                                    @Override
                                    public void onSuccess()
                                    {

                                    }

                                    @Override
                                    public void onError(Exception e)
                                    {
                                        Log.v("Picasso", "Could not fetch imageUrl");
                                    }
                                });
                    }
                });
        // Runs on every bind as well as on each tap, so a recycled holder drops the colours of the
        // item it showed before.
        setItemCheckStatus(holder, interest);
    }

    /**
     * If checked, the check view gets a green tint, the image a bordered background and the text
     * dark grey. If not, the check is tinted with the theme's colorPrimary from Global, the image
     * gets a white-bordered background and the text turns white. Both branches set all three
     * properties so that a recycled row never mixes two states.
     */
    private void setItemCheckStatus(MyViewHolder holder, Interest interest)
    {
        if (interest.checked)
        {
            holder.check.setColorFilter(context.getResources().getColor(R.color.holo_green_dark));
            holder.image.setBackgroundResource(R.drawable.bg_radius_bordered);
            holder.text.setTextColor(context.getResources().getColor(R.color.gray_dark));
        }
        else
        {
            holder.check.setColorFilter(Global.getAppTheme().colorPrimary);
            holder.image.setBackgroundResource(R.drawable.bg_radius_bordered_white_15);
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
        }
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
        TextView text;
        View container;
        ImageView image;
        ImageView check;

        MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            text = itemView.findViewById(R.id.text);
            check = itemView.findViewById(R.id.check_back);
            image = itemView.findViewById(R.id.image);
        }
    }
}
