/*
 * Drives the delivery screens through Robolectric. Each test first sends the app's requests to
 * StandInServer, then logs in through Home.login and presses the home tab's delivery button. Rows
 * are read back as text with Home.rows, in the form "field|field|…;". The tracking screen is
 * reached either by clicking a list row, or by building it straight from an intent whose "data"
 * extra holds a FLOWID. The malformed-answer test replaces every answer with Home.answerAll, so it
 * builds screens from intents instead of logging in.
 */
package com.example.gzelecproject;

import static com.example.gzelecproject.Home.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Deliveries from the home tab's 快递 button: the list with its status labels and the tracking
 * timeline, against the stand-in app backend's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveriesTest {

    @Before
    public void setUp() {
        // Runs before each test so the screens get StandInServer's seed data; Home.answerAll later
        // overrides this for the rest of a test.
        StandInServer.useAsProxy();
    }

    private static Frm_Delivery deliveries(String account, String password) {
        // Home.login waits for every loading dialog to close, then returns the home tab screen
        // built from the tab's intent.
        Frm_shouye home = Home.login(account, password);
        home.findViewById(R.id.kuaidiBtn).performClick();
        // The click only records a started intent; Home.open checks that it names Frm_Delivery,
        // builds that screen and waits for its list request.
        return Home.open(home, Frm_Delivery.class);
    }

    @Test
    public void listShowsTheUsersDeliveriesWithTheirStatusLabels() {
        ListView list = deliveries("zhangwei", "Zw123456").findViewById(R.id.myList);
        // Each row's texts are joined by "|" and ended by ";", so this fixes both the adapter's
        // order and the three status labels 结束, 派件 and 退件.
        assertEquals("贵阳张记餐饮管理有限公司|快递状态:结束|EMS单号:1180936412503|邮寄日期:2024-03-18;"
                + "贵阳黔云茶业有限公司|快递状态:派件|EMS单号:1180936588214|邮寄日期:2024-05-22;"
                + "贵州筑城建材有限公司|快递状态:退件|EMS单号:1180936471096|邮寄日期:2024-04-10;", rows(list));
    }

    @Test
    public void userWithoutDeliveriesSeesNoRows() {
        ListView list = deliveries("lixiuying", "Lxy654321").findViewById(R.id.myList);
        // This account has no deliveries, so the adapter exists but holds nothing.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void emptyOrMalformedAnswersLeaveTheListEmpty() {
        // The three bodies are empty, an HTML error page, and JSON without the data; each must
        // leave both screens with no rows.
        for (String body : new String[] {"", "<html>502 Bad Gateway</html>", "{\"code\":0}"}) {
            Home.answerAll(200, body);
            // No login here, since every request now gets the same body; the screen is built from
            // a bare intent.
            ListView list = Home.open(Frm_Delivery.class, new Intent()).findViewById(R.id.myList);
            assertEquals(0, list.getAdapter().getCount());
            // The tracking screen reads its delivery as JSON from the "data" extra; only FLOWID is
            // given.
            list = Home.open(Frm_Delivery_details.class, new Intent().putExtra("data", "{\"FLOWID\":\"EF20240318001\"}"))
                    .findViewById(R.id.myList);
            assertEquals(0, list.getAdapter().getCount());
        }
    }

    @Test
    public void trackingShowsTheStepsNewestFirst() {
        Frm_Delivery screen = deliveries("zhangwei", "Zw123456");
        ListView list = screen.findViewById(R.id.myList);
        // Clicking row 0 starts the tracking screen for the first delivery, which Home.open then
        // checks and builds.
        list.performItemClick(null, 0, 0);
        Frm_Delivery_details details = Home.open(screen, Frm_Delivery_details.class);
        // The header shows the same four texts as the list row, so the row's data reaches the
        // tracking screen whole.
        assertEquals("贵阳张记餐饮管理有限公司|快递状态:结束|EMS单号:1180936412503|邮寄日期:2024-03-18",
                details.nameText.getText() + "|" + details.statusText.getText() + "|" + details.EMSCode.getText()
                        + "|" + details.postDate.getText());
        ListView steps = details.findViewById(R.id.myList);
        // The steps come newest first, each as its time and status in one text with five spaces
        // between.
        assertEquals("2024-03-19 14:30:00     结束;2024-03-19 14:26:47     收件;2024-03-19 08:05:12     派件;"
                + "2024-03-18 18:40:31     运输中;2024-03-18 10:12:05     揽件;", rows(steps));
        View newest = steps.getAdapter().getView(0, null, steps);
        // Only row 0's circle is selected, marking the newest step; row 1 shows the mark is not
        // set on later rows.
        assertTrue(newest.findViewById(R.id.iv_circle).isSelected());
        assertFalse(steps.getAdapter().getView(1, null, steps).findViewById(R.id.iv_circle).isSelected());
    }

    @Test
    public void unknownDeliveryGetsNoSteps() {
        // A FLOWID with no tracking data.
        Frm_Delivery_details details = Home.open(Frm_Delivery_details.class,
                new Intent().putExtra("data", "{\"FLOWID\":\"EF00000000000\"}"));
        assertEquals(0, ((ListView) details.findViewById(R.id.myList)).getAdapter().getCount());
    }
}
