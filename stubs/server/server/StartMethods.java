// Part of the replacement for the remote server: VOA/CC/APM login, OTP and PIN registration, and the sign-in (auth/eKYC) service.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

class StartMethods {

    private final Random random = new Random();

    void register(FieldServer s) {
        s.on("rrc", "ValidateDetails", this::validateDetails);
        s.on("biometric", "ValidateDetails", this::login);
        s.on("rrc", "FINGERPRINT_AUTHSERVICE_SYNTIZEN", r -> auth(r, false));
        s.on("rrc", "SendBiometricOTP", r -> auth(r, false));
        s.on("rrc", "GetKYCOTP", r -> auth(r, true));
    }

    // A Version other than the seed's: 600 with the download address; Type 1 with a PIN: login; Type 1 without: registration check; Type 3: send OTP; Type 4: OTP check and new PIN.
    private String validateDetails(Req r) throws JSONException {
        JSONObject app = Seed.rows("app").get(0);
        if (!r.param("Version").equals(app.optString("Version"))) return answer("600", app.optString("Download_URL"), new JSONObject());
        String mobile = r.param("Mobile"), type = r.param("Type"), pin = r.param("Password");
        JSONObject u = mobile.isEmpty() ? null : Seed.first("users", "MobileNo", mobile);
        if (u == null) return answer("500", "Mobile number not found", new JSONObject());
        if ("1".equals(type) && pin.isEmpty()) {
            return u.optString("PIN").isEmpty() ? answer("300", "Mobile number verified", details(u))
                    : answer("100", "Mobile number already registered", details(u));
        }
        if ("1".equals(type)) {
            if (!pin.equals(u.optString("PIN"))) return answer("400", "Invalid PIN", new JSONObject());
            if (u.optBoolean("reset_pin")) return answer("800", "Please reset your PIN", new JSONObject());
            JSONArray vos = new JSONArray();
            for (JSONObject v : Seed.where("vos", "Mandal_ID", u.optString("Mandal_ID"))) {
                vos.put(new JSONObject(v.toString()).put("MobileNo", mobile).put("Role", u.optString("Role"))
                        .put("MEMBER_ID", v.optString("VO_ID")).put("MNC_Name", v.optString("VO_Name")));
            }
            return answer("200", "Login Successful", details(u).put("VO_Details", vos));
        }
        if ("3".equals(type)) {
            String otp = String.format("%04d", random.nextInt(10000));
            FieldServer.otps.put(mobile, otp);
            System.out.println("SMS to " + mobile + ": " + otp);
            return answer("200", "OTP sent to your mobile", details(u));
        }
        if ("4".equals(type)) {
            String otp = r.param("OTP");
            if (!otp.equals(FieldServer.otps.get(mobile)) && !(u.optBoolean("reset_pin") && "5555".equals(otp))) {
                return answer("400", "Invalid OTP", new JSONObject());
            }
            if (pin.length() < 4) return answer("400", "Invalid PIN", new JSONObject());
            FieldServer.otps.remove(mobile);
            u.put("PIN", pin).put("reset_pin", false);
            return answer("200", "PIN set successfully", details(u));
        }
        return answer("500", "Invalid request type", new JSONObject());
    }

    // CC and APM login.
    private String login(Req r) throws JSONException {
        JSONObject u = r.param("Username").isEmpty() ? null : Seed.first("users", "Username", r.param("Username"),
                "Password", r.param("Password"), "Role", r.param("Role"));
        JSONObject d = u == null ? new JSONObject().put("Status", "Invalid credentials").put("Status_CODE", "100")
                : details(u).put("Status", "Login Successful").put("Status_CODE", "200");
        return new JSONObject().put("login", new JSONArray().put(d)).toString();
    }

    // The payload {"data": <encrypted XML>} is not decrypted: a non-empty one matches.
    private String auth(Req r, boolean kyc) throws JSONException {
        if (r.param("data").isEmpty()) {
            return new JSONObject().put("ret", "n").put("err", "300").put("errdesc", "No biometric data received")
                    .put("responseXML", "").toString();
        }
        String rrn = String.valueOf(System.currentTimeMillis() % 1000000000000L);
        JSONObject a = new JSONObject().put("ret", "y").put("err", "000").put("errdesc", "Success")
                .put("rrn", rrn).put("txn", "UKC:" + rrn);
        if (kyc) {
            JSONObject k = Seed.rows("ekyc").get(0);
            String resp = "<Resp><Rar>" + base64("eKYC completed for " + k.optString("uid")) + "</Rar></Resp>";
            a.put("responseXML", base64("<KycRes ret=\"Y\"><UidData uid=\"" + k.optString("uid") + "\">"
                    + "<Poi" + attrs(k, "name", "dob", "gender") + "/>"
                    + "<Poa" + attrs(k, "co", "country", "dist", "house", "loc", "pc", "state", "vtc") + "/>"
                    + "<Pht>" + k.optString("Pht") + "</Pht></UidData><kycRes>" + base64(resp) + "</kycRes></KycRes>"));
        }
        return a.toString();
    }

    private static String attrs(JSONObject o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(' ').append(k).append("=\"").append(o.optString(k)).append('"');
        return sb.toString();
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject details(JSONObject u) throws JSONException {
        JSONObject d = new JSONObject(u.toString());
        d.remove("PIN");
        d.remove("reset_pin");
        d.remove("Password");
        return d;
    }

    private static String answer(String code, String status, JSONObject d) throws JSONException {
        return new JSONObject().put("LoginDetails", d.put("Status", status).put("Status_CODE", code)).toString();
    }
}
