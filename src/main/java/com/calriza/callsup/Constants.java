package com.calriza.callsup;

/**
 * Values sent to the server with orders and sign-ins.
 */
public class Constants {

    /** Billing environment sent with a purchase to verify (order/googlePayBuy/, order/aliPayBuy/). */
    public static final String environment = "production";

    /** What an order buys (order/create/ orderType); 1 is a phone number. */
    public enum OrderType {
        NUMBER(1),
        CALLOUT(2),
        POINTS(3);

        private final int status;

        OrderType(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /** How the user signs in or up (user/signIn/, user/signUp/ accountType). */
    public enum AccountType {
        EMAIL(1),
        PHONE(2),
        GOOGLE(3);

        private final int type;

        AccountType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
