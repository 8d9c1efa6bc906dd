/*
 * Shows exactly one row inflated from list_item_family_details and binds nothing into it, so the
 * row displays only what the layout itself contains.
 */
package com.tcs.serp.rrcapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.serp.rrcapp.R;

public class FamilyDetailsAdapter extends RecyclerView.Adapter<FamilyDetailsAdapter.FamilyViewHolder> {
    @Override
    public FamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_family_details, parent, false);
        return new FamilyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one because the adapter holds no data list.
        return 1;
    }

    @Override
    public void onBindViewHolder(FamilyViewHolder holder, int position) {

    }

    class FamilyViewHolder extends RecyclerView.ViewHolder{
        public FamilyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
