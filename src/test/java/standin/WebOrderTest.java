/*
 * Covers orders paid through the web channel, chosen from the pay channel list. The SDK must keep
 * the order in OrderDatabase while its page is open, and after the page closes it polls pay/check.
 * Each test starts with a fresh GameServer, whose order ids begin at ZZQ000001.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.brisaria.gamesdk.db.OrderDatabase;
import com.brisaria.gamesdk.invite.InviteDialogManager;
import com.brisaria.gamesdk.invite.ThirdOrderController;
import com.brisaria.gamesdk.order.ThirdOrderInfo;
import com.galtedor.gamesdk.ui.activity.GyooWebJumpOutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Third-party (web) orders chosen from the pay channel list, and their polling. */
public class WebOrderTest extends HostTestBase {
    /**
     * gem300 is the only item in GameServer's catalog that lists the web channel.
     */
    private static final String PAY_GEM300 = "pay {\"item_id\":\"com.coolplay.zizouqi.gem300\",\"cp_order_id\":\"cp-w\"}";

    @Test
    public void aWebOrderIsKeptWhileItsPageIsOpenAndPolledUntilPaid() throws Exception {
        run("pullLogin", "wait 1000", PAY_GEM300, "click _zzq_tvMsg 3");
        assertTrue(host.top() instanceof GyooWebJumpOutActivity);
        // GameServer builds the web page URL as pay/web?order_id=, so the order id can be read
        // back from the activity's url extra.
        String orderId = Uri.parse(host.top().getIntent().getStringExtra("url")).getQueryParameter("order_id");
        ThirdOrderInfo row = OrderDatabase.getInstance(RuntimeEnvironment.getApplication()).getOrderInfo(orderId);
        assertNotNull(row);
        // The catalog gives prices in cents, so "499" is USD 4.99.
        assertEquals("499", row.getPrice());
        assertEquals("1", row.getReport());
        assertEquals("web", row.getPayCode());

        // The order is marked paid before the page closes, so the first poll already sees is_pay
        // 1.
        host.server.payWebOrder(orderId);
        run("click _zzq_iv_close", "wait 1000");
        assertEquals(orderId, host.server.received("pay/check").get(0).getAsJsonObject("data").get("order_id").getAsString());
        // Once the poll finds the order paid, its row is deleted and no polling thread is left.
        assertEquals(null, OrderDatabase.getInstance(RuntimeEnvironment.getApplication()).getOrderInfo(orderId));
        assertTrue(ThirdOrderController.runningThreads.isEmpty());
    }

    @Test
    public void anUnpaidWebOrderIsCountedAndKept() throws Exception {
        run("pullLogin", "wait 1000", PAY_GEM300, "click _zzq_tvMsg 3");
        String orderId = Uri.parse(host.top().getIntent().getStringExtra("url")).getQueryParameter("order_id");
        run("click _zzq_iv_close", "wait 1000");
        // One poll against an unpaid order raises its count to 1 and keeps the row.
        assertEquals(1, OrderDatabase.getInstance(RuntimeEnvironment.getApplication()).getOrderInfo(orderId).getCount());
        // The polling thread is still running, so the test closes it here.
        ThirdOrderController.runningThreads.get(0).close();
    }

    @Test
    public void closingTheChannelListCancelsThePaymentAndTheNextOneCanStart() throws Exception {
        run("pullLogin", "wait 1000", PAY_GEM300, "click _zzq_iv_close");
        // Closing the channel list sets payEnabled back to true, which lets the next payment
        // start.
        assertTrue(InviteDialogManager.getInstance().payEnabled);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains("Payment cancelled")));
        run(PAY_GEM300);
        // Two pay/init requests show that the second payment was started.
        assertEquals(2, host.server.received("pay/init").size());
    }
}
