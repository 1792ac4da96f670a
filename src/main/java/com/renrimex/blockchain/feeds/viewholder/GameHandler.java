/*
 * Binds like BigImageHandler, with title, click and first image; it has no game-specific logic.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Game row: the game's title over its picture, as a big-image row.
 */
public abstract class GameHandler extends BigImageHandler {

    public GameHandler(View itemView) {
        super(itemView);
    }
}
