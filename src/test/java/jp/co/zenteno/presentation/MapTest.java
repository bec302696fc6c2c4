/*
 * Tests the map screen opened from search results and from a detail screen. Category toggle
 * buttons decide which markers are fetched and shown; moving the camera searches the checked
 * categories again around the new target; tapping a marker moves the pager to that marker's page,
 * and tapping the page opens the item's detail screen. Marker counts are awaited with idleUntil
 * because each search is answered asynchronously.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import com.google.gson.JsonObject;
import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.presentation.activity.YYContentDetailActivity;
import jp.co.zenteno.presentation.activity.YYMapActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J26: the map of the results: markers by category, a new search when the camera moves, a marker opens its item. */
public class MapTest extends AppTest {

    private static GoogleMap map(YYMapActivity activity) {
        // The map comes from the SupportMapFragment with the map id in the activity's layout.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Titles in the map's marker order, so assertions on the list also check that order.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    public void theMapOfTheResults() {
        YYSearchResultActivity results = Robolectric.buildActivity(YYSearchResultActivity.class,
                new Intent().putExtra("content_categories", new int[]{2})).setup().get();
        idleUntil(() -> ((android.widget.ListView) results.findViewById(R.id.result_list)).getAdapter() != null);
        // The map button hands the results screen's intent to the map screen, which is built from
        // it.
        results.findViewById(R.id.map_view).performClick();
        Intent request = shadowOf(results).getNextStartedActivity();
        YYMapActivity activity = Robolectric.buildActivity(YYMapActivity.class, request).setup().get();
        GoogleMap map = map(activity);

        // the category of the results is checked and its markers shown
        idleUntil(() -> map.getMarkers().size() == 4);
        assertTrue(((ToggleButton) activity.findViewById(R.id.spot_btn)).isChecked());
        // checking hotels adds theirs
        ((ToggleButton) activity.findViewById(R.id.hotel_btn)).setChecked(true);
        // 8 is the 4 earlier markers plus the 4 hotels.
        idleUntil(() -> map.getMarkers().size() == 8);
        assertTrue(titles(map).contains("浅草豪景酒店"));

        // a move to 浅草 searches the checked categories there again
        map.dragCamera(new LatLng(35.7120, 139.7960));
        idleUntil(() -> map.getMarkers().size() == 2);
        assertEquals(List.of("浅草寺", "浅草豪景酒店"), titles(map));

        // a marker shows its page, and the page opens its item
        Marker hotel = map.getMarkers().get(1);
        map.tapMarker(hotel);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.page_container);
        // The pager holds one page per marker.
        assertEquals(2, pager.getAdapter().getCount());
        View page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertEquals("浅草豪景酒店", ((TextView) page.findViewById(R.id.item_name)).getText().toString());
        page.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YYContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject row = backend.find("base_contents", "name", "浅草豪景酒店");
        assertEquals(Backend.s(row, "id"), String.valueOf(detail.getIntExtra("content_id", 0)));
        // The detail intent carries the item's id from the backend row and category 4 for the
        // hotel.
        assertEquals(4, detail.getIntExtra("category", 0));

        // a category turned off leaves no page of it, and the marker left shows its own page
        ((ToggleButton) activity.findViewById(R.id.spot_btn)).setChecked(false);
        assertEquals(List.of("浅草豪景酒店"), titles(map));
        assertEquals(1, pager.getAdapter().getCount());
        map.tapMarker(map.getMarkers().get(0));
        page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertEquals("浅草豪景酒店", ((TextView) page.findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void fromADetailScreenTheMapStartsAtThePlace() {
        YYMapActivity activity = Robolectric.buildActivity(YYMapActivity.class, new Intent()
                .putExtra("initial_lat", 35.7148).putExtra("initial_lingi", 139.7966).putExtra("display_type", 0))
                .setup().get();
        GoogleMap map = map(activity);
        // Exact equality on the latitude: the camera is moved to the given value unchanged.
        idleUntil(() -> map.getCameraPosition().target.latitude == 35.7148);
        assertTrue(map.getMarkers().isEmpty());

        // a category checked there lists its nearest items first
        ((ToggleButton) activity.findViewById(R.id.food_btn)).setChecked(true);
        idleUntil(() -> map.getMarkers().size() == 4);
        // The first marker is the nearest item to the starting point.
        assertEquals("浅草寿司清", map.getMarkers().get(0).getTitle());
    }
}
