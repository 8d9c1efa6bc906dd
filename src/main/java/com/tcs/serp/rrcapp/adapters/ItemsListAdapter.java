/*
 * Binds a list of ItemOldBean objects to RecyclerView rows inflated from items_view. Each row
 * shows the item name, brand, quantity and member name. A tap on the row's edit image is sent to
 * the EditClickListener given at construction, with that row's bean and position. The list is kept
 * as the reference passed in, so later changes to it appear only when the adapter is notified and
 * rows are bound again.
 */
package com.tcs.serp.rrcapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.model.ItemOldBean;

import java.util.List;

public class ItemsListAdapter extends RecyclerView.Adapter<ItemsListAdapter.ViewHolder>
{
    private List<ItemOldBean> itemsList;
    private EditClickListener editListener;
    private Context mContext;


    /**
     * mContext is stored but not read by any method here. Inflation uses the parent's context
     * instead.
     */
    public ItemsListAdapter(Context mContext, List<ItemOldBean> itemsList, EditClickListener mEditListener) {
        this.itemsList = itemsList;
        this.mContext = mContext;
        this.editListener = mEditListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The bean and position are captured as finals at bind time. The click listener therefore
        // reports the values from the most recent bind of this holder.
        final ItemOldBean itemBean = itemsList.get(position);
        holder.tv_item_name.setText(itemBean.getITEM_NAME());
        holder.tv_brand_name.setText(itemBean.getBRAND_NAME());
        holder.tv_quantity.setText(itemBean.getQUANTITY());
        holder.tv_member_name.setText(itemBean.getMEMBER_NAME());

        // A new listener replaces the old one on every bind, so a recycled holder never reports
        // the row it showed before.
        holder.button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editListener.editClickListener(itemBean, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        public TextView tv_item_name;
        public TextView tv_brand_name;
        public TextView tv_quantity;
        public TextView tv_member_name;
        public ImageView button_edit;
        /**
         * Views are looked up once per holder, so each bind only sets text and listeners instead
         * of searching the layout again.
         */
        public ViewHolder(View view) {
            super(view);
            tv_item_name = (TextView)view.findViewById(R.id.tv_item_name);
            tv_brand_name = (TextView)view.findViewById(R.id.tv_brand_name);
            tv_quantity = (TextView)view.findViewById(R.id.tv_quantity);

            button_edit = (ImageView)view.findViewById(R.id.button_edit);
            tv_member_name = (TextView)view.findViewById(R.id.tv_member_name);


        }



    }
}
