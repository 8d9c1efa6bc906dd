// Part of the replacement for the remote server: the masters several areas share (SHGs of a VO, banks, branches).
package server;

class MasterMethods {

    void register(FieldServer s) {
        s.on("biometric", "Get_SHG_Data", r -> Seed.list("SHG_Data",
                Seed.select(Seed.where("shgs", "VO_ID", r.param("VO_ID")), "SHG_ID", "SHG_ID", "SHG_Name", "SHG_Name")));
        for (String base : new String[]{"biometric", "aasara"}) {
            s.on(base, "Get_Bank_Master_Aasara", r -> Seed.list("Bank_Master",
                    Seed.select(Seed.rows("banks"), "BANK_CODE", "Bank_Code", "BANK_NAME", "Bank_Name")));
            s.on(base, "Get_Branch_Data_Aasara", r -> Seed.list("Branch_Master",
                    Seed.select(Seed.where("branches", "Bank_Code", r.param("BCODE")), "IFSC", "IFSC", "BRANCH_NAME", "Branch_Name")));
        }
        s.on("abhayahastam", "getBankMaster", r -> Seed.list("BankData",
                Seed.select(Seed.rows("banks"), "bank_code", "Bank_Code", "bank_name", "Bank_Name")));
        s.on("abhayahastam", "getBankBranchMaster", r -> Seed.list("BankBranchMaster",
                Seed.select(Seed.where("branches", "Bank_Code", r.seg(0)), "ifsc_code", "IFSC", "branch_name", "Branch_Name")));
    }
}
