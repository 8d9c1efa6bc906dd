/*
 * A Serializable holder for one member loan record, so instances can be written and read with Java
 * serialization. Every field, including amounts, installment count and date, is a String. Callers
 * therefore receive values unparsed and must convert and validate them before doing arithmetic.
 */
package com.tcs.serp.rrcapp.beans;

import java.io.Serializable;

public class MemberLoanBean implements Serializable {

    /**
     * Field names start with capitals and the setter parameters do not. Assignments without this.
     * still reach the fields because Java names are case-sensitive.
     */
    private String Loan_Amount,Loan_Purpose,VO_APP_ID,Member_ID,Created_Date;
    private String PROJECT_NAME,NoOfInstallments,INSURANCE_AMOUNT,LOAN_TYPE;

    public String getLoan_Amount() {
        return Loan_Amount;
    }

    /**
     * No validation is done, so null or non-numeric text is stored exactly as given.
     */
    public void setLoan_Amount(String loan_Amount) {
        Loan_Amount = loan_Amount;
    }

    public String getLoan_Purpose() {
        return Loan_Purpose;
    }

    public void setLoan_Purpose(String loan_Purpose) {
        Loan_Purpose = loan_Purpose;
    }

    public String getVO_APP_ID() {
        return VO_APP_ID;
    }

    public void setVO_APP_ID(String VO_APP_ID) {
        this.VO_APP_ID = VO_APP_ID;
    }

    public String getMember_ID() {
        return Member_ID;
    }

    public void setMember_ID(String member_ID) {
        Member_ID = member_ID;
    }

    public String getCreated_Date() {
        return Created_Date;
    }

    public void setCreated_Date(String created_Date) {
        Created_Date = created_Date;
    }

    public String getPROJECT_NAME() {
        return PROJECT_NAME;
    }

    public void setPROJECT_NAME(String PROJECT_NAME) {
        this.PROJECT_NAME = PROJECT_NAME;
    }

    public String getNoOfInstallments() {
        return NoOfInstallments;
    }

    public void setNoOfInstallments(String noOfInstallments) {
        NoOfInstallments = noOfInstallments;
    }

    public String getINSURANCE_AMOUNT() {
        return INSURANCE_AMOUNT;
    }

    public void setINSURANCE_AMOUNT(String INSURANCE_AMOUNT) {
        this.INSURANCE_AMOUNT = INSURANCE_AMOUNT;
    }

    public String getLOAN_TYPE() {
        return LOAN_TYPE;
    }

    public void setLOAN_TYPE(String LOAN_TYPE) {
        this.LOAN_TYPE = LOAN_TYPE;
    }
}
