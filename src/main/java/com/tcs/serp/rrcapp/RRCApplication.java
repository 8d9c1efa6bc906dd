/*
 * Keeps session data in memory on the Application object, so every activity in the process reads
 * the same values. These are the logged-in user's details, the VO details list, and lists of
 * items, brands, banks, reasons and remarks. Each accessor pair stores and returns the reference
 * exactly as given, with no copying or null checks, so a list changed by one caller is seen by all
 * others. Every field is null until its setter runs, and all values are lost when the process
 * ends.
 */
package com.tcs.serp.rrcapp;

import android.app.Application;

import com.tcs.serp.rrcapp.model.BrandBean;
import com.tcs.serp.rrcapp.model.ItemBean;
import com.tcs.serp.rrcapp.model.ReasonMaster;
import com.tcs.serp.rrcapp.model.UserDetailsBean;

import java.util.ArrayList;

public class RRCApplication extends Application {

    /**
     * Set by the login screen from each parsed LoginDetails object, before its status code is
     * checked.
     */
    private UserDetailsBean mUserDetailsBean;
    private ArrayList<ItemBean> itemsData;
    private ArrayList<BrandBean> brandsData;
    private ArrayList<UserDetailsBean> voDetailsList;
    /**
     * Bank entries use the ReasonMaster type, the same as the reasons and remarks lists.
     */
    private ArrayList<ReasonMaster> banksMasterData;
    private ArrayList<ReasonMaster> reasonsMasterData;
    private ArrayList<ReasonMaster> remarksMasterList;

    public UserDetailsBean getmUserDetailsBean() {
        return mUserDetailsBean;
    }

    public void setmUserDetailsBean(UserDetailsBean mUserDetailsBean) {
        this.mUserDetailsBean = mUserDetailsBean;
    }

    public ArrayList<ItemBean> getItemsData() {
        return itemsData;
    }

    public void setItemsData(ArrayList<ItemBean> itemsData) {
        this.itemsData = itemsData;
    }

    public ArrayList<BrandBean> getBrandsData() {
        return brandsData;
    }

    public void setBrandsData(ArrayList<BrandBean> brandsData) {
        this.brandsData = brandsData;
    }

    public ArrayList<UserDetailsBean> getVoDetailsList() {
        return voDetailsList;
    }

    public void setVoDetailsList(ArrayList<UserDetailsBean> voDetailsList) {
        this.voDetailsList = voDetailsList;
    }

    public ArrayList<ReasonMaster> getBanksMasterData() {
        return banksMasterData;
    }

    public void setBanksMasterData(ArrayList<ReasonMaster> banksMasterData) {
        this.banksMasterData = banksMasterData;
    }

    public ArrayList<ReasonMaster> getReasonsMasterData() {
        return reasonsMasterData;
    }

    public void setReasonsMasterData(ArrayList<ReasonMaster> reasonsMasterData) {
        this.reasonsMasterData = reasonsMasterData;
    }

    public ArrayList<ReasonMaster> getRemarksMasterList() {
        return remarksMasterList;
    }

    public void setRemarksMasterList(ArrayList<ReasonMaster> remarksMasterList) {
        this.remarksMasterList = remarksMasterList;
    }
}
