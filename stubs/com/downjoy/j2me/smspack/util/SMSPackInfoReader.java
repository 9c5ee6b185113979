/*
 * Stand-in for the SMS billing SDK, which no package registry serves. It builds the pack info
 * from its arguments alone: one fee message to the number made of the first two, with the text
 * made of the next two, at the unit price of the last; no free message and no title. It sends
 * nothing, and nothing here makes a send succeed.
 */
package com.downjoy.j2me.smspack.util;

public class SMSPackInfoReader {
    public static SMSPackInfoVO getSMSPackInfo(String servicePrefix, String serviceCode,
            String contentPrefix, String contentCode, String unitPrice) {
        return new SMSPackInfoVO(null, null, servicePrefix + serviceCode,
            contentPrefix + contentCode, Integer.parseInt(unitPrice), 1, "");
    }
}
