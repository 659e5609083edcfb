/*
 * Holds the goods server's reply: a status code, a message and the list of plans. Each plan has a
 * group id, a price and a second price read through getOPrice. Only the reply's code and list and
 * those three plan fields have getters.
 */
package com.lanvanor.hidefilelibrary.promotion;

import java.util.List;

/**
 * The goods server's list of membership plans.
 */
public class GoodsListBean {
    private int code;
    private String msg;
    private List<Goods> result;

    public int getCode() {
        return code;
    }

    public List<Goods> getResult() {
        return result;
    }

    public static class Goods {
        private int goodsgroupId;
        private double price;
        private double oPrice;
        private int isAgreement;
        private int period;
        private int periodType;
        private int xvPayOnOff;

        public int getGoodsgroupId() {
            return goodsgroupId;
        }

        public double getPrice() {
            return price;
        }

        public double getOPrice() {
            return oPrice;
        }
    }
}
