// Part of the replacement for the remote server: the CIF loan methods (request, verification, repayments, loan details).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class LoanMethods {

    private static final String B = "biometric", LOANS = "cif_loans", PAID = "cif_repayments";

    void register(FieldServer s) {
        for (String m : new String[]{"Get_CIF_NEW_LOAN_Master_Data", "Get_VOA_MASTER_DATA"}) s.on(B, m, r -> masters());
        for (String m : new String[]{"GET_CIF_NEW_LOAN_VO_DATA", "Get_Repayment_VO_Data", "Get_VOA_VO_Data", "Get_CIF_VO_Master_Data"}) {
            s.on(B, m, r -> Seed.list("VOA_Data", voaData(r)));
        }
        for (String m : new String[]{"GET_CIF_NEW_LOAN_SHG_DATA", "Get_Repayment_SHG_Data", "Get_VOA_SHG_Data", "Get_SHG_MCP_Data"}) {
            s.on(B, m, r -> Seed.list("SHG_Data", shgData(r.param("VO_ID"))));
        }
        for (String m : new String[]{"GET_CIF_NEW_LOAN_MEMBER_DATA", "Get_Repayment_Member_Data", "Get_VOA_Member_Data", "Get_CIF_Member_Data"}) {
            s.on(B, m, r -> Seed.list("Member_Data", memberData(Seed.where("members", "VO_ID", r.param("VO_ID"), "SHG_ID", r.param("SHG_ID")))));
        }
        s.on(B, "Insert_CIF_New_Loan_Data", r -> request(r, "Aadhar"));
        s.on(B, "Insert_New_Loan_Request", r -> request(r, "mem_uid"));
        // Older request screen: the member's planned loan; the request carries no Aadhaar.
        s.on(B, "Get_CIF_Activities_Data", this::plans);
        s.on(B, "Insert_CIF_Loan_Data", r -> request(r, "Member_Biometric"));
        // Verification: the VOs, SHGs and members with a requested loan ("R"); the answers ground it ("V") or not ("N").
        s.on(B, "GET_VOS_CIF_NEW_LOAN_BIOMETRIC", r -> Seed.list("VO_Data", Seed.select(vosWith(r, "R"), "VO_ID", "VO_ID", "VO_NAME", "VO_Name")));
        s.on(B, "GET_SHGS_CIF_NEW_LOAN_BIOMETRIC", r -> Seed.list("SHG_Data", Seed.select(shgsWith(r, "R"), "SHG_ID", "SHG_ID", "SHG_NAME", "SHG_Name")));
        s.on(B, "GET_MEMBERS_CIF_NEW_LOAN_BIOMETRIC", r -> Seed.list("MEMBER_Data", Seed.select(membersWith(r, "R"), "MEMBER_ID", "Member_ID", "MEMBER_NAME", "Member_Name")));
        s.on(B, "GET_MEMBER_LOANS_CIF_NEW_LOAN_BIOMETRIC", r -> Seed.list("MEMBER_LOAN_Data", view(Seed.where(LOANS, "Member_ID", r.param("MEMBER_ID"), "Status", "R"),
                "MEMBER_ID", "Member_ID", "MEMBER_NAME", "Member_Name", "Project_Type", "Project", "Activity_Name", "Activity", "SubActivity_Name", "Purpose",
                "Loan_Amount", "Loan_Amount", "MCP_CC_ID", "MCP_CC_ID", "MCP_APM_ID", "MCP_APM_ID", "Member_Aadhar_ID", "Aadhar",
                "NO_OF_INSTALLMENTS", "Installments", "RATE_OF_INTEREST", "Rate", "GROUNDED_DATE", "Request_Date")));
        s.on(B, "UP_BIOMETRIC_CIF_New_Loan_Data_Member_Loan", this::verify);
        // Repayment: members with a grounded loan ("V"); element 0 is the loan repaid.
        s.on(B, "GET_VOS_CIF_NEW_LOAN_REPAYMENT", r -> Seed.list("VO_Repayment_Data", Seed.select(vosWith(r, "V"), "VO_ID", "VO_ID", "VO_NAME", "VO_Name")));
        s.on(B, "GET_SHGS_CIF_NEW_LOAN_REPAYMENT", r -> Seed.list("SHG_Repayment_Data", Seed.select(shgsWith(r, "V"), "SHG_ID", "SHG_ID", "SHG_NAME", "SHG_Name")));
        s.on(B, "GET_MEMBERS_CIF_NEW_LOAN_REPAYMENT", r -> Seed.list("MEMBER_Repayment_Data", Seed.select(membersWith(r, "V"), "MEMBER_ID", "Member_ID", "MEMBER_NAME", "Member_Name")));
        s.on(B, "GET_MEMBER_LOANS_CIF_NEW_LOAN_REPAYMENT", r -> Seed.list("MEMBER_LOAN_Repayment_Data", view(Seed.where(LOANS, "Member_ID", r.param("MEMBER_ID"), "Status", "V"),
                "MEMBER_ID", "Member_ID", "MEMBER_NAME", "Member_Name", "Total_Amount", "Loan_Amount", "Total_Interest", "Total_Interest",
                "Loan_Balance_Amount", "Balance_Amount", "Loan_Balance_Interest", "Balance_Interest", "Current_Installment_Amount", "EMI",
                "Current_Installment_Interest", "EMI_Interest", "Grounded_Loan_Date", "Grounded_Date", "MCP_CC_ID", "MCP_CC_ID", "MCP_APM_ID", "MCP_APM_ID",
                "INSTALLMENT_NO", "INSTALLMENT_NO", "INSTALLMENT_Date", "INSTALLMENT_Date")));
        s.on(B, "UP_REPAYMENT_CIF_New_Loan_Data_Member_Loan", this::repay);
        s.on(B, "Get_Loan_Repayment_Data", r -> Seed.list("Member_Repayment_Data", view(Seed.where(LOANS, "Member_ID", r.param("MEMBER_ID"), "Status", "V"),
                "Member_ID", "Member_ID", "Project_ID", "Project_Type_ID", "Loan_Type", "Project", "Loan_Account_No", "Loan_ID", "Loan_Amount", "Loan_Amount",
                "Installments", "Installments", "Outstanding", "Balance_Amount", "Emi_Amount", "EMI", "Activity_ID", "Activity_ID", "Activity_Description", "Activity")));
        s.on(B, "Insert_Loan_Repayment", this::repayOld);
        // VO to Mandal Samakhya: the members' repayments of a month not yet remitted.
        s.on(B, "GET_VOS_CIF_NEW_LOAN_VO_MS_REPAYMENT", r -> Seed.list("VO_Details_Repayment_Data_VO_MS", Seed.select(
                Seed.where("vos", "District_ID", r.param("District_ID"), "Mandal_ID", r.param("Mandal_ID")), "VO_ID", "VO_ID", "VO_NAME", "VO_Name")));
        s.on(B, "GET_YEARS_CIF_NEW_LOAN_VO_MS_REPAYMENT", this::years);
        s.on(B, "GET_CIF_VO_TOTAL_REPAYMENT_AMNT_MEMBERS", this::monthTotals);
        s.on(B, "GET_VO_YEAR_LOANS_CIF_NEW_LOAN_VO_MS_REPAYMENT", r -> Seed.list("LOAN_YEAR_MONTH_Details_Repayment_Data_VO_MS", Seed.select(
                month(r.param("VO_ID"), r.param("YEAR"), r.param("MONTH"), "N"), "VO_ID", "VO_ID", "MCP_CC_ID", "MCP_CC_ID", "MCP_APM_ID", "MCP_APM_ID",
                "Paid_Amount", "Paid_Amount", "Paid_Interest", "Paid_Interest", "Paid_Total_Amount", "Paid_Total_Amount")));
        s.on(B, "UP_VO_MS_REPAYMENT_CIF_New_Loan_Data_Member_Loan_VO_WISE", this::remit);
        // Loan details: Streenidhi, bank linkage (the SHG's loans) and the CIF loans of a member.
        s.on(B, "Get_Member_Loan_Data", r -> Seed.list("Member_Loan_Data", memberLoans(r.param("MEMBER_ID"))));
        s.on("streenidhi", "GetStreenidhi_MemberLoansV2", this::streenidhi);
        s.on("banklinkage", "BL_MemberLoanDetailForMbk", this::bankLinkage);
        // Older verification screen: the members with a requested loan, then the requested loans of the one chosen.
        s.on(B, "Get_CIF_Verification_Member_Data", r -> Seed.list("Member_Data", Seed.select(membersWith(r, "R"), "Member_ID", "Member_ID", "Member_Name", "Member_Name")));
        s.on(B, "Get_CIF_LOAN_VERIFICATION_Data", this::oldVerificationLoans);
        s.on(B, "Insert_CIF_Loan_Verification_Data", this::oldVerify);
    }

    private static String masters() throws JSONException {
        return new JSONObject().put("Master_Data", new JSONObject().put("CIF_Project_Type", new JSONArray(Seed.rows("cif_projects")))
                .put("CIF_Loan_Purpose", new JSONArray(Seed.rows("cif_purposes"))).put("CIF_Activity", new JSONArray(Seed.rows("cif_activities")))).toString();
    }

    private static List<JSONObject> voaData(Req r) throws JSONException {
        List<JSONObject> out = Seed.select(Seed.where("vos", "District_ID", r.param("District_ID"), "Mandal_ID", r.param("Mandal_ID")),
                "District_ID", "District_ID", "District_Name", "District_Name", "Mandal_ID", "Mandal_ID", "Mandal_Name", "Mandal_Name", "Village_ID", "Village_ID",
                "Village_Name", "Village_Name", "VO_ID", "VO_ID", "VOA_Name", "VO_Name", "VOA_Mobile", "VOA_Mobile");
        for (JSONObject o : out) o.put("Designation", "VOA").put("VO_CIF_Loan_Amount", total("VO_ID", o.optString("VO_ID")));
        return out;
    }

    private static List<JSONObject> shgData(String vo) throws JSONException {
        List<JSONObject> out = Seed.select(Seed.where("shgs", "VO_ID", vo), "SHG_ID", "SHG_ID", "SHG_Name", "SHG_Name");
        for (JSONObject o : out) {
            JSONObject g = Seed.first("shg_grading", "SHG_ID", o.optString("SHG_ID"));
            o.put("Is_Eligible", g != null && "AB".contains(g.optString("Grade", "-")) ? "Y" : "N")
                    .put("mem_count", String.valueOf(Seed.where("members", "SHG_ID", o.optString("SHG_ID")).size()))
                    .put("loan_amount", total("SHG_ID", o.optString("SHG_ID")));
        }
        return out;
    }

    // Members of 18 to 60 years may take a loan.
    private static List<JSONObject> memberData(List<JSONObject> members) throws JSONException {
        List<JSONObject> out = Seed.select(members, "Member_ID", "Member_ID", "Member_Name", "Member_Name", "Aadhar", "Aadhar", "Age", "Age", "Mobile", "Mobile");
        for (JSONObject o : out) {
            int age = Integer.parseInt(o.optString("Age"));
            o.put("Is_Eligible", age >= 18 && age <= 60 ? "Y" : "N").put("Status", "").put("Status_Code", "200");
        }
        return out;
    }

    // The CIF loans (requested or grounded) of a VO or SHG, for the limits the request screen checks.
    private static String total(String key, String id) {
        double sum = 0;
        for (JSONObject l : Seed.where(LOANS, key, id)) {
            if ("RV".contains(l.optString("Status"))) sum += num(l, "Loan_Amount");
        }
        return fmt(sum);
    }

    private static boolean has(String key, String id, String status) {
        return !Seed.where(LOANS, key, id, "Status", status).isEmpty();
    }

    private static List<JSONObject> vosWith(Req r, String status) {
        return filter(Seed.where("vos", "District_ID", r.param("District_ID"), "Mandal_ID", r.param("Mandal_ID")), v -> has("VO_ID", v.optString("VO_ID"), status));
    }

    private static List<JSONObject> shgsWith(Req r, String status) {
        return filter(Seed.where("shgs", "VO_ID", r.param("VO_ID")), g -> has("SHG_ID", g.optString("SHG_ID"), status));
    }

    private static List<JSONObject> membersWith(Req r, String status) {
        return filter(Seed.where("members", "VO_ID", r.param("VO_ID"), "SHG_ID", r.param("SHG_ID")), m -> has("Member_ID", m.optString("Member_ID"), status));
    }

    private static List<JSONObject> filter(List<JSONObject> rows, Predicate<JSONObject> p) {
        return rows.stream().filter(p).collect(Collectors.toList());
    }

    // Loans with the names, descriptions and figures derived from the record, then renamed (out, in pairs).
    private static List<JSONObject> view(List<JSONObject> loans, String... outIn) throws JSONException {
        List<JSONObject> full = new ArrayList<>();
        for (JSONObject l : loans) {
            JSONObject m = Seed.first("members", "Member_ID", l.optString("Member_ID"));
            JSONObject vo = Seed.first("vos", "VO_ID", l.optString("VO_ID"));
            JSONObject apm = Seed.first("users", "Role", "APM", "Mandal_ID", vo.optString("Mandal_ID"));
            double amount = num(l, "Loan_Amount"), n = num(l, "Installments");
            full.add(new JSONObject(l.toString()).put("Member_Name", m.optString("Member_Name")).put("Aadhar", m.optString("Aadhar"))
                    .put("Project", name("cif_projects", "Project_Type_ID", l, "Project_Type_Description"))
                    .put("Activity", name("cif_activities", "Activity_ID", l, "Activity_Description"))
                    .put("Purpose", name("cif_purposes", "Loan_Purpose_ID", l, "Loan_Purpose_Description"))
                    .put("MCP_CC_ID", vo.optString("CC_ID")).put("MCP_APM_ID", apm == null ? "" : apm.optString("Cluster_Id")).put("Rate", "12")
                    .put("Total_Interest", fmt(amount * n / 100)).put("EMI", l.optString("EMI_Amount", fmt(Math.ceil(amount / n)))).put("EMI_Interest", fmt(num(l, "Balance_Amount") / 100)));
        }
        return Seed.select(full, outIn);
    }

    private static String name(String table, String key, JSONObject l, String field) {
        JSONObject o = Seed.first(table, key, l.optString(key));
        return o == null ? "" : o.optString(field);
    }

    // proof: the member's Aadhaar under that name, or the older screen's biometric flag "Member_Biometric" ("Y").
    private String request(Req r, String proof) throws JSONException {
        for (String k : new String[]{"VO_ID", "SHG_ID", "Member_ID", "Activity_ID", "Loan_Purpose_ID", "Loan_Amount", proof}) {
            if (r.param(k).isEmpty()) return "Loan request not saved: " + k + " missing";
        }
        JSONObject m = Seed.first("members", "Member_ID", r.param("Member_ID"), "SHG_ID", r.param("SHG_ID"), "VO_ID", r.param("VO_ID"));
        if (m == null || !r.param(proof).equals(proof.equals("Member_Biometric") ? "Y" : m.optString("Aadhar"))) return "Loan request not saved: member details do not match";
        double amount = Double.parseDouble(r.param("Loan_Amount")), n = r.param("Installments").isEmpty() ? 24 : Double.parseDouble(r.param("Installments"));
        String id = String.format("L%04d", Seed.rows(LOANS).size() + 1);
        Seed.add(LOANS, new JSONObject().put("Loan_ID", id).put("VO_ID", r.param("VO_ID")).put("SHG_ID", r.param("SHG_ID")).put("Member_ID", r.param("Member_ID"))
                .put("Project_Type_ID", r.param("Project_Type_ID").isEmpty() ? "1" : r.param("Project_Type_ID")).put("Activity_ID", r.param("Activity_ID"))
                .put("Loan_Purpose_ID", r.param("Loan_Purpose_ID")).put("Loan_Amount", r.param("Loan_Amount")).put("Installments", fmt(n)).put("Status", "R")
                .put("Request_Date", today("yyyy-MM-dd")).put("Balance_Amount", r.param("Loan_Amount")).put("Balance_Interest", fmt(amount * n / 100))
                .put("INSTALLMENT_NO", "0").put("INSTALLMENT_Date", "").put("RRN", r.param("RRN")));
        return "Loan Request " + id + " Saved Successfully";
    }

    private String plans(Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : Seed.where("cif_plans", "Member_ID", r.param("Member_ID"))) {
            out.add(new JSONObject().put("Member_ID", p.optString("Member_ID")).put("MAJOR_ACTIVITY", name("cif_activities", "Activity_ID", p, "Activity_Description"))
                    .put("SUB_ACTIVITY", name("cif_purposes", "Loan_Purpose_ID", p, "Loan_Purpose_Description")).put("Loan_Amount", p.optString("Loan_Amount")));
        }
        return Seed.list("Member_Data", out);
    }

    private String verify(Req r) throws JSONException {
        String[] answers = {"Loan_With_Interest", "Loan_Amount_Applied", "Loan_Repayment_Aware", "Loan_With_Purpose"};
        JSONObject l = Seed.first(LOANS, "Member_ID", r.param("MEMBER_ID"), "Status", "R");
        if (l == null) return "No loan request pending verification for this member";
        boolean confirmed = "Y".equals(r.param("MEMBER_BIOMETRIC_CONFIRMATION_APM_APPROVED"));
        for (String a : answers) {
            if (r.param(a).isEmpty()) return "Verification not saved: " + a + " missing";
            confirmed &= "Y".equals(r.param(a));
            l.put(a, r.param(a));
        }
        return ground(l, confirmed);
    }

    // Grounds a verified loan, or marks it not confirmed by the member.
    private static String ground(JSONObject l, boolean confirmed) throws JSONException {
        l.put("Status", confirmed ? "V" : "N").put("Grounded_Date", confirmed ? today("dd-MM-yyyy") : "");
        return "Loan Verification Saved Successfully" + (confirmed ? ", loan grounded" : ", loan not confirmed by the member");
    }

    private String repay(Req r) throws JSONException {
        for (String k : new String[]{"MEMBER_ID", "Paid_Amount", "Paid_Interest", "Paid_Total_Amount", "INSTALLMENT_NO", "LOAN_REPAYMENT_DATE"}) {
            if (r.param(k).isEmpty()) return "Repayment not saved: " + k + " missing";
        }
        JSONObject l = Seed.first(LOANS, "Member_ID", r.param("MEMBER_ID"), "Status", "V");
        if (l == null) return "No grounded loan for this member";
        int next = Integer.parseInt(l.optString("INSTALLMENT_NO")) + 1;
        if (!r.param("INSTALLMENT_NO").equals(String.valueOf(next))) return "Installment number must be " + next;
        paid(l, Double.parseDouble(r.param("Paid_Amount")), Double.parseDouble(r.param("Paid_Interest")), r.param("LOAN_REPAYMENT_DATE"));
        JSONObject v = view(Collections.singletonList(l), "MCP_CC_ID", "MCP_CC_ID", "MCP_APM_ID", "MCP_APM_ID").get(0);
        Seed.add(PAID, v.put("VO_ID", l.optString("VO_ID")).put("SHG_ID", l.optString("SHG_ID")).put("Member_ID", l.optString("Member_ID"))
                .put("Paid_Amount", r.param("Paid_Amount")).put("Paid_Interest", r.param("Paid_Interest")).put("Paid_Total_Amount", r.param("Paid_Total_Amount"))
                .put("INSTALLMENT_NO", String.valueOf(next)).put("Repayment_Date", r.param("LOAN_REPAYMENT_DATE")).put("Remitted", "N"));
        return "Loan Repayment Details Saved Successfully";
    }

    private static void paid(JSONObject l, double amount, double interest, String date) throws JSONException {
        double balance = num(l, "Balance_Amount") - amount;
        l.put("Balance_Amount", fmt(balance)).put("Balance_Interest", fmt(Math.max(0, num(l, "Balance_Interest") - interest)))
                .put("INSTALLMENT_NO", String.valueOf(Integer.parseInt(l.optString("INSTALLMENT_NO")) + 1))
                .put("INSTALLMENT_Date", date + " " + today("HH:mm:ss")).put("Status", balance > 0 ? "V" : "C");
    }

    // Older repayment screen: Online repays the member's grounded loan, Offline records a loan taken outside the app and its repayment.
    private String repayOld(Req r) throws JSONException {
        for (String k : new String[]{"VO_ID", "SHG_ID", "Member_ID", "mem_uid", "Loan_Amount", "Repayment_Amount", "Loan_Outstanding"}) {
            if (r.param(k).isEmpty()) return "Repayment not saved: " + k + " missing";
        }
        double repaid = Double.parseDouble(r.param("Repayment_Amount"));
        String date = today("dd-MM-yyyy");
        if ("Offline".equals(r.param("Loan_Disbursed"))) {
            Seed.add(LOANS, new JSONObject().put("Loan_ID", String.format("L%04d", Seed.rows(LOANS).size() + 1)).put("VO_ID", r.param("VO_ID"))
                    .put("SHG_ID", r.param("SHG_ID")).put("Member_ID", r.param("Member_ID")).put("Project_Type_ID", r.param("Project_Type_ID"))
                    .put("Activity_ID", r.param("Activity_ID")).put("Loan_Purpose_ID", r.param("Loan_Purpose_ID")).put("Loan_Amount", r.param("Loan_Amount"))
                    .put("Installments", r.param("Installments")).put("EMI_Amount", r.param("EMI_Amount")).put("Status", "V").put("Grounded_Date", r.param("Loan_Date"))
                    .put("Balance_Amount", r.param("Loan_Outstanding"))
                    .put("Balance_Interest", fmt(Double.parseDouble(r.param("Loan_Outstanding")) * num(r.json(), "Installments") / 100)).put("INSTALLMENT_NO", "0").put("INSTALLMENT_Date", ""));
            paid(Seed.rows(LOANS).get(Seed.rows(LOANS).size() - 1), repaid, 0, date);
        } else {
            JSONObject l = Seed.first(LOANS, "Member_ID", r.param("Member_ID"), "Status", "V");
            if (l == null) return "No grounded loan for this member";
            paid(l, repaid, 0, date);
        }
        return "Loan Repayment Saved Successfully";
    }

    private String years(Req r) throws JSONException {
        TreeSet<String> years = new TreeSet<>();
        for (JSONObject p : Seed.where(PAID, "VO_ID", r.param("VO_ID"))) years.add(p.optString("Repayment_Date").substring(6));
        List<JSONObject> out = new ArrayList<>();
        for (String y : years) out.add(new JSONObject().put("YEAR", y));
        return Seed.list("YEAR_Details_Repayment_Data_VO_MS", out);
    }

    // The repayments of a VO in a month (month "1" or "01"), remitted "Y", "N", or either for "".
    private static List<JSONObject> month(String vo, String year, String month, String remitted) {
        return filter(Seed.where(PAID, "VO_ID", vo), p -> p.optString("Repayment_Date").endsWith("-" + year) && !month.isEmpty()
                && Integer.parseInt(p.optString("Repayment_Date").substring(3, 5)) == Integer.parseInt(month)
                && (remitted.isEmpty() || remitted.equals(p.optString("Remitted"))));
    }

    private String monthTotals(Req r) throws JSONException {
        List<JSONObject> paid = month(r.param("VO_ID"), r.param("year"), r.param("month"), "");
        double sum = 0;
        for (JSONObject p : paid) sum += num(p, "Paid_Total_Amount");
        return Seed.list("VO_TOTAL_REPAYMENT_AMNT_MEMBERS", Collections.singletonList(new JSONObject()
                .put("shg_count", String.valueOf(paid.stream().map(p -> p.optString("SHG_ID")).distinct().count()))
                .put("member_count", String.valueOf(paid.stream().map(p -> p.optString("Member_ID")).distinct().count()))
                .put("total_amount", fmt(sum))));
    }

    private String remit(Req r) throws JSONException {
        JSONObject body = r.json();
        JSONArray rows = body == null ? null : body.optJSONArray("cif_New_Loan_VO_MS_Repayment_YEAR_MONTH_LOAN_DETAILS_INDIVIDUAL");
        if (rows == null || rows.length() == 0) return "No repayments to remit for this month";
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.getJSONObject(i);
            if (o.optString("Repayment_Date").isEmpty()) return "Remittance not saved: Repayment_Date missing";
            if (o.optString("CHEQUEE_NO").isEmpty() && o.optString("TRANSACTION_ID").isEmpty()) {
                return "Remittance not saved: enter a 6 digit cheque number or a 12 digit transaction id";
            }
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.getJSONObject(i);
            for (JSONObject p : month(o.optString("VO_ID"), o.optString("YEAR_DATA"), o.optString("MONTH_DATA"), "N")) {
                if (p.optString("MCP_CC_ID").equals(o.optString("MCP_CC_ID")) && p.optString("Paid_Total_Amount").equals(o.optString("Paid_Total_Amount"))) {
                    p.put("Remitted", "Y");
                    break;
                }
            }
            Seed.add("vo_ms_repayments", new JSONObject(o.toString()).put("District_ID", body.optString("District_ID")));
        }
        return "Repayment Details Saved Successfully";
    }

    private static List<JSONObject> memberLoans(String member) throws JSONException {
        List<JSONObject> out = view(filter(Seed.where(LOANS, "Member_ID", member), l -> "RV".contains(l.optString("Status"))),
                "Loan_Type", "Activity", "Loan_Amount", "Loan_Amount", "Outstanding", "Balance_Amount", "EMI_Amount", "EMI", "Activity_ID", "Activity_ID", "Status", "Status");
        for (JSONObject o : out) {
            o.put("loan_code", "CIF").put("Loan_Type", "CIF " + o.optString("Loan_Type") + ("R".equals(o.remove("Status")) ? " (requested)" : ""))
                    .put("Activity_ID", String.valueOf(Integer.parseInt(o.optString("Activity_ID"))));
        }
        return out;
    }

    private String streenidhi(Req r) throws JSONException {
        JSONObject m = Seed.first("members", "Member_ID", r.param("MemberID"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : Seed.where("sn_loans", "MemberID", r.param("MemberID"))) {
            out.add(new JSONObject(l.toString()).put("MemberName", m.optString("Member_Name")).put("SHGName", name("shgs", "SHG_ID", m, "SHG_Name")));
        }
        return Seed.list("MemberLoans", out);
    }

    private String bankLinkage(Req r) throws JSONException {
        JSONObject m = Seed.first("members", "Member_ID", r.param("member_id"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : m == null ? new ArrayList<JSONObject>() : Seed.where("bl_loans", "SHG_ID", m.optString("SHG_ID"))) {
            out.add(new JSONObject(l.toString()).put("member_id", m.optString("Member_ID")).put("member_name", m.optString("Member_Name"))
                    .put("shg_name", name("shgs", "SHG_ID", m, "SHG_Name")));
        }
        return Seed.list("member_loan_details", out);
    }

    private String oldVerificationLoans(Req r) throws JSONException {
        List<JSONObject> out = view(Seed.where(LOANS, "Member_ID", r.param("MEMBER_ID"), "Status", "R"), "VO_ID", "VO_ID", "SHG_ID", "SHG_ID", "Member_ID", "Member_ID", "Project_ID", "Project_Type_ID",
                "Project_Description", "Project", "Loan_Purpose_ID", "Loan_Purpose_ID", "Loan_Purpose_Description", "Purpose", "Activity_ID", "Activity_ID",
                "Activity_Description", "Activity", "Loan_Amount", "Loan_Amount", "Installments", "Installments", "Aadhar", "Aadhar");
        for (JSONObject o : out) o.put("Approval_Status", "1").put("Member_Biometric", "Y");
        return Seed.list("Member_Loan_Data", out);
    }

    private String oldVerify(Req r) throws JSONException {
        JSONObject l = Seed.first(LOANS, "Member_ID", r.param("Member_ID"), "Status", "R");
        if (l == null) return "No loan request pending verification for this member";
        boolean confirmed = true;
        for (String a : new String[]{"LOAN_WITH_OWN_INTEREST", "LOAN_AMOUNT_CREDITED_SHG_ACCOUNT", "RECEIVE_AMOUNT_FROM_SHG", "AWARE_OF_REPAYMENT_PROCESS"}) {
            confirmed &= "Yes".equals(r.param(a));
        }
        return ground(l, confirmed);
    }

    private static double num(JSONObject o, String key) {
        return Double.parseDouble(o.optString(key, "0").isEmpty() ? "0" : o.optString(key, "0"));
    }

    private static String fmt(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
