// Part of the replacement for the remote server: the APM role's methods (Aasara member approval, Abhaya Hastam UID and pension verification).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ApmMethods {

    void register(FieldServer s) {
        s.on("biometric", "Get_VO_Data_Aasara_APM", r -> Seed.list("VOA_Data", Seed.select(Seed.where("vos",
                "District_ID", r.param("District_ID"), "Mandal_ID", r.param("Mandal_ID")), "District_ID", "District_ID",
                "District_Name", "District_Name", "Mandal_ID", "Mandal_ID", "Mandal_Name", "Mandal_Name", "Village_ID", "Village_ID",
                "Village_Name", "Village_Name", "VO_ID", "VO_ID", "VOA_Name", "VO_Name", "VOA_Mobile", "VOA_Mobile")));
        s.on("biometric", "Get_SHG_Data_Aasara", r -> Seed.list("SHG_Data", Seed.select(
                Seed.first("vos", "VO_ID", r.param("VO_ID"), "Mandal_ID", r.param("Mandal_ID")) == null ? new ArrayList<>()
                        : Seed.where("shgs", "VO_ID", r.param("VO_ID")), "SHG_ID", "SHG_ID", "SHG_Name", "SHG_Name",
                "Is_Eligible", "Is_Eligible", "SHG_Leader_Name", "SHG_Leader_Name", "SHG_Aadhar", "SHG_Aadhar")));
        s.on("biometric", "Get_Member_Data_Aasara_APM", this::aasaraMembers);
        s.on("biometric", "UpdateBiomtricMemberData_Aasara_APM", this::aasaraUpdate);
        s.on("abhayahastam", "getVosByCC_Abhayahastam", this::hastamVos);
        s.on("abhayahastam", "getRejectionRemarksMaster", r -> Seed.list("RejectionRemarksMaster", Seed.rows("rejection_remarks")));
        s.on("abhayahastam", "getMemberMasterDataForAPM", r -> Seed.list("MemberMaster", hastamMembers(r.seg(0))));
        s.on("abhayahastam", "rejectUIDVerification", this::rejectUid);
        s.on("abhayahastam", "getSSPTypeMaster", r -> Seed.list("SSPTypeMaster", Seed.rows("ssp_types")));
        s.on("abhayahastam", "getPanchayatMaster", r -> Seed.list("PanchayatData", Seed.select(Seed.where("panchayats",
                "District_ID", r.seg(0), "Mandal_ID", r.seg(1)), "panchayat_id", "panchayat_id", "panchayat_name", "panchayat_name")));
        s.on("abhayahastam", "getVillageByPanchayat", r -> Seed.list("VillageData", Seed.select(Seed.first("panchayats",
                "District_ID", r.seg(0), "Mandal_ID", r.seg(1), "panchayat_id", r.seg(2)) == null ? new ArrayList<>()
                : Seed.where("villages", "panchayat_id", r.seg(2)), "village_id", "village_id", "village_name", "village_name")));
        s.on("abhayahastam", "validateBankAccNo", r -> new JSONObject().put("ValidateAccResponse", new JSONArray().put(new JSONObject()
                .put("message", accountCheck(tag(r.body, "BANK_CODE"), tag(r.body, "ACCOUNT_NO"))))).toString());
        s.on("abhayahastam", "completeVerificationForUID", this::completeVerification);
    }

    // The CC's Aasara verifications of an SHG's members still waiting for the APM's decision (a member's latest one).
    private String aasaraMembers(Req r) throws JSONException {
        Map<String, JSONObject> out = new LinkedHashMap<>();
        int decided = 0;
        for (JSONObject v : Seed.rows("cc_verified")) {
            JSONObject m = Seed.first("members", "Member_ID", v.optString("Member_ID"), "SHG_ID", r.param("SHG_ID"));
            if ("biometric".equals(v.optString("Base")) || m == null
                    || Seed.first("vos", "VO_ID", m.optString("VO_ID"), "District_ID", r.param("District_ID")) == null) continue;
            if (!v.optString("APM_Status").isEmpty()) {
                decided++;
                continue;
            }
            JSONObject c = Seed.first("cc_members", "Member_ID", m.optString("Member_ID")), act = c == null ? v : c;
            boolean dead = "2".equals(v.optString("Reason_ID"));
            JSONObject o = new JSONObject().put("SHG_ID", m.optString("SHG_ID")).put("Member_ID", m.optString("Member_ID"))
                    .put("Member_Name", m.optString("Member_Name")).put("MEMBER_UID", m.optString("Aadhar"))
                    .put("Status", dead ? "Death" : "Alive").put("MEM_CURRENT_STATUS", dead ? "D" : "A")
                    .put("Bank", bankName(v.optString("MEMBER_BANK_CODE"))).put("MEMBER_BRANCH_Name", branchName(v.optString("MEMBER_BRANCH_CODE")))
                    .put("NOMINEE_BANK_Name", bankName(v.optString("NOMINEE_BANK_CODE"))).put("NOMINEE_BRANCH_name", branchName(v.optString("NOMINEE_BRANCH_CODE")))
                    .put("Activity_CODE", act.optString("Activity_CODE")).put("SubActivity_CODE", act.optString("SubActivity_CODE"))
                    .put("Activity_Name", CcMethods.name("cc_activities", "Activity_CODE", act.optString("Activity_CODE"), "Activity_NAME"))
                    .put("SubActivity_Name", CcMethods.name("cc_subactivities", "SubActivity_CODE", act.optString("SubActivity_CODE"), "SubActivity_NAME"))
                    .put("Mobile", v.optString("Mobile_Number"));
            for (String k : new String[]{"EKYCDoneby", "Member_OS", "MEMBER_BANK_CODE", "MEMBER_BRANCH_CODE", "MEMBER_ACCOUNT_NO", "NOMINEE_Name",
                    "NOMINEE_MOBILE_NUM", "NOMINEE_UID", "NOMINEE_BANK_CODE", "NOMINEE_BRANCH_CODE", "NOMINEE_ACCOUNT_NO"}) {
                o.put(k, v.optString(k));
            }
            out.put(m.optString("Member_ID"), o);
        }
        if (out.isEmpty() && decided > 0) {
            out.put("", new JSONObject().put("Status_Code", "100").put("Status", "All Aasara members of this SHG are already verified"));
        }
        return Seed.list("Data_Member", new ArrayList<>(out.values()));
    }

    // The APM's decision, stored on the member's pending Aasara verifications.
    private String aasaraUpdate(Req r) throws JSONException {
        String status = r.param("Status");
        List<JSONObject> pending = new ArrayList<>();
        for (JSONObject v : Seed.where("cc_verified", "Member_ID", r.param("Member_ID"), "APM_Status", "")) {
            if (!"biometric".equals(v.optString("Base"))) pending.add(v);
        }
        if (pending.isEmpty() || Seed.first("members", "Member_ID", r.param("Member_ID"), "SHG_ID", r.param("SHG_ID"), "VO_ID", r.param("VO_ID")) == null) {
            return "Member not found or already verified";
        }
        if (!status.matches("[YR]") || Seed.first("users", "Cluster_Id", r.param("User_id"), "Role", "APM") == null) {
            return "Invalid status or user";
        }
        for (JSONObject v : pending) v.put("APM_Status", status).put("APM_User", r.param("User_id"));
        return "Member details " + ("Y".equals(status) ? "approved" : "rejected") + " Successfully";
    }

    // A CC's VOs, or every VO of an APM's mandal.
    private String hastamVos(Req r) throws JSONException {
        String id = r.param("cc_id");
        JSONObject apm = id.isEmpty() ? null : Seed.first("users", "Username", id, "Role", "APM");
        List<JSONObject> vos = apm == null ? Seed.where("vos", "CC_ID", id)
                : Seed.where("vos", "District_ID", apm.optString("District_ID"), "Mandal_ID", apm.optString("Mandal_ID"));
        return Seed.list("GetVosByCCForABHAYAHASTAM", Seed.select(vos, "vo_id", "VO_ID", "vo_name", "VO_Name"));
    }

    // The scheme's members of a VO whose UID is neither rejected nor verified yet.
    private List<JSONObject> hastamMembers(String voId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : Seed.rows("abhaya_members")) {
            JSONObject m = Seed.first("members", "Member_ID", h.optString("mem_id"), "VO_ID", voId);
            if (m != null && pending(h.optString("mem_id"))) {
                out.add(new JSONObject(h.toString()).put("mem_name", m.optString("Member_Name")).put("caste", m.optString("Caste")));
            }
        }
        return out;
    }

    private static boolean pending(String memId) {
        return Seed.first("abhaya_members", "mem_id", memId) != null && Seed.first("uid_rejections", "MEMBER_ID", memId) == null
                && Seed.first("pension_verifications", "MEMBER_ID", memId) == null;
    }

    private String rejectUid(Req r) throws JSONException {
        String mem = tag(r.body, "MEMBER_ID"), remark = tag(r.body, "REJECTION_REMARKS");
        if (!pending(mem) || Seed.first("rejection_remarks", "category_id", remark) == null) {
            return "UID verification not rejected: member or remark not found";
        }
        Seed.add("uid_rejections", new JSONObject().put("MEMBER_ID", mem).put("REJECTION_REMARKS", remark));
        return "UID verification rejected Successfully";
    }

    private static String accountCheck(String bank, String account) throws JSONException {
        if (Seed.first("banks", "Bank_Code", bank) == null) return "Invalid bank";
        if (!account.matches("\\d{9,18}")) return "Account number must have 9 to 18 digits";
        return Seed.first("pension_verifications", "BANK_code", bank, "ACCOUNT_NO", account) != null
                ? "Account number already mapped to another pensioner" : "Success";
    }

    private String completeVerification(Req r) throws JSONException {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"MEMBER_ID", "SSP_YN", "SSP_ID", "SSP_TYPE", "IS_PENSION", "MOBILE_NO", "BANK_code", "IFSC", "ACCOUNT_NO",
                "PANCHAYAT", "VILLAGE", "REMARKS", "OFFICER_NAME", "OFFICER_DESG", "OFFICER_DEPT", "USER_NAME", "ration"}) {
            v.put(k, tag(r.body, k));
        }
        boolean pension = "Y".equals(v.optString("IS_PENSION")), ssp = "Y".equals(v.optString("SSP_YN"));
        String missing = !pending(v.optString("MEMBER_ID")) ? "member"
                : !v.optString("MOBILE_NO").matches("[6-9]\\d{9}") ? "mobile number"
                : v.optString("ration").isEmpty() ? "ration card"
                : ssp && (v.optString("SSP_ID").isEmpty() || Seed.first("ssp_types", "ssp_id", v.optString("SSP_TYPE")) == null) ? "SSP details"
                : pension && !"Success".equals(accountCheck(v.optString("BANK_code"), v.optString("ACCOUNT_NO"))) ? "bank account"
                : pension && Seed.first("branches", "Bank_Code", v.optString("BANK_code"), "IFSC", v.optString("IFSC")) == null ? "branch"
                : pension && Seed.first("villages", "panchayat_id", v.optString("PANCHAYAT"), "village_id", v.optString("VILLAGE")) == null ? "village"
                : !pension && Seed.first("rejection_remarks", "category_name", v.optString("REMARKS")) == null ? "remarks"
                : v.optString("OFFICER_NAME").isEmpty() || v.optString("OFFICER_DESG").isEmpty() || v.optString("OFFICER_DEPT").isEmpty() ? "officer details"
                : Seed.first("users", "Username", v.optString("USER_NAME")) == null ? "user" : null;
        if (missing != null) return "Verification details not saved: invalid " + missing;
        Seed.add("pension_verifications", v);
        return "Pensioner verification details saved Successfully";
    }

    private static String bankName(String code) {
        return CcMethods.name("banks", "Bank_Code", code, "Bank_Name");
    }

    private static String branchName(String ifsc) {
        return CcMethods.name("branches", "IFSC", ifsc, "Branch_Name");
    }

    // The text of the first <name> element of a raw XML body, "" when absent.
    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
