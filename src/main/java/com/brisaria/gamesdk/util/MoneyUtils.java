/*
 * Converts cents to whole units by shifting the decimal point two places with BigDecimal, e.g.
 * 199.0 becomes 1.99.
 */
package com.brisaria.gamesdk.util;

import java.math.BigDecimal;

/**
 * 金钱计算
 */

public class MoneyUtils {

    /**
     *  分换算成元
     */
    public static Double getDollarMoney(Double cent){
          return BigDecimal.valueOf(cent).movePointLeft(2).doubleValue();
    }

}
