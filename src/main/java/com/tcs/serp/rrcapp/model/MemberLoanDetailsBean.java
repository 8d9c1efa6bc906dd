/*
 * Carries one member loan row. It holds the member, shg and vo identifiers and names, the project,
 * district and mandal names, and the loan's amount, disbursed date, outstanding and repaid
 * amounts, status, type, account number, monthly repayment and purpose. All eighteen values are
 * Strings exposed through getter and setter pairs, with no checks or conversions.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the runtime derives one from the class structure. Adding,
 * removing or renaming a field changes that value for instances serialized earlier.
 */
public class MemberLoanDetailsBean implements Serializable {
    /**
     * All eighteen fields share one declaration. The last three start with a capital letter, so
     * their setters can assign without this, since the lower-case parameter does not shadow them.
     */
    private String vo_id, shg_id, member_id, member_name, shg_name, vo_name, project_name, district_name, mandal_name,
            loan_amount, loan_disbursed_date, loan_outstanding, loan_repaid_amount, loan_status, loan_type, MemberLoanAccNo,MonthlyRepayment,Purpose;

    public String getVo_id() {
        return vo_id;
    }

    public void setVo_id(String vo_id) {
        this.vo_id = vo_id;
    }

    public String getShg_id() {
        return shg_id;
    }

    public void setShg_id(String shg_id) {
        this.shg_id = shg_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getVo_name() {
        return vo_name;
    }

    public void setVo_name(String vo_name) {
        this.vo_name = vo_name;
    }

    public String getShg_name() {
        return shg_name;
    }

    public void setShg_name(String shg_name) {
        this.shg_name = shg_name;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMandal_name() {
        return mandal_name;
    }

    public void setMandal_name(String mandal_name) {
        this.mandal_name = mandal_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    public String getLoan_disbursed_date() {
        return loan_disbursed_date;
    }

    public void setLoan_disbursed_date(String loan_disbursed_date) {
        this.loan_disbursed_date = loan_disbursed_date;
    }

    /**
     * loan_amount, loan_outstanding and loan_repaid_amount are separate strings. Outstanding is
     * not recomputed from the other two, so an amount of "10000" with "4000" repaid keeps whatever
     * outstanding text was set.
     */
    public String getLoan_outstanding() {
        return loan_outstanding;
    }

    public void setLoan_outstanding(String loan_outstanding) {
        this.loan_outstanding = loan_outstanding;
    }

    public String getLoan_status() {
        return loan_status;
    }

    public void setLoan_status(String loan_status) {
        this.loan_status = loan_status;
    }

    public String getLoan_type() {
        return loan_type;
    }

    public void setLoan_type(String loan_type) {
        this.loan_type = loan_type;
    }

    public String getLoan_repaid_amount() {
        return loan_repaid_amount;
    }

    public void setLoan_repaid_amount(String loan_repaid_amount) {
        this.loan_repaid_amount = loan_repaid_amount;
    }

    /**
     * Under JavaBeans introspection this pair exposes a property named memberLoanAccNo, while the
     * field is MemberLoanAccNo. Mapping by field name and mapping by property name therefore see
     * different spellings.
     */
    public String getMemberLoanAccNo() {
        return MemberLoanAccNo;
    }

    public void setMemberLoanAccNo(String memberLoanAccNo) {
        MemberLoanAccNo = memberLoanAccNo;
    }

    public String getMonthlyRepayment() {
        return MonthlyRepayment;
    }

    public void setMonthlyRepayment(String monthlyRepayment) {
        MonthlyRepayment = monthlyRepayment;
    }

    public String getPurpose() {
        return Purpose;
    }

    public void setPurpose(String purpose) {
        Purpose = purpose;
    }
}
