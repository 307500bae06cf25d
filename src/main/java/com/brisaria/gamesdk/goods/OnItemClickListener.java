/*
 * Callback that receives the adapter position of a tapped row.
 */
package com.brisaria.gamesdk.goods;

public interface OnItemClickListener {
    public void onClick(int position);
}
