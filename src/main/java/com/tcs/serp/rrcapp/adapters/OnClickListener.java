/*
 * Callback for a tapped row, passed the row's position and a flag named isEdit.
 */
package com.tcs.serp.rrcapp.adapters;

public interface OnClickListener
{
    public void onClickListener(int position, boolean isEdit);
}
