/*
 * Callback that reports which ItemOldBean was chosen for editing and at what list position.
 */
package com.tcs.serp.rrcapp.adapters;

import com.tcs.serp.rrcapp.model.ItemOldBean;

public interface EditClickListener {

     void editClickListener(ItemOldBean rationIssueBean, int selectPos);

}
