package com.renrimex.blockchain.apputils;

import android.view.View;

public class ViewUtils {

    /**
     * The child of root with this id; a layout without it is a programming error.
     */
    public static View requireViewNotNull(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Missing view " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
