/*
 * Tests the matters screens under Robolectric against StandInServer's seed data. matters logs in
 * through Home and opens Frm_Matter from the home tab, and all switches to the second segment.
 * button takes a row's action button. details and detail walk from the all segment's first row to
 * the details menu, and from there to one of its screens. Plain lists are read as text through
 * Home.rows. The detail screens' expandable lists are read through groups, which puts each group
 * header in brackets before its children. Screens built straight from an intent holding only the
 * SID show what each screen does with empty, malformed or unknown answers.
 */
package com.example.gzelecproject;

import static com.example.gzelecproject.Home.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gzelecproject.list.Matter;
import com.g4b.g4bidssdk.G4BIDSCore;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import support.Await;
import support.ExternalApp;

/**
 * Matters from the home tab's 事项 button: the pending and all lists, signing, the details menu and
 * the five company-detail screens, against the stand-in app backend's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class MattersTest {

    /**
     * Business id of the matter at row 0 in both segments for this account; the signing page's URL
     * and every details-menu extra carry it.
     */
    private static final String SID = "GZ202405140318";

    @Before
    public void setUp() {
        // Routes the app's requests to StandInServer before each test.
        StandInServer.useAsProxy();
    }

    private static Frm_Matter matters(String account, String password) {
        Frm_shouye home = Home.login(account, password);
        // The click records the intent that Home.open checks and builds.
        home.findViewById(R.id.shixiangBtn).performClick();
        return Home.open(home, Frm_Matter.class);
    }

    private static void all(Frm_Matter screen) {
        ((ViewGroup) screen.findViewById(R.id.segmentView)).getChildAt(1).performClick();
        Home.settle();
    }

    /** A matter row's button (立即签名 or 查看详情). */
    private static View button(Frm_Matter screen, int position) {
        ListView list = screen.findViewById(R.id.myList);
        // Builds a new row view from the adapter. Its button carries the row's click handler, so
        // clicking it acts like tapping that row's button.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.checkDetailsBtn);
    }

    /** The rows of every group of a detail screen's expandable list. */
    private static String groups(BaseActivity screen) {
        ExpandableListView list = screen.findViewById(R.id.expendlist);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Headers are built as expanded and wrapped in brackets, so an empty group still shows
            // as "[header]"; the empty-answer tests rely on this.
            s.append("[").append(Home.text(a.getGroupView(g, true, null, list))).append("]");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // Each child row is ended by ";" straight after its group's header.
                s.append(Home.text(a.getChildView(g, c, false, null, list))).append(";");
            }
        }
        return s.toString();
    }

    private static void assertShows(String shown, String... parts) {
        // Checks each part on its own, so neither their order nor the text between them is
        // checked; the failure message is the whole text.
        for (String part : parts) {
            assertTrue(shown, shown.contains(part));
        }
    }

    /** The first matter's details menu, from the all segment's 查看详情, once Glide has put its QR image in. */
    private static Frm_Check_details details() {
        Frm_Matter screen = matters("zhangwei", "Zw123456");
        all(screen);
        button(screen, 0).performClick();
        final Frm_Check_details menu = Home.open(screen, Frm_Check_details.class);
        // settle only waits for loading dialogs, and the QR image arrives separately, so this also
        // waits for the image view to get a drawable.
        Await.until(() -> menu.roundImageView.getDrawable() != null);
        return menu;
    }

    /** The screen the details menu's row (1–6) opens. */
    private static <T extends BaseActivity> T detail(int position, Class<T> cls) {
        Frm_Check_details menu = details();
        ((ListView) menu.findViewById(R.id.myList)).performItemClick(null, position, position);
        return Home.open(menu, cls);
    }

    @Test
    public void pendingSegmentListsMattersToSignAndAllSegmentEveryMatter() {
        Frm_Matter screen = matters("zhangwei", "Zw123456");
        ListView list = screen.findViewById(R.id.myList);
        // The pending segment comes first and holds only the two matters waiting for a signature,
        // each with a 立即签名 button.
        assertEquals("贵阳黔云茶业有限公司设立登记|2024-05-14 09:32:10|事项:电子签名|状态:待签名|立即签名;"
                + "贵州筑城建材有限公司设立登记|2024-05-20 15:08:44|事项:电子签名|状态:待签名|立即签名;", rows(list));
        all(screen);
        // The all segment adds the signed matter. Only the end is compared, where that matter
        // shows 查看详情.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(rows(list).endsWith("|查看详情;贵阳张记餐饮管理有限公司设立登记|2024-03-11 14:05:27|事项:电子签名|状态:已签名|查看详情;"));
    }

    @Test
    public void switchingSegmentsEmptiesTheListAlsoWhenTheRequestFails() {
        Frm_Matter screen = matters("zhangwei", "Zw123456");
        ListView list = screen.findViewById(R.id.myList);
        // getChildCount counts the row views laid out, so this checks what is drawn rather than
        // what the adapter holds.
        assertEquals(2, list.getChildCount());
        // From here on, every request gets a 502 with an empty body.
        Home.answerAll(502, "");
        all(screen);
        // Advances the main looper's clock by 100 ms, so the failed request and the list's
        // relayout are done before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list was emptied on the switch even though its request failed, so no pending rows
        // stay under the all segment.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void userWithoutMattersSeesNoRows() {
        Frm_Matter screen = matters("lixiuying", "Lxy654321");
        // rows gives "" when the adapter holds nothing.
        assertEquals("", rows((ListView) screen.findViewById(R.id.myList)));
        all(screen);
        assertEquals("", rows((ListView) screen.findViewById(R.id.myList)));
    }

    @Test
    public void signingOpensTheMattersPageInTheSigningEnvironment() {
        ExternalApp.install(RuntimeEnvironment.getApplication());
        Frm_Matter screen = matters("zhangwei", "Zw123456");
        button(screen, 0).performClick();
        Frm_WebView sign = Home.open(screen, Frm_WebView.class);
        WebView web = sign.findViewById(R.id.webView);
        // The signing SDK must hold this very WebView instance, so the page runs in its signing
        // environment.
        assertSame(web, G4BIDSCore.getWebView());
        // The loaded page is the matter's signing page, with SID as businessId.
        assertEquals("http://203.0.113.10:88/outsys/sign/matter?businessId=" + SID, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void uKeyMatterGetsTheNoticeOnly() {
        Frm_Matter screen = matters("zhangwei", "Zw123456");
        // Row 1 is for someone who signs as a shareholder of a legal entity. The button shows a
        // notice to sign with the company's bank U-Key on a computer.
        button(screen, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The classes are compared for equality, so the dialog must be a plain AlertDialog.
        assertEquals(AlertDialog.class, dialog.getClass());
        assertEquals("您的身份为企业法人股东身份，请使用企业的银行U盾（U-Key）在电脑端进行电子签名。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No screen is started for this row.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void detailsMenuShowsTheMatterAndItsQrCodeAndOpensEachScreen() {
        Frm_Check_details menu = details();
        // The three texts share a parent with name; Home.text joins them with "|".
        assertEquals("创建人：王建国|状态：待签名|创建时间：2024-05-14 09:32:10", Home.text((View) menu.name.getParent()));
        Class<?>[] screens = {Frm_Check_details_baseInfo.class, Frm_Check_details_shareholderInfo.class,
                Frm_check_details_organizationInfo.class, Frm_Check_details_otherInfo.class,
                Frm_Check_details_scopeOfBusiness.class, Frm_WebView.class};
        ListView list = menu.findViewById(R.id.myList);
        for (int i = 0; i < screens.length; i++) {
            // Each click records one intent, which is read straight away, so each turn of the loop
            // sees only its own screen.
            list.performItemClick(null, i + 1, i + 1);
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Every screen gets the matter as JSON in "data"; parsing it as Matter.DataBean checks
            // that the SID is passed on.
            assertEquals(SID, new Gson().fromJson(next.getStringExtra("data"), Matter.DataBean.class).getSID());
        }
    }

    @Test
    public void basicInfo() {
        // Each TextView holds its label followed by its value.
        Frm_Check_details_baseInfo screen = detail(1, Frm_Check_details_baseInfo.class);
        assertEquals("企业名称:贵阳黔云茶业有限公司", screen.companyName.getText().toString());
        assertEquals("核算方式:独立核算", screen.accountingMethod.getText().toString());
        assertEquals("注册资金:100.000000万元人民币", screen.registeredCapital.getText().toString());
        assertEquals("经营期限:长期", screen.operatingPeriod.getText().toString());
    }

    @Test
    public void shareholders() {
        // [法人] is followed straight by [自然人], so it has no rows. The natural-person group lists
        // two shareholders, at 60.0% and 40.0%.
        assertShows(groups(detail(2, Frm_Check_details_shareholderInfo.class)),
                "[法人][自然人]姓名:张伟|股东类型:自然人股东|性别:男|国别(地区):中国|", "出资比例:60.0%;姓名:王建国|",
                "认缴出资额:40.000000万元人民币|出资比例:40.0%;");
    }

    @Test
    public void organisation() {
        // Each body is a group whose header also says whether a board is set up; members show
        // name, sex and office.
        assertShows(groups(detail(3, Frm_check_details_organizationInfo.class)),
                "[是否设立董事会:不设立 董事会成员如下:]姓名:张伟|性别:男|", "职务:执行董事;[经理成员如下:]姓名:张伟|",
                "职务:经理;[是否设立监事会:不设立 监事会成员如下:]姓名:王建国|", "职务:监事;");
    }

    @Test
    public void otherInfo() {
        // The four groups are contact person, contact agency, finance lead and agent, each with at
        // least one row.
        assertShows(groups(detail(4, Frm_Check_details_otherInfo.class)), "[联络员]姓名:张伟|联系电话:13885012347|",
                "[联络机构]机构名称:贵州信达企业服务有限公司|", "[财务负责人信息]姓名:陈晓丽|", "[代理人信息]姓名:王建国|联系电话:15185093051|");
    }

    @Test
    public void businessScope() {
        // Compared whole: one licensed item and three general items, each ended by ";".
        assertEquals("[许可经营范围]食品经营（销售预包装食品）;[一般经营范围]茶叶种植;茶具销售;农副产品销售;",
                groups(detail(5, Frm_Check_details_scopeOfBusiness.class)));
    }

    @Test
    public void emptyOrMalformedAnswersLeaveTheListsEmpty() {
        // Only the SID is given, which is enough for each detail screen to request its data.
        Intent intent = new Intent().putExtra("data", "{\"SID\":\"" + SID + "\"}");
        for (String body : new String[] {"", "<html>502 Bad Gateway</html>", "{\"code\":0}"}) {
            Home.answerAll(200, body);
            // Frm_Matter built from an empty intent still requests its list, and shows no rows.
            assertEquals("", rows((ListView) Home.open(Frm_Matter.class, new Intent()).findViewById(R.id.myList)));
            // The label stays, with an empty value after it.
            assertEquals("企业名称:", Home.open(Frm_Check_details_baseInfo.class, intent).companyName.getText().toString());
            // The headers are fixed texts and show without children; the board headers still read
            // 不设立.
            assertEquals("[是否设立董事会:不设立 董事会成员如下:][经理成员如下:][是否设立监事会:不设立 监事会成员如下:]",
                    groups(Home.open(Frm_check_details_organizationInfo.class, intent)));
            assertEquals("[联络员][联络机构][财务负责人信息][代理人信息]", groups(Home.open(Frm_Check_details_otherInfo.class, intent)));
            assertEquals("[法人][自然人]", groups(Home.open(Frm_Check_details_shareholderInfo.class, intent)));
            assertEquals("[许可经营范围][一般经营范围]", groups(Home.open(Frm_Check_details_scopeOfBusiness.class, intent)));
        }
    }

    @Test
    public void unknownMatterGetsNoRows() {
        Intent intent = new Intent().putExtra("data", "{\"SID\":\"GZ000000000000\"}");
        // A SID with no seed data gives the two headers and no rows.
        assertEquals("[法人][自然人]", groups(Home.open(Frm_Check_details_shareholderInfo.class, intent)));
    }
}
