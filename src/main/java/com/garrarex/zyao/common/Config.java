/*
 * Mutable app-wide payment state: the repair pay type and the current order id.
 */
package com.garrarex.zyao.common;

public class Config {
    /**
     * 0 免费修复，1 付费修复
     */
    public static int PAYTYPE = 0;
    public static String ORDER_ID = "";
}
