// Part of the replacement for the remote server: the CC role's methods (Aasara and SHG member verification, Aasara payment, livelihood survey, bank-linkage entrepreneurs).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CcMethods {

    void register(FieldServer s) {
        for (String b : new String[]{"aasara", "biometric"}) {
            s.on(b, "Get_Reason_Master_Aasara", r -> Seed.list("Reason_Master", Seed.rows("cc_reasons")));
            s.on(b, "Get_Activity_Master_Aasara", r -> Seed.list("Activity_Master", Seed.rows("cc_activities")));
            s.on(b, "Get_Sub_activity_Aasara", r -> Seed.list("SubActivity_Master", Seed.where("cc_subactivities", "Activity_CODE", r.param("Activity_CODE"))));
            s.on(b, "UpdateMemberData_Aasara", r -> update(r, b));
        }
        s.on("aasara", "Get_VO_Data_Aasara", r -> vos(r.param("Cluster_Id"), ""));
        s.on("biometric", "Get_VO_Data_Non_Aasara", r -> vos(r.param("Cluster_Id"), ""));
        s.on("biometric", "Get_ALL_VO_CLUSTER", r -> vos(r.param("Cluster_Id"), ""));
        s.on("aasara", "Get_VO_Data_Aasara_Payment", r -> vos(r.param("Cluster_id"), r.param("Mandal_ID")));
        s.on("aasara", "Get_SHG_Data_Aasara", r -> shgs(r.param("VO_ID"), ""));
        s.on("biometric", "Get_SHG_Data_Non_Aasara", r -> shgs(r.param("VO_ID"), ""));
        s.on("aasara", "Get_SHG_Data_Aasara_Payment", r -> shgs(r.param("VO_ID"), r.param("Mandal_ID")));
        s.on("aasara", "Get_Member_Data_Aasara", r -> members(r.param("SHG_ID"), "aasara"));
        s.on("biometric", "Get_Member_Data_Non_Aasara", r -> members(r.param("SHG_ID"), "biometric"));
        s.on("aasara", "Get_All_Member_Data_Aasara", this::allMembers);
        s.on("biometric", "Get_all_Member_Data_Non_Aasara", this::allMembers);
        s.on("aasara", "AccountValidation_Aasara", this::account);
        s.on("biometric", "AccountValidation_Non_Aasara", this::account);
        s.on("aasara", "InsertBiomtricMemberData_Aasara", r -> verify(r, "aasara"));
        s.on("biometric", "InsertBiomtricMemberData_Non_Aasara", r -> verify(r, "biometric"));
        s.on("aasara", "Get_Migrated_Member_Data_Aasara", this::migrated);
        s.on("aasara", "InsertMigratedMemberData_Aasara", r -> verify(r, "migrated"));
        s.on("aasara", "Get_Member_Data_Aasara_Payment", this::payMembers);
        s.on("aasara", "Insert_Aasara_Payment_Confirmation_Ack", this::payAck);
        s.on("biometric", "getMemberDetailByShg", this::cheyuthaMembers);
        s.on("biometric", "insertCheyutha_Aasara_App_Details", this::cheyutha);
        s.on("entrepreneur", "get_vo_entrepreneur", r -> Seed.list("get_vo_details",
                Seed.select(Seed.where("vos", "CC_ID", r.param("cc_id")), "vo_id", "VO_ID", "vo_name", "VO_Name", "cc_id", "CC_ID")));
        s.on("entrepreneur", "get_shg_entrpreneur", r -> Seed.list("get_shg_details",
                Seed.select(Seed.where("shgs", "VO_ID", r.param("vo_id")), "shg_id", "SHG_ID", "shg_name", "SHG_Name")));
        s.on("entrepreneur", "get_member_entrepreneur", this::entrepreneurs);
        s.on("entrepreneur", "get_member_fund_details", r -> Seed.list("get_member_funds",
                Seed.select(Seed.where("cc_entrepreneurs", "member_id", r.param("member_id")), "fund_name", "fund_name")));
        s.on("entrepreneur", "get_member_details_entrepreneur", this::entrepreneur);
        s.on("entrepreneur", "insert_entrpreneur_details", this::visit);
    }

    // The cluster's VOs (of the mandal, when given); a VO's own id (a VOA signed in) gives that VO.
    private static String vos(String cluster, String mandal) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : Seed.rows("vos")) {
            if ((cluster.equals(v.optString("CC_ID")) || cluster.equals(v.optString("VO_ID"))) && (mandal.isEmpty() || mandal.equals(v.optString("Mandal_ID")))) rows.add(v);
        }
        return Seed.list("VOA_Data", Seed.select(rows, "District_ID", "District_ID", "District_Name", "District_Name",
                "Mandal_ID", "Mandal_ID", "Mandal_Name", "Mandal_Name", "Village_ID", "Village_ID", "Village_Name", "Village_Name",
                "VO_ID", "VO_ID", "VOA_Name", "VO_Name", "VOA_Mobile", "VOA_Mobile"));
    }

    // SHGs of a VO (of the mandal, when given), with the leader's name and Aadhaar.
    private static String shgs(String vo, String mandal) throws JSONException {
        JSONArray a = new JSONArray();
        JSONObject v = Seed.first("vos", "VO_ID", vo);
        for (JSONObject g : v == null || !mandal.isEmpty() && !mandal.equals(v.optString("Mandal_ID")) ? new ArrayList<JSONObject>() : Seed.where("shgs", "VO_ID", vo)) {
            JSONObject o = new JSONObject().put("SHG_ID", g.optString("SHG_ID")).put("SHG_Name", g.optString("SHG_Name")).put("Is_Eligible", "Y");
            for (JSONObject m : Seed.where("members", "SHG_ID", g.optString("SHG_ID"))) {
                if (Seed.first("cc_members", "Member_ID", m.optString("Member_ID"), "Leader", "Y") != null) {
                    o.put("SHG_Leader_Name", m.optString("Member_Name")).put("SHG_Aadhar", m.optString("Aadhar"));
                }
            }
            a.put(o);
        }
        return new JSONObject().put("SHG_Data", a).toString();
    }

    private static JSONObject verified(String base, String member) {
        return Seed.first("cc_verified", "Base", base, "Member_ID", member, "Is_Member_Available", "Y");
    }

    // The SHG's members to verify; a member verified present is EXISTING, with the bank details then given.
    private static String members(String shg, String base) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject m : Seed.where("members", "SHG_ID", shg)) {
            String id = m.optString("Member_ID");
            JSONObject c = Seed.first("cc_members", "Member_ID", id), v = verified(base, id);
            if (c == null) continue;
            String bank = v == null ? m.optString("Bank_Code") : v.optString("MEMBER_BANK_CODE");
            String ifsc = v == null ? m.optString("IFSC") : v.optString("MEMBER_BRANCH_CODE");
            JSONObject b = Seed.first("banks", "Bank_Code", bank), br = Seed.first("branches", "IFSC", ifsc);
            a.put(new JSONObject().put("Member_ID", id).put("Member_Name", m.optString("Member_Name"))
                    .put("Aadhar", m.optString("Aadhar")).put("Age", m.optString("Age")).put("Mobile", m.optString("Mobile"))
                    .put("Is_Eligible", "Y").put("Village_Name", village(m)).put("Bank", b == null ? "" : b.optString("Bank_Name"))
                    .put("IFSC", ifsc).put("Bank_code", bank).put("Branch_Name", br == null ? "" : br.optString("Branch_Name"))
                    .put("Account_no", v == null ? m.optString("Account_No") : v.optString("MEMBER_ACCOUNT_NO"))
                    .put("Status", c.optString("Leader")).put("Member_OS", c.optString("Member_OS"))
                    .put("MEM_EXISTED", v == null ? "NEW" : "EXISTING")
                    .put("Activity_CODE", c.optString("Activity_CODE")).put("SubActivity_CODE", c.optString("SubActivity_CODE")));
        }
        return new JSONObject().put("Member_Data", a).toString();
    }

    private static String village(JSONObject m) {
        JSONObject v = Seed.first("vos", "VO_ID", m.optString("VO_ID"));
        return v == null ? "" : v.optString("Village_Name");
    }

    private String allMembers(Req r) throws JSONException {
        return Seed.list("Member_Data", Seed.select(Seed.where("members", "SHG_ID", r.param("SHG_ID")),
                "Member_ID", "Member_ID", "Member_Name", "Member_Name", "Aadhar", "Aadhar"));
    }

    // "" (the empty JSON string) when the account may be used.
    private String account(Req r) {
        String acc = r.param("Accno"), id = r.param("MEMBER_ID");
        if (acc.isEmpty()) return "Please enter the account number";
        if (Seed.first("branches", "Bank_Code", r.param("BCODE"), "IFSC", r.param("IFSC")) == null) {
            return "IFSC " + r.param("IFSC") + " does not belong to the selected bank";
        }
        if (!id.isEmpty()) {
            for (JSONObject m : Seed.rows("members")) {
                if (acc.equals(m.optString("Account_No")) && !id.equals(m.optString("Member_ID"))) return "Account number already mapped to another member";
            }
            for (JSONObject v : Seed.rows("cc_verified")) {
                if (acc.equals(v.optString("MEMBER_ACCOUNT_NO")) && !id.equals(v.optString("Member_ID"))) return "Account number already mapped to another member";
            }
        }
        return "\"\"";
    }

    private static boolean given(JSONObject b, String... keys) {
        for (String k : keys) {
            if (b.optString(k).isEmpty()) return false;
        }
        return true;
    }

    // A member verified present (with bank and activity), not available (with a reason) or through the nominee.
    private String verify(Req r, String base) throws JSONException {
        JSONObject b = r.json();
        if (b == null || !given(b, "Cluster_id", "VO_ID", "SHG_ID", "Member_ID", "Mobile_Number")) return "Invalid request: member details missing";
        String id = b.optString("Member_ID"), reason = b.optString("Reason_ID");
        if (Seed.first("members", "Member_ID", id, "SHG_ID", b.optString("SHG_ID")) == null) return "Member not found in the SHG";
        if (verified(base, id) != null) return "Member already verified";
        if (!"Y".equals(b.optString("is_Biometric_Matched")) && !("migrated".equals(base) && reason.matches("[356]"))) {
            return "Biometric authentication is required";
        }
        boolean present = "Y".equals(b.optString("Is_Member_Available"));
        if (present && !given(b, "MEMBER_BANK_CODE", "MEMBER_BRANCH_CODE", "MEMBER_ACCOUNT_NO", "Activity_CODE", "SubActivity_CODE")) {
            return "Bank and activity details are required";
        }
        if ("N".equals(b.optString("Is_Member_Available")) && reason.isEmpty()) return "Reason is required";
        if ("2".equals(reason) && !"migrated".equals(base) && !given(b, "NOMINEE_Name", "NOMINEE_UID", "NOMINEE_ACCOUNT_NO", "NOMINEE_BRANCH_CODE", "Image")) {
            return "Nominee details are required";
        }
        JSONObject c = Seed.first("cc_members", "Member_ID", id);
        if (present && c != null) c.put("Activity_CODE", b.optString("Activity_CODE")).put("SubActivity_CODE", b.optString("SubActivity_CODE"));
        Seed.add("cc_verified", b.put("Base", base));
        return "Member Details Saved Successfully";
    }

    private String update(Req r, String base) throws JSONException {
        JSONObject b = r.json(), c = b == null ? null : Seed.first("cc_members", "Member_ID", b.optString("Member_ID"));
        if (c == null || !given(b, "Cluster_id", "SHG_ID")) return "Invalid request: member details missing";
        if (verified(base, b.optString("Member_ID")) == null) return "Member is not verified yet";
        if (Seed.first("cc_subactivities", "SubActivity_CODE", b.optString("SubActivity_CODE"), "Activity_CODE", b.optString("Activity_CODE")) == null) {
            return "Select a sub activity of the activity";
        }
        c.put("Activity_CODE", b.optString("Activity_CODE")).put("SubActivity_CODE", b.optString("SubActivity_CODE"));
        return "Activity Details Updated Successfully";
    }

    static String name(String table, String key, String value, String field) {
        JSONObject o = Seed.first(table, key, value);
        return o == null ? "" : o.optString(field);
    }

    private String migrated(Req r) throws JSONException {
        JSONObject m = Seed.first("members", "Aadhar", r.param("Aadhar_ID"));
        JSONObject g = m == null ? null : Seed.first("cc_migrated", "Member_ID", m.optString("Member_ID"));
        String no = g == null ? "No migrated member found with this Aadhaar number" : verified("migrated", g.optString("Member_ID")) != null ? "Member already verified" : null;
        if (no != null) return Seed.list("Member_Data", Collections.singletonList(new JSONObject().put("Status_Code", "100").put("Status", no)));
        JSONObject v = Seed.first("vos", "VO_ID", m.optString("VO_ID"));
        JSONObject o = new JSONObject(g.toString()).put("Village_ID", v.optString("Village_ID")).put("Village_Name", v.optString("Village_Name"))
                .put("Age", m.optString("Age")).put("VO_ID", m.optString("VO_ID")).put("SHG_ID", m.optString("SHG_ID"))
                .put("Member_Name", m.optString("Member_Name")).put("Mobile", m.optString("Mobile")).put("MEMBER_UID", m.optString("Aadhar"))
                .put("MEMBER_BANK_CODE", m.optString("Bank_Code")).put("Bank", name("banks", "Bank_Code", m.optString("Bank_Code"), "Bank_Name"))
                .put("MEMBER_BRANCH_CODE", m.optString("IFSC")).put("MEMBER_BRANCH_Name", name("branches", "IFSC", m.optString("IFSC"), "Branch_Name"))
                .put("MEMBER_ACCOUNT_NO", m.optString("Account_No")).put("cluster_id", v.optString("CC_ID"))
                .put("Activity_Name", name("cc_activities", "Activity_CODE", g.optString("Activity_CODE"), "Activity_NAME"))
                .put("SubActivity_Name", name("cc_subactivities", "SubActivity_CODE", g.optString("SubActivity_CODE"), "SubActivity_NAME"));
        return new JSONObject().put("Member_Data", new JSONArray().put(o)).toString();
    }

    // Members of the SHG whose Aasara payment is not confirmed yet.
    private String payMembers(Req r) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject m : Seed.where("members", "SHG_ID", r.param("SHG_ID"))) {
            JSONObject p = Seed.first("cc_payments", "Member_ID", m.optString("Member_ID"));
            JSONObject v = Seed.first("vos", "VO_ID", m.optString("VO_ID"), "Mandal_ID", r.param("Mandal_ID"));
            if (p == null || v == null || p.has("Confirmed")) continue;
            a.put(new JSONObject(p.toString()).put("Member_Name", m.optString("Member_Name")).put("Aadhar", m.optString("Aadhar"))
                    .put("Mobile", m.optString("Mobile")).put("Village_ID", v.optString("Village_ID")).put("Village_Name", v.optString("Village_Name"))
                    .put("Account_no", m.optString("Account_No")).put("Status", name("cc_members", "Member_ID", m.optString("Member_ID"), "Leader")));
        }
        return new JSONObject().put("Member_Payment", a).toString();
    }

    private String payAck(Req r) throws JSONException {
        JSONObject b = r.json();
        if (b == null || !given(b, "Cluster_id", "VO_ID", "SHG_ID", "Member_ID", "EKYCDoneby")) return "Invalid request: member details missing";
        if (!given(b, "Image", "Image_Ack")) return "Both photos are required";
        if (!"Y".equals(b.optString("Is_Biometric_Matched"))) return "Biometric authentication is required";
        JSONObject p = Seed.first("cc_payments", "Member_ID", b.optString("Member_ID"));
        if (p == null || Seed.first("members", "Member_ID", b.optString("Member_ID"), "SHG_ID", b.optString("SHG_ID")) == null) return "No Aasara payment found for this member";
        if (p.has("Confirmed")) return "Payment already confirmed for this member";
        p.put("Confirmed", b.put("Image", "").put("Image_Ack", ""));
        return "Payment Confirmation Saved Successfully";
    }

    private String cheyuthaMembers(Req r) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject m : Seed.where("members", "SHG_ID", r.param("shg_id"))) {
            JSONObject c = Seed.first("cc_members", "Member_ID", m.optString("Member_ID"));
            if (c == null) continue;
            a.put(new JSONObject().put("shg_id", m.optString("SHG_ID")).put("member_id", m.optString("Member_ID"))
                    .put("member_name", m.optString("Member_Name")).put("livelihood_value", c.optString("Activity_CODE"))
                    .put("subactivity_id", c.optString("SubActivity_CODE"))
                    .put("activity_name", name("cc_activities", "Activity_CODE", c.optString("Activity_CODE"), "Activity_NAME"))
                    .put("sub_activity_name", name("cc_subactivities", "SubActivity_CODE", c.optString("SubActivity_CODE"), "SubActivity_NAME"))
                    .put("cheyutha_aasara_eligibility", c.optString("Eligibility")));
        }
        return new JSONObject().put("getMemberDetails", a).toString();
    }

    // A monthly livelihood survey: one per member and month; the surveyed activity becomes the member's.
    private String cheyutha(Req r) throws JSONException {
        JSONObject b = r.json(), c = b == null ? null : Seed.first("cc_members", "Member_ID", b.optString("member_id"));
        if (c == null || !given(b, "vo_id", "shg_id", "livelihood_activity_id", "subactivity_id", "availed_monthly_loan_amount",
                "sales_production_generated_count", "income_generated_monthly", "surveyed_year_month", "created_by", "type_of_loan_amount")) {
            return "Please send all the survey details";
        }
        String month = b.optString("surveyed_year_month");
        if (Seed.first("cc_cheyutha", "member_id", b.optString("member_id"), "surveyed_year_month", month) != null) {
            return "Survey already submitted for this member for " + month;
        }
        Seed.add("cc_cheyutha", b);
        c.put("Activity_CODE", b.optString("livelihood_activity_id")).put("SubActivity_CODE", b.optString("subactivity_id"));
        return "Survey Details Saved Successfully";
    }

    private String entrepreneurs(Req r) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject m : Seed.where("members", "SHG_ID", r.param("shg_id"))) {
            JSONObject e = Seed.first("cc_entrepreneurs", "member_id", m.optString("Member_ID"));
            if (e != null) a.put(new JSONObject().put("member_id", m.optString("Member_ID")).put("member_name", m.optString("Member_Name"))
                    .put("mcp_id", e.optString("mcp_id")).put("fund_name", e.optString("fund_name")));
        }
        return new JSONObject().put("get_member_details", a).toString();
    }

    // The entrepreneur's record: the last reported month and the stock carried over from it.
    private String entrepreneur(Req r) throws JSONException {
        JSONObject e = Seed.first("cc_entrepreneurs", "member_id", r.param("member_id"), "mcp_id", r.param("mcp_id"), "fund_name", r.param("fund_name"));
        if (e == null) return new JSONObject().put("msg", "No entrepreneur details found").toString();
        return new JSONObject().put("member_details", new JSONArray().put(e)).toString();
    }

    private String visit(Req r) throws JSONException {
        JSONObject b = r.json(), e = b == null ? null : Seed.first("cc_entrepreneurs", "member_id", b.optString("member_id"),
                "mcp_id", b.optString("mcp_id"), "fund_name", b.optString("fund_name"));
        if (e == null) return "Entrepreneur details not found";
        if (!given(b, "vo_id", "shg_id", "date_of_visit_by_cc", "activity_status", "year", "month", "created_by", "activity_photo")) {
            return "Please send all the details";
        }
        int month = Integer.parseInt(b.optString("month")), last = e.optString("month").isEmpty() ? -1 : e.getInt("month");
        if (month < 1 || month > 12 || last >= 0 && month != last + 1) return "Details already saved for this month";
        e.put("month", String.valueOf(month % 12)).put("activity_status", b.optString("activity_status"))
                .put("loan_repay_status", b.optString("loan_repayment_status")).put("loan_repay_amount", b.optString("monthly_repay_loan_amount"));
        if (!b.optString("grounded_date").isEmpty()) e.put("grounded_date", b.optString("grounded_date"));
        if (!b.optString("closing_stock_qty").isEmpty()) {
            e.put("opening_stock_qty", b.optString("closing_stock_qty")).put("opening_stock_value", b.optString("closing_stock_value"));
        }
        Seed.add("cc_entrepreneur_visits", b.put("activity_photo", ""));
        return "Details saved Successfully";
    }
}
