/*
 * Backs a RecyclerView of payment channels: it holds a list of PayTypeInfo, binds an icon and a
 * name into each row, and reports taps to a single OnItemClickListener. Each row's position
 * travels as the view tag, written in onBindViewHolder and read back by the click listener set in
 * onCreateViewHolder.
 */
package com.brisaria.gamesdk.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.squareup.picasso.Picasso;
import com.brisaria.gamesdk.order.PayTypeInfo;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows PayTypeInfo rows: the image is loaded from icon and the text comes from name.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    public List<PayTypeInfo> goods;
    public Context context;
    public OnItemClickListener itemClickListener;

    /**
     * Only the upper bound is checked. A position at or past the size returns null, and a negative
     * position throws.
     */
    public PayTypeInfo getItem(int position){
        if(position<goods.size()){
            return  goods.get(position);
        }
        return null;
    }

    public GoodsAdapter(Context context) {
        this.context = context;
        goods = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void setGroup(ArrayList<PayTypeInfo> postList) {
        goods.clear();
        // Copies the entries into the adapter's own list, so later changes to postList do not
        // show. The caller must call notifyDataSetChanged, as PayListDialog.setGroup does.
        goods.addAll(postList);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {

        PayTypeInfo good = goods.get(position);
        // The tag holds the position as of this bind. The click listener reads it back.
        holder.itemView.setTag(position);

        if (good != null) {
            // Picasso loads the icon asynchronously into the row's image view.
            Picasso.get()
                    .load(good.icon)
                    .into(holder.imageView);

            holder.titleView.setText(good.name);
        }
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Resource ids are resolved through the application context from Utils.getApp().
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(Utils.getApp(), ResourceNames.ViewResNames.channelItem), parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is always set by onBindViewHolder before the row is shown, so the cast
                // receives a bound position.
                Integer position = (Integer) view.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onClick(position);
                }
            }
        });
        return new GoodsViewHolder(view);
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView imageView;

        public TextView titleView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The icon and title views are looked up once per holder and reused on every bind.
            imageView = itemView.findViewById(ResourceUtil.getId(Utils.getApp(), ResourceNames.RES_PREFIX + "ivImg"));
            titleView = itemView.findViewById(ResourceUtil.getId(Utils.getApp(), ResourceNames.RES_PREFIX + "tvMsg"));
        }
    }
}
