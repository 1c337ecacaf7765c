/*
 * Checks the two teacher home pages. TeacherHomePageActivityWeb loads a URL carrying the teacher's
 * user_id and exposes a JavaScript interface named buka. bridge calls that interface's methods by
 * reflection with JSON strings, as the page's script would, and the test follows the intents they
 * start: into CourseDetailsActivity, into TeacherHomePageAllClassActivity and from there into
 * ChapterManagmentActivity. The second test builds TeacherHomePageActivity straight from an intent
 * and checks how its list adapter shows a paid course.
 */
package tv.buka.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.entity.StudyCenterListItem;
import tv.buka.roomSdk.entity.CourseEntity;

@RunWith(RobolectricTestRunner.class)
public class TeacherHomePageActivityWebTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Calls the page's bridge ("buka") as the page's script does. */
    private static void bridge(WebView web, String method, String arg) throws Exception {
        Object buka = shadowOf(web).getJavascriptInterface("buka");
        // getMethod finds only public methods that take a single String.
        Method m = buka.getClass().getMethod(method, String.class);
        // The interface object's class may not be public, and invoking even a public method
        // through it from this package would then throw IllegalAccessException.
        m.setAccessible(true);
        m.invoke(buka, arg);
    }

    @Test
    public void pageLoadsAndItsBridgeOpensCoursesAndAllClasses() throws Exception {
        String teacher = Steps.login("杨老师").getToken();
        JSONObject room = Steps.course(teacher, "书法课");
        String student = Steps.login("学生辛").getToken();
        StudyCenterListItem item = null;
        // Finds the recommended page whose user_id is the course speaker's. If none matches, item
        // stays null and the getUser_id call below fails.
        for (Object page : JSON.parseArray(Steps.post("api/homepage/recommendpage.do", "user_token", student, "index", 1000))) {
            if (((JSONObject) page).getIntValue("user_id") == room.getIntValue("course_chapter_speaker_user_id")) {
                item = JSON.parseObject(page.toString(), StudyCenterListItem.class);
            }
        }
        TeacherHomePageActivityWeb a = Home.open(TeacherHomePageActivityWeb.class, new Intent().putExtra("zhuYeListItem", item));
        WebView web = a.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("user_id=" + item.getUser_id()));

        // toJSONString writes no spaces, so the plain text replace finds "ordered":1. A course
        // that is not ordered must open its details with type_join_course 2.
        bridge(web, "onItemClick", room.toJSONString().replace("\"ordered\":1", "\"ordered\":0"));
        Intent details = Home.started(a, CourseDetailsActivity.class);
        assertEquals(2, details.getIntExtra("type_join_course", 0));
        // The URL handed to onAllClick is passed through the intent, and the all-classes screen
        // must load exactly that URL.
        bridge(web, "onAllClick", "file:///android_asset/all.html");
        Intent all = Home.started(a, TeacherHomePageAllClassActivity.class);

        TeacherHomePageAllClassActivity allClasses = Home.open(TeacherHomePageAllClassActivity.class, all);
        WebView allWeb = allClasses.findViewById(R.id.webView);
        assertEquals("file:///android_asset/all.html", shadowOf(allWeb).getLastLoadedUrl());
        // The unchanged course JSON must open ChapterManagmentActivity, with the course_id under
        // the extra key ChapterManagmentActivity.
        bridge(allWeb, "onItemClick", room.toJSONString());
        assertEquals(room.getLongValue("course_id"),
                Home.started(allClasses, ChapterManagmentActivity.class).getLongExtra("ChapterManagmentActivity", 0));
    }

    /** TeacherHomePageActivity (nothing starts it) opens by intent; its list adapter shows a course. */
    @Test
    public void plainTeacherPageOpensAndItsListShowsACourse() throws Exception {
        String teacher = Steps.login("朱老师").getToken();
        Steps.authenticate(teacher, 1, "", 1);
        // now_price 2000 must show as the RMB symbol followed by 20, that is, divided by 100.
        CourseEntity paid = JSON.parseObject(Steps.course(teacher, "国画课", "encryption", 4, "now_price", 2000).toJSONString(), CourseEntity.class);
        TeacherHomePageActivity a = Home.open(TeacherHomePageActivity.class, new Intent());
        RecyclerView r = a.findViewById(R.id.recycler);
        // A RecyclerView lays out no rows without a layout manager, so one is set before the
        // adapter.
        r.setLayoutManager(new LinearLayoutManager(a));
        r.setAdapter(new TeacherHomePageListAdapter(R.layout.item_teacher_home_page_list, java.util.Collections.singletonList(paid)));
        assertTrue(Steps.find(r, TextView.class, "国画课") != null);
        assertTrue(Steps.find(r, TextView.class, a.getString(R.string.symbol_rmb) + "20") != null);
    }
}
