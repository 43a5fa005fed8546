/*
 * View holder whose constructor calls initItemView once, so subclasses look up their child views
 * there.
 */
package com.seldevo.yuandian.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        initItemView(itemView);
    }

    /**
     * This runs inside the superclass constructor, before subclass field initializers. Fields
     * assigned here must not also have initializers, or those would overwrite them.
     */
    public abstract void initItemView(View itemView);
}
