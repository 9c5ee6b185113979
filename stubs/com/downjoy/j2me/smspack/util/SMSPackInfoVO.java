/*
 * Stand-in for the SMS billing SDK's pack info, which no package registry serves: a plain value
 * holder with the getters the game calls. See SMSPackInfoReader.
 */
package com.downjoy.j2me.smspack.util;

public class SMSPackInfoVO {
    private final String freeSMSNum;
    private final String freeSMSContent;
    private final String feeSMSNum;
    private final String feeSMSContent;
    private final int feeSMSUnitPrice;
    private final int feeSMSCnt;
    private final String feeSMSTitle;

    SMSPackInfoVO(String freeSMSNum, String freeSMSContent, String feeSMSNum, String feeSMSContent,
            int feeSMSUnitPrice, int feeSMSCnt, String feeSMSTitle) {
        this.freeSMSNum = freeSMSNum;
        this.freeSMSContent = freeSMSContent;
        this.feeSMSNum = feeSMSNum;
        this.feeSMSContent = feeSMSContent;
        this.feeSMSUnitPrice = feeSMSUnitPrice;
        this.feeSMSCnt = feeSMSCnt;
        this.feeSMSTitle = feeSMSTitle;
    }

    public String getFreeSMSNum() {
        return freeSMSNum;
    }

    public String getFreeSMSContent() {
        return freeSMSContent;
    }

    public String getFeeSMSNum() {
        return feeSMSNum;
    }

    public String getFeeSMSContent() {
        return feeSMSContent;
    }

    public int getFeeSMSUnitPrice() {
        return feeSMSUnitPrice;
    }

    public int getFeeSMSCnt() {
        return feeSMSCnt;
    }

    public String getFeeSMSTitle() {
        return feeSMSTitle;
    }
}
