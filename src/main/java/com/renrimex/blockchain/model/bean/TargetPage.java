/*
 * Mutable pair of strings naming a destination; both start null, and nothing here ties id to the
 * chosen type.
 */
package com.renrimex.blockchain.model.bean;

/**
 * Where ActivityRouter.jumpPage goes: a type ("web", "tab", ...) and, for a tab, its id.
 */
public class TargetPage {

    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
