/*
 * Charges for the game by sending SMS messages after the player confirms them. load takes the SMS
 * numbers, contents, unit price, count and title from SMSPackInfoReader on first use and caches
 * them in record 2 of the LY_CA_PAY store. The sent count lives in record 3 and a progress value
 * in record 1. handleInput moves between states 0 to 4, and setStatus rebuilds the wrapped text
 * that paint shows. run sends one message on a new thread and hands the result to onPaymentResult,
 * which updates the records and the state.
 */
package unnamed;

import com.downjoy.j2me.smspack.util.SMSPackInfoReader;
import com.downjoy.j2me.smspack.util.SMSPackInfoVO;

import javax.microedition.lcdui.Graphics;

public final class SmsPaymentScreen extends Scene implements GameListener, Runnable {

    private int feeUnitPrice;

    private int freeAvailable;

    private int feeCount;

    private int sentCount;

    private int scrollOffset;

    private String freeNum;

    private String freeContent;

    private String feeNum;

    private String feeContent;

    private String feeTitle;

    private String[] pageLines;

    private String sendNum;

    private String sendContent;

    private SMSPackInfoVO smsPack;

    private GameListener listener;

    public SmsPaymentScreen(GameListener listener) {
        this.listener = listener;

        load();
    }

    public final void load() {
        String allData = RecordStoreUtil.readString("LY_CA_PAY", 2);

        // When record 2 reads as the text "null" there is no cached data, so the pack is fetched
        // and saved; later loads split the saved text instead.
        if (allData.equals("null")) {
            smsPack = SMSPackInfoReader.getSMSPackInfo("160", "002", "00", "000", "2");

            freeAvailable = 1;

            freeNum = smsPack.getFreeSMSNum();
            freeContent = smsPack.getFreeSMSContent();

            // The free message counts only when both its number and its content exist; otherwise
            // freeAvailable is 0 and the literal "null" is stored in their place.
            if (freeNum == null || freeContent == null) {
                freeNum = "null";
                freeContent = "null";

                freeAvailable = 0;
            }

            feeNum = smsPack.getFeeSMSNum();
            feeContent = smsPack.getFeeSMSContent();
            feeUnitPrice = smsPack.getFeeSMSUnitPrice();
            feeCount = smsPack.getFeeSMSCnt();
            feeTitle = smsPack.getFeeSMSTitle();

            // Joins seven fields with '|' and the else branch reads them back in the same order,
            // so no field may contain '|'.
            StringBuffer writeBuffer = new StringBuffer();
            writeBuffer.append(freeNum);
            writeBuffer.append('|');
            writeBuffer.append(freeContent);
            writeBuffer.append('|');
            writeBuffer.append(feeNum);
            writeBuffer.append('|');
            writeBuffer.append(feeContent);
            writeBuffer.append('|');
            writeBuffer.append(feeUnitPrice);
            writeBuffer.append('|');
            writeBuffer.append(feeCount);
            writeBuffer.append('|');
            writeBuffer.append(feeTitle);

            RecordStoreUtil.writeString("LY_CA_PAY", 2, writeBuffer.toString());
        } else {
            String[] separateData = GraphicsUtil.splitString(allData, "|");

            freeAvailable = 1;

            freeNum = separateData[0];
            freeContent = separateData[1];

            // a missing free SMS is stored as the text "null"
            if (freeNum == null || freeContent == null || freeNum.equals("null")
                || freeContent.equals("null"))
            {
                freeAvailable = 0;
            }

            feeNum = separateData[2];
            feeContent = separateData[3];
            feeUnitPrice = Integer.parseInt(separateData[4]);
            feeCount = Integer.parseInt(separateData[5]);
            feeTitle = separateData[6];
        }

        sentCount = RecordStoreUtil.readInt("LY_CA_PAY", 3);
        // Once at least one message has been sent, the screen opens straight at the confirm state
        // 1 instead of state 0.
        if (sentCount > 0) {
            setStatus(1);
        } else {
            setStatus(0);
        }
    }

    public final void unload() {
        freeNum = null;
        freeContent = null;
        feeNum = null;
        feeContent = null;
        feeTitle = null;
        pageLines = null;
        sendNum = null;
        sendContent = null;
        smsPack = null;
        listener = null;
    }

