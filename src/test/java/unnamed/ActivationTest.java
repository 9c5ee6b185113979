/*
 * Drives the SMS activation of the level screen through key presses on the shared headless game.
 * Each test starts unpaid from fixed LY_CA_PAY records and ends with the SMS fake and the exit
 * flag cleared. Record 1 is the pay state and record 2 the cached pack string. A test reads the
 * screen's status and the records after every step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import org.microemu.cldc.sms.Connection;

public class ActivationTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Before
    public void unpaid() {
        // Pay state 0, pack "null" and record 3 at zero; "null" makes a new payment screen write
        // the default pack, as the third test shows.
        RecordStoreUtil.writeInt("LY_CA_PAY", 1, 0);
        RecordStoreUtil.writeString("LY_CA_PAY", 2, "null");
        RecordStoreUtil.writeInt("LY_CA_PAY", 3, 0);
    }

    @After
    public void stayInTheGame() {
        // The fake's switches are static, so a paid test would otherwise let every later test
        // send.
        Connection.paid = false;
        Connection.sent = null;
        // A test that confirms quitting sets the exit flag; clearing it keeps the shared game in
        // play for the next test.
        Game.set(MainCanvas.class, "exit", Boolean.FALSE);
    }

    private static SmsPaymentScreen smsScreen(Scene game) {
        return (SmsPaymentScreen) Game.get(game, "paymentScreen");
    }

    /** Presses the send key and waits for the sending thread to report. */
    private static void send(SmsPaymentScreen sms) throws InterruptedException {
        Game.key(-6);
        // Status 2 is read as sending; this polls up to 200 times at 10 ms, about two seconds, and
        // returns as soon as the status changes.
        for (int i = 0; i < 200 && sms.status == 2; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void aLevelPastTheFirstAsksForTheSmsWhichFailsAndQuittingExits() throws Exception {
        // Level 1 is past the first, so while unpaid the level opens in status 3 on the payment
        // screen and raises the pay state from 0 to 1.
        CrabGameScreen game = (CrabGameScreen) Game.show(new CrabGameScreen(1));
        assertEquals(3, game.status);
        assertEquals(1, RecordStoreUtil.readInt("LY_CA_PAY", 1));
        SmsPaymentScreen sms = smsScreen(game);
        Game.key(-6);
        assertEquals("the confirm page", 1, sms.status);
        // paid is false, so the fake refuses the connection and the send fails.
        send(sms);
        assertEquals("offered again", 1, sms.status);
        assertEquals(0, RecordStoreUtil.readInt("LY_CA_PAY", 3));
        assertEquals(1, RecordStoreUtil.readInt("LY_CA_PAY", 1));
        // Five ticks must leave the crab where it was while payment is pending.
        int y = CrabGameScreen.crabY;
        Game.step(5);
        assertEquals("the game waits", 3, game.status);
        assertEquals(y, CrabGameScreen.crabY);

        // From the offer, the right soft key gives status 4, a quit question that the left soft
        // key confirms.
        Game.key(-7);
        assertEquals(4, sms.status);
        assertFalse((Boolean) Game.get(MainCanvas.class, "exit"));
        Game.key(-6);
        assertTrue((Boolean) Game.get(MainCanvas.class, "exit"));
        assertEquals("unpaid at the next start too", 1, RecordStoreUtil.readInt("LY_CA_PAY", 1));
    }

    @Test
    public void aSentSmsActivatesTheGame() throws Exception {
        Connection.paid = true;
        CrabGameScreen game = (CrabGameScreen) Game.show(new CrabGameScreen(1));
        SmsPaymentScreen sms = smsScreen(game);
        Game.key(-6);
        send(sms);
        // The default pack sends 00000 to 160002, and one sent message is enough for pay state 3.
        assertEquals("sms://160002 00000", Connection.sent);
        assertEquals(3, sms.status);
        assertEquals(3, RecordStoreUtil.readInt("LY_CA_PAY", 1));
        Game.key(-6);
        assertEquals(0, game.status);
        // With state 3 stored, a new level opens straight into status 0.
        assertTrue("no more asking", Game.show(new CrabGameScreen(2)).status == 0);
    }

    @Test
    public void thePackIsCachedAndAFreeMessageGoesFirst() throws Exception {
        SmsPaymentScreen first = new SmsPaymentScreen(null);
        assertEquals("null|null|160002|00000|2|1|", RecordStoreUtil.readString("LY_CA_PAY", 2));
        first.unload();

        // A pack whose first message goes to 100: that free send leaves the state at 1, the next,
        // to 200, raises it to 2, and the third brings record 3 and the state to 3.
        RecordStoreUtil.writeString("LY_CA_PAY", 2, "100|free|200|fee|3|2|T");
        Connection.paid = true;
        CrabGameScreen game = (CrabGameScreen) Game.show(new CrabGameScreen(1));
        SmsPaymentScreen sms = smsScreen(game);
        Game.key(-6);
        send(sms);
        assertEquals("sms://100 free", Connection.sent);
        assertEquals(1, RecordStoreUtil.readInt("LY_CA_PAY", 1));
        send(sms);
        assertEquals("sms://200 fee", Connection.sent);
        assertEquals("a fee message went out", 2, RecordStoreUtil.readInt("LY_CA_PAY", 1));
        assertEquals(1, sms.status);
        send(sms);
        assertEquals(3, RecordStoreUtil.readInt("LY_CA_PAY", 3));
        assertEquals(3, RecordStoreUtil.readInt("LY_CA_PAY", 1));
        assertEquals(3, sms.status);

        assertEquals("a later start opens on the confirm page", 1, new SmsPaymentScreen(null).status);
    }
}
