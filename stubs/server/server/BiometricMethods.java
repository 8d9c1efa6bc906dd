// Part of the replacement for the remote server: the member and VOA biometric methods.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class BiometricMethods {

    void register(FieldServer s) {
        s.on("biometric", "GetMemberData", r -> Seed.list("Member_Data",
                members(Seed.where("members", "VO_ID", r.param("VO_ID"), "SHG_ID", r.param("SHG_ID")))));
        s.on("biometric", "Get_Caste_Master", r -> Seed.list("Caste_Master", Seed.rows("castes")));
        s.on("biometric", "Get_Sub_Caste_Master", r -> Seed.list("Sub_Caste_Master",
                Seed.where("sub_castes", "Caste_Code", r.param("Caste_Code"))));
        s.on("biometric", "Get_Reason_Master", r -> Seed.list("Reason_Master", Seed.rows("biometric_reasons")));
        s.on("biometric", "Get_Reverify_Member_Data", this::reverify);
        s.on("biometric", "InsertBiometricMemberData", this::insertMember);
        s.on("biometric", "Voa_Biometric_Capture", r -> Seed.list("Voa_Biometric_Capture_Details",
                Seed.where("voas", "VO_ID", r.param("VO_ID"))));
        s.on("biometric", "Voa_Biometric_Insert", this::insertVoa);
    }

    // Member rows with their VO's village and the VO and SHG names.
    private static List<JSONObject> members(List<JSONObject> rows) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Seed.select(rows, "Member_ID", "Member_ID", "Member_Name", "Member_Name", "VO_ID", "VO_ID",
                "SHG_ID", "SHG_ID", "Aadhar", "Aadhar", "Age", "Age", "Mobile", "Mobile")) {
            JSONObject vo = Seed.first("vos", "VO_ID", m.optString("VO_ID")), shg = Seed.first("shgs", "SHG_ID", m.optString("SHG_ID"));
            if (vo == null) vo = new JSONObject();
            out.add(m.put("VO_Name", vo.optString("VO_Name")).put("SHG_Name", shg == null ? "" : shg.optString("SHG_Name"))
                    .put("Village_ID", vo.optString("Village_ID")).put("Village_Name", vo.optString("Village_Name")));
        }
        return out;
    }

    // Status_Code 100 is the failure the app shows; an unknown number answers an empty list.
    private String reverify(Req r) throws JSONException {
        if (r.param("Aadhar_ID").isEmpty()) {
            return Seed.list("Member_Data", List.of(new JSONObject().put("Status_Code", "100").put("Status", "Aadhar_ID is required")));
        }
        List<JSONObject> found = members(Seed.where("members", "Aadhar", r.param("Aadhar_ID")));
        for (JSONObject m : found) m.put("Status_Code", "200").put("Status", "Success");
        return Seed.list("Member_Data", found);
    }

    // A plain text answer; the verification is stored and the member's mobile number updated.
    private String insertMember(Req r) throws JSONException {
        JSONObject m = Seed.first("members", "VO_ID", r.param("VO_ID"), "SHG_ID", r.param("SHG_ID"), "Member_ID", r.param("Member_ID"));
        if (m == null || !m.optString("Aadhar").equals(r.param("Aadhar_No"))) return "Failed: member not found";
        boolean correct = "Y".equals(r.param("Is_Aadhar_Correct")), present = "Y".equals(r.param("Is_Member_Available"));
        if (correct && "N".equals(r.param("Is_Member_Available")) && Seed.first("biometric_reasons", "Reason_ID", r.param("Reason_ID")) == null) {
            return "Failed: Reason_ID is required";
        }
        if (correct && present && (Seed.first("sub_castes", "Caste_Code", r.param("Caste_ID"), "Sub_Caste_Code", r.param("Subcaste_ID")) == null
                || r.param("Image").isEmpty() || !"Y".equals(r.param("is_Biometric_Matched")))) {
            return "Failed: caste, sub-caste, photo and a matched biometric are required";
        }
        if (r.param("Mobile_Number").matches("\\d{10}")) m.put("Mobile", r.param("Mobile_Number"));
        Seed.add("biometric_verifications", r.json());
        return "Biometric details of " + m.optString("Member_Name") + " saved successfully";
    }

    private String insertVoa(Req r) throws JSONException {
        JSONObject v = Seed.first("voas", "VO_ID", r.param("VO_ID"), "Voa_Aadhar_No", r.param("VOA_Aadhar_No"));
        if (v == null) return new JSONObject().put("Msg", "Failed: VOA not found").toString();
        if (!"Y".equals(r.param("Is_VOA_Authenticated"))) return new JSONObject().put("Msg", "Failed: VOA is not authenticated").toString();
        Seed.add("voa_biometrics", r.json());
        return new JSONObject().put("Msg", "VOA biometric details of " + v.optString("VoaName_Aadhar") + " saved successfully").toString();
    }
}