    /**
     * States are 0 first notice, 1 confirm the next message, 2 sending, 3 finished and 4 leave
     * prompt; in states 0 and 1, key -7 opens the leave prompt and -6 moves forward.
     */
    public final void handleInput(int key) {
        switch (status) {
            case 0:
                switch (key) {
                    case -7:
                        setStatus(4);
                        break;

                    case -6:
                        setStatus(1);
                        break;
                }
                break;

            case 1:
                switch (key) {
                    case -7:
                        setStatus(4);
                        break;

                    case -6:
                        setStatus(2);
                        // The free message is used only as the first one; every later send, or
                        // every send when no free message exists, uses the fee number.
                        if (sentCount == 0 && freeAvailable == 1) {
                            sendNum = freeNum;
                            sendContent = freeContent;
                        } else {
                            sendNum = feeNum;
                            sendContent = feeContent;
                        }
                        // Sending runs on its own thread so painting goes on while state 2 is
                        // shown; keys pressed in state 2 are ignored.
                        new Thread(this).start();
                        break;
                }
                break;

            case 2:
                break;

            case 3:
                if (key == -6) {
                    // Success goes to the listener only after all messages are sent and the player
                    // confirms.
                    listener.onPaymentResult(true);
                }

                break;

            case 4:
                switch (key) {
                    case -7:
                        setStatus(1);
                        break;

                    case -6:
                        // Confirming the leave prompt reports failure, while -7 returns to state
                        // 1.
                        listener.onPaymentResult(false);
                        break;
                }

                break;
        }
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        GraphicsUtil.fillScreen(g, 0);

        g.setColor(0xffffff);
        switch (status) {
            case 0:
            case 1:
                scrollOffset =
                    GraphicsUtil.drawTextBlock(g, pageLines, 0, 0, 240,
                        320 - Fonts.fontHeight, 20, scrollOffset, -1);
                // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, putting the labels in the
                // bottom corners; 33 below is BOTTOM|HCENTER.
                g.drawString("点播", 0, 320, 36);
                g.drawString("返回", 240, 320, 40);
                break;

            case 2:
                g.drawString("请稍后...", 120, 160,
                    33);
                break;

            case 3:
                g.drawString("激活成功", 120, 160,
                    33);
                g.drawString("确定", 0, 320, 36);
                break;

            case 4:
                scrollOffset =
                    GraphicsUtil.drawTextBlock(g, pageLines, 0, 0, 240,
                        320 - Fonts.fontHeight, 20, scrollOffset, -1);
                g.drawString("返回", 0, 320, 36);
                g.drawString("付费", 240, 320, 40);
                break;

        }
    }

    public final void setStatus(int status) {
        this.status = status;

        // This sentence ending is added to each text, and the longer one is used when a free
        // message is part of the count.
        String cutoff = (freeAvailable == 0) ? "。\n" : "，第一条免费短信是用来接收免费游戏信息。\n";

        // The total counts free and paid messages, but the price counts only paid ones: unit price
        // 2, count 2 and a free message give 3 messages costing 4.
        String info = "点击“点播”，您将激活本游戏。信息费" + feeUnitPrice + "元/条，共发送"
            + (feeCount + freeAvailable) + "条短信，合计" + ((feeUnitPrice * feeCount))
            + "元(不含通信费)，客服电话：" + "010-12345678\n" + feeTitle + "您已经发送" + sentCount + "条短信，"
            + "还需发送" + (feeCount + freeAvailable - sentCount) + "条短信" + cutoff;

        // States 1 and 4 replace the general text; states 0, 2 and 3 keep it.
        switch (status) {
            case 4:
                info =
                    "您已发送" + sentCount + "条，" + "还需" + (feeCount + freeAvailable - sentCount) + "条,请点击确认第"
                        + (sentCount + 1) + "条" + cutoff + feeTitle
                        + "\n您还未完成付费，建议您继续付费。";
                break;

            case 1:
                if (sentCount < 1) {
                    info =
                        "游戏激活费" + (feeUnitPrice * feeCount) + "元，需发送"
                            + (feeCount + freeAvailable)
                            + "条短信，请点击确认第1条，产品服务热线：" + "010-12345678" + cutoff + feeTitle;
                } else {
                    info =
                        "您已发送" + sentCount + "条，" + "还需" + (feeCount + freeAvailable - sentCount)
                            + "条,请点击确认第" + (sentCount + 1) + "条" + cutoff + feeTitle;
                }

                break;

        }

        // The text is wrapped to 240 pixels for paint; this also runs on the sending thread when
        // onPaymentResult calls setStatus.
        pageLines = GraphicsUtil.wrapText(info, 240);
    }

    public final void run() {
        boolean res = IoUtil.sendSms(sendNum, sendContent);
        onPaymentResult(res);
    }

    public final void onPaymentResult(boolean success) {
        if (success) {
            sentCount++;
            RecordStoreUtil.writeInt("LY_CA_PAY", 3, sentCount);
            // With feeCount 2 and a free message, the third success writes 3 to record 1 and shows
            // the finished state.
            if (sentCount >= (feeCount + freeAvailable)) {
                RecordStoreUtil
                    .writeInt("LY_CA_PAY", 1, 3);
                setStatus(3);
            } else {
                // Record 1 becomes 2 once a paid message has gone out: after any success when
                // there is no free message, or from the second success when there is one.
                if (freeAvailable == 0 || (freeAvailable == 1 && sentCount > 1)) {
                    RecordStoreUtil.writeInt("LY_CA_PAY", 1,
                        2);
                }
                setStatus(1);
            }
        } else {
            // A failed send returns to state 1 without changing the count, so the same message can
            // be tried again.
            setStatus(1);
        }
    }

}
