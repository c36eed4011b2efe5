/*
 * Fills VenueCache with five venues, opens VenueMapActivity and inspects the bitmaps it draws into
 * the map fragment's pin layout. Venues with the same avatar must share one bitmap. A venue with
 * no team, an avatar that holds no image and an avatar with no file must all share one default
 * marker. Releasing the marker pool must then recycle those bitmaps even while the pins still show
 * them. VenueCache is static and is read by the activity, so it is cleared before the activity is
 * built and again at the end.
 */
package com.lorvalix.android.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvalix.android.R;
import com.lorvalix.android.activity.VenueMapActivity;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.client.dto.location.Location;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.lorvalix.client.dto.teams.TeamRanking;
import com.lorvalix.standin.Screens;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics, so that bytes that are no image decode to no bitmap, as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MarkerUtilPoolTest {

    /** A venue whose top team's avatar is the given file, or one without teams for null. */
    private static VenueSearchDetail venue(int id, String avatarFile) {
        // The location is fixed and the same for every venue; only the id, name and avatar differ.
        VenueSearchDetail venue = new VenueSearchDetail();
        venue.setId(id);
        venue.setName("Venue " + id);
        venue.setLocation(new Location("1 Main St", "Philadelphia", "PA", "19102", "US", 39.95, -75.16));
        List<TeamRanking> teams = new ArrayList<TeamRanking>();
        if (avatarFile != null) {
            TeamRanking team = new TeamRanking();
            // The avatar is stored as a file URI string, so the image comes from a path relative
            // to the test's working directory.
            team.setAvatar(new File(avatarFile).toURI().toString());
            teams.add(team);
        }
        venue.setTeamRankings(teams);
        return venue;
    }

    /**
     * The casts assume that every child of the pin layout is an ImageView showing a
     * BitmapDrawable.
     */
    private static Bitmap pin(ViewGroup pins, int index) {
        return ((BitmapDrawable) ((ImageView) pins.getChildAt(index)).getDrawable()).getBitmap();
    }

    @Test
    public void eachImageIsDrawnOnceAndAnyImageThatFailsGetsTheDefaultMarker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The map screen is opened by a signed-in fan.
        Screens.signIn(context, "Mara");
        VenueCache.clear();
        // This is a real image resource, so venues 1 and 2 both get a drawn logo.
        String logo = "src/main/res/drawable/logo_small.png";
        List<VenueSearchDetail> venues = new ArrayList<VenueSearchDetail>();
        venues.add(venue(1, logo));
        venues.add(venue(2, logo));
        venues.add(venue(3, null));
        // This file is not an image, so under native graphics it decodes to no bitmap and must
        // fall back to the default marker.
        venues.add(venue(4, "stubs/server/seed.json"));
        // No file exists at this path, which is the other failing case.
        venues.add(venue(5, "no/such/avatar.png"));
        VenueCache.appendVenues(venues);

        // setup() drives the activity through its lifecycle, which is where it reads VenueCache
        // and starts placing pins.
        VenueMapActivity map = Robolectric.buildActivity(VenueMapActivity.class,
                new Intent(context, VenueMapActivity.class)).setup().get();
        View view = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.venue_map_fragment)).getView();
        // Descends through first children until it reaches the LinearLayout that holds the pins.
        while (!(view instanceof LinearLayout)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ViewGroup pins = (ViewGroup) view;
        // Pins appear asynchronously, so the test waits until all five venues have one before
        // comparing bitmaps.
        Screens.waitUntil(() -> pins.getChildCount() == 5);

        // Both venues use the same logo, so the pool must hand back the identical bitmap instead
        // of drawing it twice.
        assertSame(pin(pins, 0), pin(pins, 1));
        assertNotSame(pin(pins, 0), pin(pins, 2));
        // Venues 3, 4 and 5 (no team, non-image file, missing file) all show the single
        // default-marker bitmap.
        assertSame(pin(pins, 2), pin(pins, 3));
        assertSame(pin(pins, 2), pin(pins, 4));

        // Releasing the pool recycles the logo bitmap and the default bitmap that the pins still
        // reference.
        MarkerUtil.releaseMarkerPool();
        assertTrue(pin(pins, 0).isRecycled() && pin(pins, 2).isRecycled());
        VenueCache.clear();
    }
}
