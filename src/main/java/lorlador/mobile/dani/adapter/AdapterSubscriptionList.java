/*
 * Shows the available Subscription plans as cards. Each card has a title, the maximum number of
 * children, a price, and an offer label shown only when isOffer is set. A tap anywhere on a card
 * goes to the listener set through setOnItemClickListener, and nothing happens while none is set.
 * The subscribe view's background is built once per holder from Tools.getBtnSelector.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Subscription;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.List;

public class AdapterSubscriptionList extends RecyclerView.Adapter<AdapterSubscriptionList.MyViewHolder> {

    private onItemClickListener mItemClickListener;

    private List<Subscription> listItems;
    private Context context;

    public AdapterSubscriptionList(Context context, List<Subscription> listItems) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subscription, parent, false);
        // The context is passed in so the holder can build its button background once, at
        // creation.
        return new MyViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Subscription subscription = listItems.get(position);
        holder.title.setText(subscription.title);
        holder.maxChildren.setText(String.format(context.getString(R.string.max_children), subscription.maxChildren));
        // The price is shown divided by 1000; for an integer price the remainder is dropped, so
        // 25500 is shown as "25".
        holder.price.setText(String.valueOf(subscription.price / 1000));

        // Called on every bind, so a reused card that showed an offer loses the label when this
        // plan has none.
        holder.enableOfferLabel(subscription.isOffer);

        // Rebound on each bind so the tap reports this position's plan.
        holder.cardView.setOnClickListener(new MyOnClickListener(context,R.raw.click_2, v -> {
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(subscription, v);
        }));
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

        void onItemClicked(Subscription model, View view);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView title, price, maxChildren;
        View subscription, offer, offerBack, offerFront;


        /**
         * The subscribe background is set here rather than in onBindViewHolder, so it is built
         * once per holder instead of once per bind.
         */
        MyViewHolder(View view, Context context) {
            super(view);
            cardView = view.findViewById(R.id.cv);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            maxChildren = view.findViewById(R.id.max_children);
            subscription = view.findViewById(R.id.subscribe);
            offer = view.findViewById(R.id.offer);
            offerBack = view.findViewById(R.id.offer_back);
            offerFront = view.findViewById(R.id.offer_front);
            subscription.setBackgroundDrawable(Tools.getBtnSelector(context));
        }

        /**
         * The three offer views are always shown or hidden together.
         */
        void enableOfferLabel(boolean isOffer) {
            offer.setVisibility(isOffer ? View.VISIBLE : View.GONE);
            offerBack.setVisibility(isOffer ? View.VISIBLE : View.GONE);
            offerFront.setVisibility(isOffer ? View.VISIBLE : View.GONE);
        }
    }

}
