/*
 * Lists a member's loans with their outstanding and repaid amounts, grouped visually by loan type.
 * Only the first row of a run of equal types shows the header. isFirstOfType decides this by
 * comparing a row's type with the type of the previous list entry. The repaid-amount label comes
 * from one of four exact loan-type strings. A row of any other type gets its amounts and heading
 * text, but keeps whatever header visibility and label its recycled view last had. Rows of one
 * type must be next to each other in the list; otherwise each separate run of that type shows its
 * own header.
 */
package com.tcs.serp.rrcapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.activity.voa_role.LoanDetailsActivity;
import com.tcs.serp.rrcapp.model.MemberLoanDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class LoanDetailsAdapter extends RecyclerView.Adapter<LoanDetailsAdapter.ViewHolder>
{
    private List<MemberLoanDetailsBean> loanList;
    private Context mContext;

    /**
     * This flag lives across binds. Header visibility is decided from the row's position and the
     * loan type of the row before it.
     */
    private boolean isHeadingDisplayed;

    /**
     * Only a LoanDetailsActivity and an ArrayList are accepted here, though the fields are typed
     * more broadly.
     */
    public LoanDetailsAdapter(LoanDetailsActivity mContext, ArrayList<MemberLoanDetailsBean> loanList) {
        this.loanList = loanList;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loan_details, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberLoanDetailsBean loanDetailsBean = loanList.get(position);
        holder.tv_loan_outstanding.setText(loanDetailsBean.getLoan_outstanding());
        holder.tv_loan_repaid_amount.setText(loanDetailsBean.getLoan_repaid_amount());

        // The heading text is set on every row, even where the header is hidden. A recycled holder
        // therefore never shows a stale type.
        holder.tv_loan_heading.setText(loanDetailsBean.getLoan_type());

         // The equals calls are made on the bean's loan type, so a row with a null loan type
         // throws NullPointerException here.
         if(loanDetailsBean.getLoan_type().equals("Streenidhi Loan"))
        {
            // The header shows on the first row of each loan type, for Streenidhi as for the
            // other types.
            if(isFirstOfType(position, loanDetailsBean.getLoan_type()))
            {
                isHeadingDisplayed = true;
                holder.ll_loan_header.setVisibility(View.VISIBLE);
            }
            else
            {
                // isHeadingDisplayed is never reset to false. Once any first-of-type row has been
                // bound, every later non-first row hides its header. If no such row has been bound
                // yet, a recycled view keeps its earlier visibility. Example, types [CIF, CIF,
                // Unnathi]: position 0 is first and becomes visible; position 1 matches the CIF
                // before it and is hidden; position 2 differs from CIF and is visible.
                if(isHeadingDisplayed)
                {
                    holder.ll_loan_header.setVisibility(View.GONE);
                }
            }

            holder.lbl_loan_repaid_amount.setText("Repaid Amount (Streenidhi present Month)");
        }
        else if(loanDetailsBean.getLoan_type().equals("Bank Linkage Loan"))
        {
            if(isFirstOfType(position, loanDetailsBean.getLoan_type()))
            {
                isHeadingDisplayed = true;
                holder.ll_loan_header.setVisibility(View.VISIBLE);
            }
            else
            {
                if(isHeadingDisplayed)
                {
                    holder.ll_loan_header.setVisibility(View.GONE);
                }
            }
            // Bank Linkage is the only one of the four types whose label names the previous month
            // rather than the present month.
            holder.lbl_loan_repaid_amount.setText("Repaid Amount (Bank Linkage previous Month)");
        }
        else if(loanDetailsBean.getLoan_type().equals("Unnathi Loan"))
        {
            if(isFirstOfType(position, loanDetailsBean.getLoan_type()))
            {
                isHeadingDisplayed = true;
                holder.ll_loan_header.setVisibility(View.VISIBLE);
            }
            else
            {
                if(isHeadingDisplayed)
                {
                    holder.ll_loan_header.setVisibility(View.GONE);
                }
            }
            holder.lbl_loan_repaid_amount.setText("Repaid Amount (Unnathi present Month)");
        }
        else if(loanDetailsBean.getLoan_type().equals("CIF Loan"))
        {
            if(isFirstOfType(position, loanDetailsBean.getLoan_type()))
            {
                isHeadingDisplayed = true;
                holder.ll_loan_header.setVisibility(View.VISIBLE);
            }
            else
            {
                if(isHeadingDisplayed)
                {
                    holder.ll_loan_header.setVisibility(View.GONE);
                }
            }
            holder.lbl_loan_repaid_amount.setText("Repaid Amount (CIF present Month)");
        }

    }

    @Override
    public int getItemCount() {
        return loanList.size();
    }

    /**
     * Position 0 always counts as first. Any later row is first when its type differs from the row
     * directly above it. Example: [Bank, Bank, CIF] gives true, false, true.
     */
    private boolean isFirstOfType(int position, String loanType) {
        return position == 0 || !loanType.equals(loanList.get(position - 1).getLoan_type());
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. The outer class
     * can still read the private ll_loan_header because it is nested.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public TextView lbl_loan_outstanding,lbl_loan_repaid_amount,tv_loan_outstanding;
        public TextView tv_loan_repaid_amount,tv_loan_heading;
        private LinearLayout ll_loan_header;
        public ViewHolder(View view) {
            super(view);

            lbl_loan_outstanding = (TextView)view.findViewById(R.id.lbl_loan_outstanding);
            lbl_loan_repaid_amount = (TextView)view.findViewById(R.id.lbl_loan_repaid_amount);
            tv_loan_outstanding = (TextView)view.findViewById(R.id.tv_loan_outstanding);
            tv_loan_repaid_amount = (TextView)view.findViewById(R.id.tv_loan_repaid_amount);
            tv_loan_heading = (TextView)view.findViewById(R.id.tv_loan_heading);
            ll_loan_header = (LinearLayout)view.findViewById(R.id.ll_loan_header);
        }



    }
}
