/*
 * Parcelable reward description for the coin dialog: two ints and six strings, written and read in
 * one fixed order. Most fields have setters, but coin, cancelDesc and icon are only read in this
 * class, so they are filled from a Parcel or from the data the object is built from.
 */
package com.renrimex.blockchain.model.bean.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reward to show in the coin result dialog.
 */
public class CoinResult implements Parcelable {

    private int type;
    private int coin;
    private String coinStr;
    private String coinUnit;
    private String tips;
    private String btnDesc;
    private String cancelDesc;
    private String icon;

    public CoinResult() {
    }

    /**
     * Order must match writeToParcel: type, coin, then coinStr, coinUnit, tips, btnDesc,
     * cancelDesc, icon; each readInt and readString must line up with its writeInt or writeString,
     * or the rest is misread.
     */
    protected CoinResult(Parcel in) {
        type = in.readInt();
        coin = in.readInt();
        coinStr = in.readString();
        coinUnit = in.readString();
        tips = in.readString();
        btnDesc = in.readString();
        cancelDesc = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints go first; changing a field's type means changing both its write call and its read
        // call.
        dest.writeInt(type);
        dest.writeInt(coin);
        dest.writeString(coinStr);
        dest.writeString(coinUnit);
        dest.writeString(tips);
        dest.writeString(btnDesc);
        dest.writeString(cancelDesc);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    /**
     * Android needs this exact field name to unparcel the class, e.g. from an intent extra.
     */
    public static final Creator<CoinResult> CREATOR = new Creator<CoinResult>() {
        @Override
        public CoinResult createFromParcel(Parcel in) {
            return new CoinResult(in);
        }

        @Override
        public CoinResult[] newArray(int size) {
            return new CoinResult[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCoin() {
        return coin;
    }

    public String getCoinStr() {
        return coinStr;
    }

    public void setCoinStr(String coinStr) {
        this.coinStr = coinStr;
    }

    public String getCoinUnit() {
        return coinUnit;
    }

    public void setCoinUnit(String coinUnit) {
        this.coinUnit = coinUnit;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBtnDesc() {
        return btnDesc;
    }

    public void setBtnDesc(String btnDesc) {
        this.btnDesc = btnDesc;
    }

    public String getCancelDesc() {
        return cancelDesc;
    }

    public String getIcon() {
        return icon;
    }
}
