/*
 * Lists members for UID verification; each row shows the id, names and a masked Aadhaar number,
 * with a remarks spinner and a reject button. Reject first checks that a remark other than the
 * prompt is chosen. It then posts an XML rejection for that member and remark, and once the user
 * closes the response dialog it reports the row's position to the OnClickListener with true.
 * Tapping the Aadhaar card reports the position with false. Each spinner's entries are read from
 * remarksList when its holder is created, and the chosen spinner index minus one picks the
 * ReasonMaster whose id is sent.
 */
package com.tcs.serp.rrcapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.model.MemberDetailsBean;
import com.tcs.serp.rrcapp.model.ReasonMaster;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;

public class HastamVerificationAdapter extends RecyclerView.Adapter<HastamVerificationAdapter.HastamViewHolder> {

    private Context context;
    private ArrayList<MemberDetailsBean> membersList;
    private ArrayList<ReasonMaster> remarksList;
    /**
     * Receives (position, false) for a card tap and (position, true) once a rejection response has
     * been acknowledged.
     */
    private OnClickListener clickListener;

    public HastamVerificationAdapter(Context context, ArrayList<MemberDetailsBean> membersList,
                                     ArrayList<ReasonMaster> remarksList, OnClickListener clickListener) {

        this.context = context;
        this.membersList = membersList;
        this.remarksList = remarksList;
        this.clickListener = clickListener;
    }

    @Override
    public HastamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.hastam_verification_list_item, parent, false);
        return new HastamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HastamViewHolder holder, int position) {

        MemberDetailsBean bean = membersList.get(position);

        holder.tv_memberId.setText(bean.getMemberID());
        holder.tv_memberName.setText(bean.getMemberName());
        holder.tv_fatherName.setText(bean.getFatherName());
        holder.tv_uid.setText(Helper.getMaskedAadharNo(bean.getUid()));

        holder.btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: spinner index 3 selects remarksList index 2. The spinner is reset to
                // the prompt as soon as the request starts, not when it completes.
                if (validate(holder.sp_remarks)){
                    // getAdapterPosition is read at click time, so the reported position follows
                    // later insertions or removals.
                    callRejectUIDVerification(bean.getMemberID(), remarksList.get(holder.sp_remarks.getSelectedItemPosition() - 1).getReasonID(), holder.getAdapterPosition());
                    holder.sp_remarks.setSelection(0);
                }
            }
        });

        holder.cv_aadhar_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clickListener.onClickListener(holder.getAdapterPosition(), false);
            }
        });
    }

    /**
     * Index 0 is the prompt entry, so it counts as no remark chosen and shows an alert instead.
     */
    private boolean validate(Spinner spinner) {
        if (spinner.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(context, "Please select remarks");
            return false;
        }
        return true;
    }

    /**
     * The position is captured when the request starts and passed to the listener when the
     * response dialog is closed by either button. An empty response shows nothing and reports
     * nothing, and an error only shows its message.
     */
    private void callRejectUIDVerification(String memberId, String remarkId, final int position) {

        String xmlString = prepareRejectUIDVerificationString(memberId, remarkId);

        RestService service = new RestService(context, new ResponseListener() {
            @Override
            public void onSuccess(int resultCode, String response) {
                if (!response.equalsIgnoreCase("")){
                    Helper.alert(context, response, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            clickListener.onClickListener(position, true);
                        }

                        @Override
                        public void onCancel() {
                            clickListener.onClickListener(position, true);
                        }
                    });
                }
            }

            @Override
            public void onError(int resultCode, String message) {
                Helper.AlertMsg(context, message);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_rejectUIDVerification, Constant.METHOD_POST,
                xmlString, true, this.context.getResources().getString(R.string.please_wait));
        // The XML string goes as the request body with a form-urlencoded content type.
        service.setContentType("application/x-www-form-urlencoded");
        service.execute();
    }

    /**
     * Wraps one DETAILS element, holding the member id and the remark id inserted as given, inside
     * UID_REJECT_DATA.
     */
    private String prepareRejectUIDVerificationString(String memberId, String reason) {
        return "<UID_REJECT_DATA>" +
                "<DETAILS>" +
                "<MEMBER_ID>" + memberId + "</MEMBER_ID>" +
                "<REJECTION_REMARKS>" + reason + "</REJECTION_REMARKS>" +
                "</DETAILS>" +
                "</UID_REJECT_DATA>";
    }

    /**
     * Keeps the names in remarksList order, which is what lets the reject handler map spinner
     * index i+1 back to remarksList index i.
     */
    private ArrayList<String> getRemarks(ArrayList<ReasonMaster> data) {
        ArrayList<String> remarks = new ArrayList<>();
        for (ReasonMaster master : data) {
            remarks.add(master.getReasonName());
        }
        return remarks;
    }

    @Override
    public int getItemCount() {

        return membersList.size();
    }

    /**
     * Replaces the reference without notifying the adapter, so the caller must trigger the
     * refresh.
     */
    public void setList(ArrayList<MemberDetailsBean> data) {
        this.membersList = data;
    }

    /**
     * Changes the reason id looked up on reject, but spinners in holders already created keep the
     * names they were filled with.
     */
    public void setRemarksList(ArrayList<ReasonMaster> data) {
        this.remarksList = data;
    }

    /**
     * Each position is its own view type, so a holder and its spinner are reused only for the
     * position they were created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class HastamViewHolder extends RecyclerView.ViewHolder {

        TextView tv_memberId, tv_memberName, tv_fatherName, tv_uid;
        Spinner sp_remarks;
        Button btn_reject;
        CardView cv_aadhar_layout;

        public HastamViewHolder(View itemView) {
            super(itemView);
            tv_memberId = itemView.findViewById(R.id.tv_membeId);
            tv_memberName = itemView.findViewById(R.id.tv_memberName);
            tv_fatherName = itemView.findViewById(R.id.tv_fatherName);
            tv_uid = itemView.findViewById(R.id.tv_uid);
            sp_remarks = itemView.findViewById(R.id.sp_remarks);
            btn_reject = itemView.findViewById(R.id.btn_reject);
            cv_aadhar_layout = itemView.findViewById(R.id.cv_aadhar_layout);
            // remarksList must be set before any holder is created. The spinner gets the
            // select_remark prompt text along with the remark names.
            ArrayList<String> remarks = getRemarks(remarksList);
            Helper.setSpinnerData(context, sp_remarks, remarks, context.getString(R.string.select_remark));
        }

    }
}
