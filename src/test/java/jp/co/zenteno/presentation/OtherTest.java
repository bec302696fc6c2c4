package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.data.entity.YYSubjectListEntity;
import jp.co.zenteno.data.entity.YYTicketListEntity;
import jp.co.zenteno.presentation.activity.BookedActivity;
import jp.co.zenteno.presentation.activity.BookedItemActivity;
import jp.co.zenteno.presentation.activity.YYFriendTrendActivity;
import jp.co.zenteno.presentation.deprecated.YYSubjectListActivity;
import jp.co.zenteno.presentation.deprecated.YYTicketListActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J30–J33: guide list, booking form, my inquiries and the older screens. */
public class OtherTest extends AppTest {

    private static RecyclerView recycler(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.yy_recycler_view);
    }

    /** The texts of one view id in each row of a list. */
    private static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void storedUsersInquiriesListAndOneOpensItsTimeline() {
        loginAs("1");
        BookedActivity booked = Robolectric.buildActivity(BookedActivity.class).setup().get();
        idleUntil(() -> recycler(booked).getAdapter() != null);
        recycler(booked).measure(0, 0);
        recycler(booked).layout(0, 0, 480, 1600);
        // user 1's two inquiries (user 2's is not among them), each with its latest status
        assertEquals(List.of("东京经典一日游", "定制 大阪 北海道"), column(recycler(booked), R.id.title));
        assertEquals(List.of("已付款", "已提交"), column(recycler(booked), R.id.status));
        assertEquals("2027-01-05 09:30:00", column(recycler(booked), R.id.created).get(0));

        recycler(booked).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(booked).getNextStartedActivity();
        assertEquals(BookedItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("type"));
        assertEquals("1", opened.getStringExtra("id"));

        BookedItemActivity item = Robolectric.buildActivity(BookedItemActivity.class, opened).setup().get();
        idleUntil(() -> recycler(item).getAdapter() != null);
        recycler(item).layout(0, 0, 480, 1600);
        assertEquals("东京经典一日游", ((TextView) item.findViewById(R.id.locateText)).getText().toString());
        assertEquals(List.of("已提交", "已确认", "已付款"), column(recycler(item), R.id.status));
        assertEquals("导游阿明已确认行程", column(recycler(item), R.id.message).get(1));
    }

    @Test
    public void remainingScreensOpenAndFillFromWhatTheyRead() {
        Robolectric.buildActivity(YYFriendTrendActivity.class).setup();

        Gson gson = new Gson();
        DataManager.getInstance().mSubjectListData = gson.fromJson(
                "{\"Subject\":[{\"id\":\"1\",\"title\":\"樱花季\",\"url\":\"http://x.example/1\"}]}", YYSubjectListEntity.class);
        YYSubjectListActivity subjects = Robolectric.buildActivity(YYSubjectListActivity.class).setup().get();
        assertEquals("专题列表", subjects.getSupportActionBar().getTitle().toString());
        subjects.RequestSuccessed(RequestCode.SUBJECT_LIST_FIRST);
        ListView topics = (ListView) subjects.findViewById(R.id.topic_list);
        topics.layout(0, 0, 480, 1600);
        assertEquals("樱花季", ((TextView) topics.getChildAt(0).findViewById(R.id.frame_title)).getText().toString());

        DataManager.getInstance().mTicketData = gson.fromJson("{\"BaseContent\":[{\"id\":\"1\",\"name\":\"东京塔\","
                + "\"rating\":\"4.5\",\"category_large\":\"观光\",\"Ticket\":[{\"title\":\"成人票\",\"price\":\"1200円\"},"
                + "{\"title\":\"儿童票\",\"price\":\"700円\"}]}]}", YYTicketListEntity.class);
        YYTicketListActivity tickets = Robolectric.buildActivity(YYTicketListActivity.class).setup().get();
        assertEquals("门票", tickets.getSupportActionBar().getTitle().toString());
        tickets.RequestSuccessed(RequestCode.TICKET_LIST_FIRST);
        ListView list = (ListView) tickets.findViewById(R.id.ticket_list);
        list.layout(0, 0, 480, 1600);
        LinearLayout ticketRows = (LinearLayout) list.getChildAt(0).findViewById(R.id.ticket_item);
        assertEquals(2, ticketRows.getChildCount());
        assertEquals("儿童票", ((TextView) ticketRows.getChildAt(1).findViewById(R.id.ticket_name)).getText().toString());
    }
}
