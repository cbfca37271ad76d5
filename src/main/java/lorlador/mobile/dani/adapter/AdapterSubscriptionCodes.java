/*
 * Lists SubscriptionCode entries. Each row shows the code, its subscription title and price, the
 * expiry date, and a status label, icon and colour scheme picked from codeModel.status. Status 0
 * rows show use and share buttons, while rows with status 1, 2 or any other value show only a
 * delete button. The three buttons report to three separate listeners, each set through its own
 * setter and each ignored while null. Theme colours are read from Global once, when the adapter is
 * built.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.SubscriptionCode;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.TextViewCustom;

import java.util.List;

public class AdapterSubscriptionCodes extends RecyclerView.Adapter<AdapterSubscriptionCodes.MyViewHolder> {

    /**
     * Each of these three listeners may stay null; the matching button then does nothing.
     */
    private onShareClickListener onShareClickListener;
    private onUseClickListener onUseClickListener;
    private onRemoveListener onRemoveListener;

    private List<SubscriptionCode> listItems;
    private Context context;
    private AppTheme appTheme;

    private StateListDrawable btnSelectorGreen, btnSelectorRed;

    public AdapterSubscriptionCodes(Context context, List<SubscriptionCode> listItems) {
        this.listItems = listItems;
        this.context = context;
        // Read once, so a theme change after construction does not reach rows bound by this
        // adapter.
        appTheme = Global.getAppTheme();


        btnSelectorGreen = Tools.getBtnSelector(Color.parseColor("#75CB18"), Color.parseColor("#6CBA16"),
                context.getResources().getDimensionPixelSize(R.dimen.radius_extra));
        btnSelectorRed = Tools.getBtnSelector(Color.parseColor("#FF1D25"), Color.parseColor("#D31921"),
                context.getResources().getDimensionPixelSize(R.dimen.radius_extra));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subscription_code, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        SubscriptionCode codeModel = listItems.get(position);
        holder.code.setText(codeModel.code);
        holder.title.setText(codeModel.subscription.title);
        // Price and expiry values are placed into the _price and _expire format strings.
        holder.price.setText(String.format(context.getString(R.string._price), codeModel.subscription.price));
        holder.expireDate.setText(String.format(context.getString(R.string._expire), codeModel.expireDate));

        // A fresh drawable is made on each bind, so rows with different statuses never share one
        // background object.
        GradientDrawable gd = new GradientDrawable();
        int radius = context.getResources().getDimensionPixelSize(R.dimen.radius_normal);
        // setCornerRadii takes an x and y radius for each of the four corners, so eight equal
        // values round every corner alike.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        gd.setCornerRadii(radii);

        // 0 is active, 1 used, 2 expired, and anything else is shown as unknown. Holders are
        // reused across statuses, so each branch sets every colour, text, icon and visibility; a
        // branch that skipped one would keep the value from the row shown before.
        switch (codeModel.status) {
            // Active codes use theme colours on a light background and are the only ones that can
            // be used or shared.
            case 0:
                holder.code.setTextColor(appTheme.colorPrimary);
                holder.codeTitle.setTextColor(appTheme.colorDarkBlue);
                holder.title.setTextColor(appTheme.colorDarkBlue);
                holder.price.setTextColor(appTheme.colorDarkBlue);
                holder.status.setTextColor(appTheme.colorPrimary);
                holder.statusTitle.setTextColor(appTheme.colorDarkBlue);
                holder.expireDate.setTextColor(appTheme.colorDarkBlue);
                holder.divider.setColorFilter(appTheme.colorDarkBlue);

                gd.setColor(Color.parseColor("#EDF4F2"));
                holder.container.setBackgroundDrawable(gd);
                holder.status.setText(context.getString(R.string.status_active));
                holder.icon.setImageResource(R.drawable.ic_credit_card);

                // Each listener is rebound to this row's code, so a recycled row reports the right
                // entry.
                holder.useCode.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onUseClickListener != null)
                        onUseClickListener.onUseCode(codeModel, v);
                }));

                holder.shareWIthFriends.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onShareClickListener != null)
                        onShareClickListener.onShare(codeModel, v);
                }));

                holder.useCode.setVisibility(View.VISIBLE);
                holder.shareWIthFriends.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.GONE);
                break;
            case 1:
                // -1 as an ARGB int is 0xFFFFFFFF, opaque white, which this branch uses for all
                // text and the divider on a coloured background.
                holder.code.setTextColor(-1);
                holder.codeTitle.setTextColor(-1);
                holder.title.setTextColor(-1);
                holder.price.setTextColor(-1);
                holder.status.setTextColor(-1);
                holder.statusTitle.setTextColor(-1);
                holder.expireDate.setTextColor(-1);
                holder.divider.setColorFilter(-1);

                gd.setColor(Color.parseColor("#FFAF13"));
                holder.container.setBackgroundDrawable(gd);
                holder.status.setText(context.getString(R.string.status_used));
                holder.icon.setImageResource(R.drawable.ic_credit_used);

                // Used codes can only be removed; the delete button reports this row's code.
                holder.delete.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onRemoveListener != null)
                        onRemoveListener.onRemove(codeModel, v);
                }));

                holder.useCode.setVisibility(View.GONE);
                holder.shareWIthFriends.setVisibility(View.GONE);
                holder.delete.setVisibility(View.VISIBLE);
                break;
            // Expired codes look like used ones apart from the background colour and the status
            // text.
            case 2:
                holder.code.setTextColor(-1);
                holder.codeTitle.setTextColor(-1);
                holder.title.setTextColor(-1);
                holder.price.setTextColor(-1);
                holder.status.setTextColor(-1);
                holder.statusTitle.setTextColor(-1);
                holder.expireDate.setTextColor(-1);
                holder.divider.setColorFilter(-1);

                gd.setColor(Color.parseColor("#E94C88"));
                holder.container.setBackgroundDrawable(gd);
                holder.status.setText(context.getString(R.string.status_expired));
                holder.icon.setImageResource(R.drawable.ic_credit_used);

                holder.delete.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onRemoveListener != null)
                        onRemoveListener.onRemove(codeModel, v);
                }));

                holder.useCode.setVisibility(View.GONE);
                holder.shareWIthFriends.setVisibility(View.GONE);
                holder.delete.setVisibility(View.VISIBLE);
                break;
            // Any other status gets the same layout and delete button as used and expired codes,
            // with its own background and the unknown label.
            default:
                holder.code.setTextColor(-1);
                holder.codeTitle.setTextColor(-1);
                holder.title.setTextColor(-1);
                holder.price.setTextColor(-1);
                holder.status.setTextColor(-1);
                holder.statusTitle.setTextColor(-1);
                holder.expireDate.setTextColor(-1);
                holder.divider.setColorFilter(-1);

                gd.setColor(Color.parseColor("#F59C2F"));
                holder.container.setBackgroundDrawable(gd);
                holder.status.setText(context.getString(R.string.status_unknown));
                holder.icon.setImageResource(R.drawable.ic_credit_used);

                holder.delete.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onRemoveListener != null)
                        onRemoveListener.onRemove(codeModel, v);
                }));

                holder.useCode.setVisibility(View.GONE);
                holder.shareWIthFriends.setVisibility(View.GONE);
                holder.delete.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnShareClickListener(AdapterSubscriptionCodes.onShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public void setOnUseClickListener(AdapterSubscriptionCodes.onUseClickListener onUseClickListener) {
        this.onUseClickListener = onUseClickListener;
    }

    public void setOnRemoveListener(AdapterSubscriptionCodes.onRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    public interface onRemoveListener {
        void onRemove(SubscriptionCode model, View view);
    }

    public interface onUseClickListener {

        void onUseCode(SubscriptionCode model, View view);
    }

    public interface onShareClickListener {

        void onShare(SubscriptionCode model, View view);
    }

    /**
     * Row views are looked up once, when the holder is created, and reused on every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextViewCustom code, codeTitle, title, useCode, shareWIthFriends, delete, price, status, statusTitle, expireDate;
        ImageView icon, divider;

        MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            code = view.findViewById(R.id.code);
            codeTitle = view.findViewById(R.id.code_title);
            title = view.findViewById(R.id.title);
            useCode = view.findViewById(R.id.use_for_me);
            shareWIthFriends = view.findViewById(R.id.share_with_friend);
            delete = view.findViewById(R.id.delete);
            price = view.findViewById(R.id.price);
            status = view.findViewById(R.id.status);
            statusTitle = view.findViewById(R.id.status_title);
            expireDate = view.findViewById(R.id.expire_date);
            icon = view.findViewById(R.id.icon);
            divider = view.findViewById(R.id.divider);
        }


    }

}
