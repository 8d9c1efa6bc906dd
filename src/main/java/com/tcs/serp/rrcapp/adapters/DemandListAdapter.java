/*
 * Lists demands as rows showing the demand id, name, date and item count, and opens
 * ApproveDemandActivity for the tapped demand. A click records the tapped position and asks
 * RecyclerView to rebind the previously and newly selected rows. It then starts the activity with
 * the screen name given to the constructor and the demand bean as a Serializable extra.
 */
package com.tcs.serp.rrcapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.activity.voa_role.ApproveDemandActivity;
import com.tcs.serp.rrcapp.model.DemandBean;

import java.io.Serializable;
import java.util.List;

public class DemandListAdapter extends RecyclerView.Adapter<DemandListAdapter.ViewHolder> {
    private List<DemandBean> itemsList;
    private Context mContext;
    private String mScreenName;

    /**
     * -1 means nothing has been selected yet. onBindViewHolder does not read this value, so the
     * rebinds it triggers redraw the same content.
     */
    int selected_position = -1;

    public DemandListAdapter(Context mContext, List<DemandBean> itemsList, String mScreenName) {
        this.itemsList = itemsList;
        this.mContext = mContext;
        this.mScreenName = mScreenName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_list_itemview, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final DemandBean demandBean = itemsList.get(i);
        viewHolder.tv_demand_id.setText(demandBean.getDEMAND_ID());
        viewHolder.tv_mo_name.setText(demandBean.getMNC_NAME());
        viewHolder.tv_date.setText(demandBean.getDATE_OF_DEMAND());
        viewHolder.tv_no_of_items.setText(demandBean.getNO_ITEMS());
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Fades a view in from fully transparent to opaque over 1000 ms.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        view.startAnimation(anim);
    }

    /**
     * The holder is non-static so that clicks can reach the adapter's list, context, selection and
     * notify methods.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_demand_id;
        public TextView tv_mo_name;
        public TextView tv_date;
        public TextView tv_no_of_items;

        public ViewHolder(View v) {
            super(v);
            tv_demand_id = (TextView) v.findViewById(R.id.tv_demand_id);
            tv_mo_name = (TextView) v.findViewById(R.id.tv_mo_name);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_no_of_items = (TextView) v.findViewById(R.id.tv_no_of_items);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks on a row that is no longer bound to a position, such as one being
            // removed.
            if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            notifyItemChanged(selected_position);

            Intent i = new Intent(mContext, ApproveDemandActivity.class);
            i.putExtra("SCREEN_NAME", mScreenName);
            // The bean is cast to Serializable for the intent extra; the cast throws at run time
            // unless DemandBean implements Serializable.
            i.putExtra("DEMAND_BEAN", (Serializable) itemsList.get(selected_position));
            mContext.startActivity(i);
        }
    }

}
