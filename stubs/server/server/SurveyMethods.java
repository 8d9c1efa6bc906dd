// Part of the replacement for the remote server: the survey methods (Arogya Sethu, Disha, NREGS, VPRP, PMJJBY/PMSBY, YSR Cheyutha).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SurveyMethods {

    void register(FieldServer s) {
        s.on("rrc", "GET_SHGMasterData", this::shgs);
        s.on("rrc", "Get_YSR_CHEYUTHA_SHG_Data", this::shgs);
        s.on("rrc", "GET_ArogyaMemberMasterData", r -> surveyMembers(r, "arogya_surveys"));
        s.on("rrc", "GET_DishaMemberMasterData", r -> surveyMembers(r, "disha_surveys"));
        s.on("rrc", "InsertArogyaSethuSurvey", r -> survey(r, "arogya_surveys", "Arogya Sethu"));
        s.on("rrc", "InsertDishaAppSurvey", r -> survey(r, "disha_surveys", "Disha App"));
        s.on("rrc", "GET_NREGA_REASONS", r -> Seed.list("Member_Data", Seed.rows("nrega_reasons")));
        s.on("rrc", "GET_NREGA_ACTIVITY", r -> Seed.list("Member_Data", Seed.rows("nrega_activities")));
        s.on("rrc", "GET_NREGA_SUB_ACTIVITY", r -> Seed.list("Member_Data",
                Seed.where("nrega_sub_activities", "MAJOR_ACTIVITY", r.param("MAJOR_ACTIVITY"))));
        s.on("rrc", "GET_NREGA_MEMBER_MASTER", r -> Seed.list("Member_Data", Seed.select(
                pending(r.param("VO_ID"), r.param("SHG_ID"), "nrega_demands", "Member_ID"), "VO_ID", "VO_ID", "SHG_ID", "SHG_ID",
                "Member_ID", "Member_ID", "Member_Name", "Member_Name", "JobCardid", "JobCardid", "AadharId", "Aadhar")));
        s.on("rrc", "INSERT_NREGA", this::nrega);
        s.on("biometric", "Get_Types_Support_Master", r -> Seed.list("Types_of_Support", Seed.rows("vprp_supports")));
        s.on("biometric", "Get_Work_Details_Master", r -> Seed.list("Work_Details", Seed.rows("vprp_works")));
        s.on("biometric", "Get_Pension_Details_Master", r -> Seed.list("Pension_Details", Seed.rows("vprp_pensions")));
        s.on("biometric", "GET_ANIMAL_HUSBANDRY_TYPES", r -> Seed.list("Animal_Husbandry_Types",
                Seed.where("vprp_animals", "Type_Support_ID", r.param("Type_Support_ID"))));
        s.on("biometric", "Get_VPRP_Member_Data", r -> Seed.list("Member_Data", Seed.select(
                pending(r.param("VO_ID"), r.param("SHG_ID"), "vprp_plans", "MEMBER_ID"), "Member_ID", "Member_ID",
                "Member_Name", "Member_Name", "VO_ID", "VO_ID", "VO_Name", "VO_Name", "SHG_ID", "SHG_ID", "SHG_Name", "SHG_Name",
                "Aadhar", "Aadhar", "Village_ID", "Village_ID", "Village_Name", "Village_Name", "Age", "Age", "Mobile", "Mobile",
                "Nregs_Jobcard_ID", "JobCardid", "Nregs_Work_Type", "Nregs_Work_Type", "Pension_ID", "Pension_ID",
                "Pension_Type", "Pension_Type", "Head_of_Family", "Head_of_Family")));
        s.on("biometric", "InsertVillagePovertyReduction", this::vprp);
        s.on("abhayahastam", "getpmjby_pmsby_both", this::eligible);
        s.on("abhayahastam", "recievedpmjby_pmsby", this::received);
        s.on("abhayahastam", "INSERTPMJBYPMSBYCOUNTS", this::counts);
        s.on("abhayahastam", "getPmjbyPmsbyMemberData", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : pending(r.seg(0), r.seg(1), "pmjjby_schemes", "MEMBER_ID")) {
                if (m.optInt("Age") >= 18 && m.optInt("Age") <= 70) found.add(m);
            }
            return Seed.list("getPmjbyPmsbyMemberData", Seed.select(found, "Member_id", "Member_ID", "Member_name", "Member_Name",
                    "Age", "Age", "Aadhar_no", "Aadhar"));
        });
        s.on("abhayahastam", "PMJBY_PMSBY", this::scheme);
        s.on("foodsurvey", "validateBankAccForSurvey", r -> new JSONObject().put("ValidateAccResponse", new JSONArray().put(
                new JSONObject().put("message", Seed.first("members", "Bank_Code", r.seg(0), "Account_No", r.seg(1)) != null
                        ? "Success" : "Account number " + r.seg(1) + " not found in bank " + r.seg(0)))).toString());
        s.on("rrc", "Get_YSR_CHEYUTHA_MEMBER_Data", this::beneficiaries);
        s.on("rrc", "Get_YSR_CHEYUTHA_PRESENT_ACTIVITY", r -> Seed.list("Present_Activity_Master", Seed.rows("cheyutha_present")));
        s.on("rrc", "Get_YSR_CHEYUTHA_LIVELIHOOD_MASTER", r -> Seed.list("Livelyhood_Activity_Master", Seed.rows("cheyutha_livelihoods")));
        s.on("rrc", "Insert_YSR_CHEYUTHA", this::cheyutha);
    }

    private String shgs(Req r) throws JSONException {
        return Seed.list("SHG_Data", Seed.select(Seed.where("shgs", "VO_ID", r.param("VO_ID")), "SHG_ID", "SHG_ID", "SHG_Name", "SHG_Name"));
    }

    private String surveyMembers(Req r, String table) throws JSONException {
        return Seed.list("Arogya_Member_Data", Seed.select(pending(r.param("VO_ID"), r.param("SHG_ID"), table, "MEMBER_ID"),
                "VO_ID", "VO_ID", "SHG_ID", "SHG_ID", "Member_ID", "Member_ID", "Member_Name", "Member_Name"));
    }

    // The members of the SHG of the VO with no row in the table yet, each with its VO, SHG and household fields.
    private static List<JSONObject> pending(String vo, String shg, String table, String key) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : Seed.where("members", "VO_ID", vo, "SHG_ID", shg)) {
            if (Seed.first(table, key, m.optString("Member_ID")) != null) continue;
            JSONObject j = new JSONObject(m.toString());
            for (JSONObject o : new JSONObject[]{Seed.first("vos", "VO_ID", vo), Seed.first("shgs", "SHG_ID", shg),
                    Seed.first("survey_households", "Member_ID", m.optString("Member_ID"))}) {
                for (Iterator<String> i = o == null ? null : o.keys(); i != null && i.hasNext(); ) {
                    String k = i.next();
                    if (!j.has(k)) j.put(k, o.get(k));
                }
            }
            found.add(j);
        }
        return found;
    }

    // The first key that a row of the array lacks, or null.
    private static String missing(JSONArray a, String... keys) {
        for (int i = 0; i < a.length(); i++) {
            for (String k : keys) {
                if (a.optJSONObject(i) == null || a.optJSONObject(i).optString(k).isEmpty()) return k;
            }
        }
        return null;
    }

    private static JSONArray array(Req r, String key) {
        JSONArray a = r.json() == null ? null : r.json().optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private String survey(Req r, String table, String name) throws JSONException {
        JSONArray a = array(r, "lstArogyaSethuFamilyData");
        String k = a.length() == 0 ? "lstArogyaSethuFamilyData" : missing(a, "VO_ID", "SHG_ID", "MEMBER_ID", "Name", "Mobile",
                "SMART_PHONE", "DOWNLOADED");
        if (k != null) return name + " survey not saved: " + k + " is required";
        for (int i = 0; i < a.length(); i++) Seed.add(table, a.getJSONObject(i));
        return name + " survey details saved Successfully";
    }

    private String nrega(Req r) throws JSONException {
        JSONArray a = array(r, "lstMemberNregs_InsertData");
        String k = a.length() == 0 ? "lstMemberNregs_InsertData" : missing(a, "VO_ID", "SHG_ID", "Member_ID", "REASON",
                "ACTIVITY", "SUB_ACTIVITY", "NO_OF_UNITS");
        if (k != null) return "NREGS demand not saved: " + k + " is required";
        for (int i = 0; i < a.length(); i++) Seed.add("nrega_demands", a.getJSONObject(i));
        return "NREGS demand Inserted Successfully";
    }

    private String vprp(Req r) throws JSONException {
        JSONObject o = r.json();
        JSONArray family = array(r, "lstVPRP_Members");
        String k = o == null ? "VO_ID" : missing(new JSONArray().put(o), "VO_ID", "SHG_ID", "MEMBER_ID", "PENSION_ELIGIBLE");
        if (k == null) k = missing(family, "AADHAR_ID", "FAMILY_MEMBER_NAME");
        if (k == null && "Yes".equals(o.optString("IS_FAMILY_TYPE")) && !o.optString("FAMILY_MEMBER_COUNT").equals("" + family.length())) {
            k = "FAMILY_MEMBER_COUNT";
        }
        if (k != null) return "VPRP details not saved: " + k + " is missing or wrong";
        Seed.add("vprp_plans", o);
        return "VPRP details of " + o.optString("NAME_OF_HEAD_OF_HOUSEHOLD") + "'s household saved Successfully";
    }

    // Members of the VO aged 18-50 (PMJJBY) and 18-70 (PMSBY) without that policy on record.
    private String eligible(Req r) throws JSONException {
        int jj = 0, sb = 0, both = 0;
        for (JSONObject m : Seed.where("members", "VO_ID", r.seg(0))) {
            String id = m.optString("Member_ID");
            int age = m.optInt("Age");
            boolean j = age >= 18 && age <= 50 && !insured(id, "PMJJBY_POLICY_NO");
            boolean s = age >= 18 && age <= 70 && !insured(id, "PMSBY_POLICY_NO");
            jj += j ? 1 : 0;
            sb += s ? 1 : 0;
            both += j && s ? 1 : 0;
        }
        return Seed.list("getpmjby_pmsby_both", List.of(new JSONObject().put("PMJBY_COUNT", "" + jj)
                .put("PMSBY_COUNT", "" + sb).put("PMSJBY_PMSBY_COUNT", "" + both)));
    }

    private static boolean insured(String member, String policy) {
        for (JSONObject o : Seed.where("pmjjby_schemes", "MEMBER_ID", member)) {
            if (!o.optString(policy).isEmpty()) return true;
        }
        return false;
    }

    // The received counts last recorded for the VO.
    private String received(Req r) throws JSONException {
        List<JSONObject> all = Seed.where("pmjjby_counts", "VOID", r.seg(0));
        return Seed.list("recievedpmjby_pmsby", Seed.select(all.isEmpty() ? all : all.subList(all.size() - 1, all.size()),
                "RECIEVEDPMJBY_COUNT", "RECIEVEDPMJBYCOUNT", "RECIEVEDPMSBY_COUNT", "RECIEVEDPMSBYCOUNT",
                "RECIEVEDPMSJBY_PMSBY_COUNT", "RECIEVEDPMSBYPMJBYCOUNT"));
    }

    private String counts(Req r) throws JSONException {
        JSONObject o = xml(r.body);
        for (String k : new String[]{"VOID", "BANKCODE", "IFSCCODE", "RECIEVEDPMJBYCOUNT", "RECIEVEDPMSBYCOUNT",
                "RECIEVEDPMSBYPMJBYCOUNT", "SUBMITTEDPMJBYCOUNT", "SUBMITTEDPMSBYCOUNT", "SUBMITTEDPMSBYPMJBYCOUNT"}) {
            if (!o.optString(k).matches(k.endsWith("COUNT") ? "\\d+" : ".+")) return "Counts not saved: " + k + " is missing or not a number";
        }
        if (Seed.first("branches", "Bank_Code", o.optString("BANKCODE"), "IFSC", o.optString("IFSCCODE")) == null) {
            return "Counts not saved: branch " + o.optString("IFSCCODE") + " is not a branch of " + o.optString("BANKCODE");
        }
        Seed.add("pmjjby_counts", o);
        return "PMJJBY/PMSBY counts of " + o.optString("VONAME") + " inserted Successfully";
    }

    private String scheme(Req r) throws JSONException {
        JSONObject o = xml(r.body);
        if (Seed.first("members", "VO_ID", o.optString("VO_ID"), "SHG_ID", o.optString("SHG_ID"), "Member_ID", o.optString("MEMBER_ID")) == null) {
            return "Scheme details not saved: member " + o.optString("MEMBER_ID") + " not found in the SHG";
        }
        boolean any = false;
        for (String p : new String[]{"PMJJBY", "PMSBY"}) {
            if (o.optString(p + "_POLICY_NO").isEmpty()) continue;
            any = true;
            if (o.optString(p + "_POLICY_PAID_DATE").isEmpty() || o.optString(p + "_ACKNOWLEDGEMENT_PHOTO").isEmpty()) {
                return "Scheme details not saved: " + p + " paid date and acknowledgement photo are required";
            }
        }
        if (!any) return "Scheme details not saved: a PMJJBY or PMSBY policy number is required";
        Seed.add("pmjjby_schemes", o);
        return "Scheme details of " + o.optString("MEMBER_NAME") + " saved Successfully";
    }

    // The elements of a flat XML body, by tag name, entities decoded.
    private static JSONObject xml(String body) throws JSONException {
        JSONObject o = new JSONObject();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body);
        while (m.find()) {
            o.put(m.group(1), m.group(2).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&#39;", "'").replace("&amp;", "&"));
        }
        return o;
    }

    // Beneficiaries of the district and mandal not yet recorded: by Aadhaar and kind, or by VO and SHG.
    private String beneficiaries(Req r) throws JSONException {
        String uid = r.param("UID");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : Seed.where("cheyutha_beneficiaries", "DISTRICT_ID", r.param("District_ID"), "MANDAL_ID", r.param("Mandal_ID"),
                uid.isEmpty() ? "VO_ID" : "AADHAR", uid.isEmpty() ? r.param("VO_ID") : uid,
                uid.isEmpty() ? "SHG_ID" : "SHG_NONSHG", uid.isEmpty() ? r.param("SHG_ID") : r.param("SHG_NONSHG"))) {
            if (Seed.first("cheyutha_records", "APP_ID", b.optString("APP_ID")) == null) found.add(b);
        }
        return Seed.list("Ysr_Member_Data", found);
    }

    private String cheyutha(Req r) throws JSONException {
        JSONObject o = r.json();
        JSONArray a = array(r, "lstYSR_Cheyutha_Details");
        String k = o == null ? "APP_ID" : missing(new JSONArray().put(o), "APP_ID", "PRESENT_ACTIVITY", "IMAGE", "GPS");
        if (k == null) k = a.length() == 0 ? "lstYSR_Cheyutha_Details" : missing(a, "ACTIVITY");
        if (k != null) return "YSR Cheyutha details not saved: " + k + " is required";
        JSONObject b = Seed.first("cheyutha_beneficiaries", "APP_ID", o.optString("APP_ID"));
        if (b == null || Seed.first("cheyutha_records", "APP_ID", o.optString("APP_ID")) != null) {
            return "YSR Cheyutha details not saved: " + o.optString("APP_ID") + " is not a pending beneficiary";
        }
        Seed.add("cheyutha_records", o);
        return "YSR Cheyutha details of " + b.optString("MEMBER_NAME") + " saved successfully";
    }
}
