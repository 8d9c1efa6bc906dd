/*
 * Holds one record of a member's enterprise activity as twenty-four mutable String fields, each
 * with a plain getter and setter and no other logic. Every figure stays as text: quantities,
 * values, incomes, dates, year and month. Nothing here parses or validates a value, and no field
 * is derived from another, so any conversion happens outside the class.
 */
package com.tcs.serp.rrcapp.model;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every field null
 * and is filled through setters. Unlike the Serializable beans beside it in this package, the
 * class implements no interface.
 */
public class MemberEntrepreneurData {
    private String member_id;
    private String hlp_id;
    private String entrepreneur_type;
    private String activity_status;
    /**
     * Kept as an unparsed String with no date format enforced, so whatever text is set comes back
     * unchanged.
     */
    private String grounded_date;
    private String loan_repay_status;
    private String loan_repay_amount;
    private String activity_name;
    /**
     * The stock, production and sale quantity and value fields from here down are independent
     * strings. Closing stock is not computed as opening stock plus production minus sales, so
     * anyone reading that balance must parse and check the figures itself.
     */
    private String opening_stock_qty;
    private String opening_stock_value;
    private String production_qty;
    private String production_value;
    private String sale_qty;
    private String sale_value;
    private String closing_stock_qty;
    private String closing_stock_value;
    private String gross_income;
    private String other_expenditure;
    /**
     * Set directly rather than derived. With gross_income "500" and other_expenditure "120",
     * nothing here produces "380", so any mismatch among the three goes unnoticed by this class.
     */
    private String net_income;
    /**
     * Year and month are separate text fields with no range check, so a month of "13", or an empty
     * string, is stored as given.
     */
    private String year;
    private String month;
    private String fund_name;
    private String sub_activity;
    private String unit_type;

    public String getMember_id() {
        return member_id;
    }

    /**
     * Setters store the reference passed in, null included, and getters return it as is; every
     * accessor pair below follows this pattern.
     */
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    public String getGrounded_date() {
        return grounded_date;
    }

    public void setGrounded_date(String grounded_date) {
        this.grounded_date = grounded_date;
    }

    public String getLoan_repay_status() {
        return loan_repay_status;
    }

    public void setLoan_repay_status(String loan_repay_status) {
        this.loan_repay_status = loan_repay_status;
    }

    public String getLoan_repay_amount() {
        return loan_repay_amount;
    }

    public void setLoan_repay_amount(String loan_repay_amount) {
        this.loan_repay_amount = loan_repay_amount;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getOpening_stock_qty() {
        return opening_stock_qty;
    }

    public void setOpening_stock_qty(String opening_stock_qty) {
        this.opening_stock_qty = opening_stock_qty;
    }

    public String getOpening_stock_value() {
        return opening_stock_value;
    }

    public void setOpening_stock_value(String opening_stock_value) {
        this.opening_stock_value = opening_stock_value;
    }

    public String getProduction_qty() {
        return production_qty;
    }

    public void setProduction_qty(String production_qty) {
        this.production_qty = production_qty;
    }

    public String getProduction_value() {
        return production_value;
    }

    public void setProduction_value(String production_value) {
        this.production_value = production_value;
    }

    public String getSale_qty() {
        return sale_qty;
    }

    public void setSale_qty(String sale_qty) {
        this.sale_qty = sale_qty;
    }

    public String getSale_value() {
        return sale_value;
    }

    public void setSale_value(String sale_value) {
        this.sale_value = sale_value;
    }

    public String getClosing_stock_qty() {
        return closing_stock_qty;
    }

    public void setClosing_stock_qty(String closing_stock_qty) {
        this.closing_stock_qty = closing_stock_qty;
    }

    public String getClosing_stock_value() {
        return closing_stock_value;
    }

    public void setClosing_stock_value(String closing_stock_value) {
        this.closing_stock_value = closing_stock_value;
    }

    public String getGross_income() {
        return gross_income;
    }

    public void setGross_income(String gross_income) {
        this.gross_income = gross_income;
    }

    public String getOther_expenditure() {
        return other_expenditure;
    }

    public void setOther_expenditure(String other_expenditure) {
        this.other_expenditure = other_expenditure;
    }

    public String getNet_income() {
        return net_income;
    }

    public void setNet_income(String net_income) {
        this.net_income = net_income;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getFund_name() {
        return fund_name;
    }

    public void setFund_name(String fund_name) {
        this.fund_name = fund_name;
    }

    /**
     * hlp_id and entrepreneur_type are declared near the top, but their accessors come last;
     * member order has no effect on the bean.
     */
    public String getHlp_id() {
        return hlp_id;
    }

    public void setHlp_id(String hlp_id) {
        this.hlp_id = hlp_id;
    }

    public String getEntrepreneur_type() {
        return entrepreneur_type;
    }

    public void setEntrepreneur_type(String entrepreneur_type) {
        this.entrepreneur_type = entrepreneur_type;
    }

    public String getSub_activity() {
        return sub_activity;
    }

    public void setSub_activity(String sub_activity) {
        this.sub_activity = sub_activity;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }
}
