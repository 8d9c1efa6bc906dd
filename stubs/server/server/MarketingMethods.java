// Part of the replacement for the remote server: the marketing (demand) methods.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class MarketingMethods {

    void register(FieldServer s) {
        s.on("rrc", "GET_MasterData", this::masterData);
        s.on("rrc", "GETDemandlist", this::demands);
        s.on("rrc", "GETDemanditemslist", this::items);
        s.on("rrc", "GET_DemandMemberItemsData", this::members);
        s.on("rrc", "ApproveDemand", this::approve);
        s.on("rrc", "ApproveDemand_acknowledge", this::acknowledge);
        s.on("rrc", "InsertStartupBalance", this::startupBalance);
    }

    // Active items and brands, for a retailer the server knows.
    private String masterData(Req r) throws JSONException {
        JSONObject m = new JSONObject();
        if (Seed.first("users", "Retail_ID", r.param("RETAIL_ID")) != null) {
            m.put("ItemDetails", new JSONArray(Seed.where("mkt_items", "IS_ACTIVE", "Y")))
                    .put("BrandDetails", new JSONArray(Seed.where("mkt_brands", "IS_ACTIVE", "Y")));
        }
        return new JSONObject().put("Masterdata", m).toString();
    }

    // The retailer's demands in the asked state; an MNS sees every VO's, the others their own.
    private String demands(Req r) throws JSONException {
        String retail = r.param("RETAIL_ID"), status = r.param("TXN_STATUS");
        return Seed.list("Demand_details", "MNS".equalsIgnoreCase(r.param("ROLE")) ? Seed.where("mkt_demands", "RETAIL_ID", retail, "TXN_STATUS", status)
                : Seed.where("mkt_demands", "RETAIL_ID", retail, "TXN_STATUS", status, "MEMBER_ID", r.param("MEMBER_ID")));
    }

    private String items(Req r) throws JSONException {
        JSONObject d = Seed.first("mkt_demands", "DEMAND_ID", r.param("DEMAND_ID"), "RETAIL_ID", r.param("RETAIL_ID"),
                "TXN_STATUS", r.param("TXN_STATUS"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject i : d == null ? new ArrayList<JSONObject>() : Seed.where("mkt_demand_items", "DEMAND_ID", d.optString("DEMAND_ID"))) {
            rows.add(new JSONObject(i.toString()).put("MEMBER_ID", d.optString("MEMBER_ID"))
                    .put("RETAIL_ID", d.optString("RETAIL_ID")).put("TXN_STATUS", d.optString("TXN_STATUS")));
        }
        return Seed.list("Demand_Items_details", rows);
    }

    // The SHG members' shares of one item of a demand.
    private String members(Req r) throws JSONException {
        JSONObject i = Seed.first("mkt_demand_items", "DEMAND_ID", r.param("DEMAND_ID"), "ITEM_ID", r.param("ITEM_ID"), "BRAND_ID", r.param("BRAND_ID"));
        List<JSONObject> rows = new ArrayList<>();
        if (i != null && Seed.first("mkt_demands", "DEMAND_ID", r.param("DEMAND_ID"), "RETAIL_ID", r.param("RETAIL_ID")) != null) {
            for (JSONObject m : Seed.where("mkt_demand_members", "DEMAND_ID", r.param("DEMAND_ID"), "ITEM_ID", r.param("ITEM_ID"), "BRAND_ID", r.param("BRAND_ID"))) {
                JSONObject who = Seed.first("members", "Member_ID", m.optString("SHG_MEMBER_ID"));
                rows.add(new JSONObject(m.toString()).put("ITEM_NAME", i.optString("ITEM_NAME")).put("BRAND_NAME", i.optString("BRAND_NAME"))
                        .put("SHG_MEMBER_NAME", who == null ? "" : who.optString("Member_Name")));
            }
        }
        return Seed.list("Demand_Member_Details", rows);
    }

    // MNS approval: "V" items carry the supplied quantity; member-level demands are supplied as asked.
    private String approve(Req r) throws JSONException {
        JSONObject b = r.json(), d = pending(r, "1");
        JSONArray list = b == null ? null : b.optJSONArray("lstDemand_items");
        if (d == null || list == null || r.param("MEMBER_ID").isEmpty() || r.param("Total_Amount_MNS").isEmpty()) return "Unable to approve the demand";
        boolean v = "V".equals(r.param("DEMAND_FLAG"));
        for (int k = 0; v && k < list.length(); k++) {
            if (list.getJSONObject(k).optString("SUP_QUANTITY").isEmpty()) return "Supplied quantity missing";
        }
        for (JSONObject i : Seed.where("mkt_demand_items", "DEMAND_ID", d.optString("DEMAND_ID"))) {
            String q = i.optString("DEMAND_QUANT");
            for (int k = 0; v && k < list.length(); k++) {
                if (list.getJSONObject(k).optString("ITEM_ID").equals(i.optString("ITEM_ID"))) q = list.getJSONObject(k).optString("SUP_QUANTITY");
            }
            i.put("SUP_QUANTITY", q);
        }
        copy(b, d, "PAID_AMOUNT_MO", "Amount_spent_ON_Demand", "Refund_Amount", "Refund_date", "Total_Amount_MNS", "Advance_Paid_MNS");
        d.put("TXN_STATUS", "2").put("APPROVED_DATE", today()).put("APPROVED_BY", r.param("MEMBER_ID"));
        return "Demand Approved Successfully";
    }

    // Receipt: the received quantity per item ("V") or per SHG member (member-level).
    private String acknowledge(Req r) throws JSONException {
        JSONObject b = r.json(), d = pending(r, "2");
        JSONArray list = b == null ? null : b.optJSONArray("lstDemand_items");
        if (d == null || list == null || r.param("Total_Amount_MNS").isEmpty() || r.param("Received_Mode").isEmpty()) return "Unable to acknowledge the demand";
        for (int k = 0; k < list.length(); k++) {
            JSONObject row = list.getJSONObject(k);
            String q = row.optString("RECSUP_QUANTITY");
            if (q.isEmpty()) return "Received quantity missing";
            JSONObject to = "V".equals(r.param("DEMAND_FLAG")) ? Seed.first("mkt_demand_items", "DEMAND_ID", d.optString("DEMAND_ID"), "ITEM_ID", row.optString("ITEM_ID"))
                    : Seed.first("mkt_demand_members", "DEMAND_ID", d.optString("DEMAND_ID"), "ITEM_ID", row.optString("ITEM_ID"),
                    "BRAND_ID", row.optString("BRAND_ID"), "SHG_MEMBER_ID", row.optString("SHG_MEMBER_ID"));
            if (to != null) to.put("RECSUP_QUANTITY", q).put("IS_Item_received", "Y");
        }
        copy(b, d, "Received_Amount", "Received_date", "Received_Mode", "Total_Amount_MNS");
        d.put("TXN_STATUS", "3").put("ACKNOWLEDGE_DATE", today());
        return "Demand Acknowledged Successfully";
    }

    private static JSONObject pending(Req r, String status) {
        return r.param("DEMAND_ID").isEmpty() ? null : Seed.first("mkt_demands", "DEMAND_ID", r.param("DEMAND_ID"),
                "RETAIL_ID", r.param("RETAIL_ID"), "TXN_STATUS", status);
    }

    private String startupBalance(Req r) throws JSONException {
        JSONObject b = r.json();
        JSONArray list = b == null ? null : b.optJSONArray("lstStartupBalance_items");
        int loan = b == null ? 0 : b.optInt("LOAN_AVAILED_ID");
        if (list == null || list.length() == 0 || list.length() != b.optInt("NO_ITEMS") || loan < 1 || loan > 8
                || r.param("MEMBER_ID").isEmpty() || r.param("RETAIL_ID").isEmpty() || r.param("LOAN_AMOUNT").isEmpty()
                || r.param("LOAN_DATE").isEmpty()) return "FAILED: required values missing";
        for (int k = 0; k < list.length(); k++) {
            JSONObject i = list.getJSONObject(k);
            if (i.optString("ITEM_ID").isEmpty() || i.optString("BRAND_ID").isEmpty() || i.optString("QUANT").isEmpty()) return "FAILED: item values missing";
        }
        Seed.add("mkt_startup_balances", b);
        return "SUCCESS";
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String k : keys) to.put(k, from.optString(k));
    }

    private static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }
}
