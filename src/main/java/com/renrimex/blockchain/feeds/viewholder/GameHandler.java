package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Game row: the game's title over its picture, with a play label.
 */
public abstract class GameHandler extends BigImageHandler {

    public GameHandler(View itemView) {
        super(itemView);
    }
}
