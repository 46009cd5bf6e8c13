package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.Databases.MosaicRoomDatabase;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResLibDetailFragment;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The resource library of module 51 (ResourceLibrary2), whose records come from the Retrofit
 * service (MosaicAPIService) and whose downloaded resources live in the Room database.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibrary2Test extends ResLibTest {

    /** Runs a Room query off the main thread, as Room requires. */
    static <T> T room(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    static boolean favouriteInRoom(String id) throws Exception {
        return room(() -> {
            for (ResLibData d : MosaicRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).resLibDao().getAllDownloadedResources())
                if (d.getId().equals(id)) return d.isResourceFavorite();
            return false;
        });
    }

    /** A resource the member downloaded, stored in Room as the download does. */
    static ResLibData downloaded() throws Exception {
        ResLibData res = new ResLibData();
        res.setId("501");
        res.setResourceTitle("Grant Writing Guide");
        res.setDOWNLOADED(true);
        new ResourceLibRepository().insertResourceDownloaded(RuntimeEnvironment.getApplication(), res);
        waitFor(() -> {
            try {
                return room(() -> MosaicRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).resLibDao().getDownloadedResourcesId().contains("501"));
            } catch (Exception e) {
                return false;
            }
        });
        return res;
    }

    @Test
    public void favouriteIsSentAndStoredInTheRoomDatabase() throws Exception {
        ResLibData res = downloaded();
        ResLibDetailFragment detail = new ResLibDetailFragment().newInstance(res);
        open(detail);
        advance(300); // the screen binds its resource 200 ms after its view is made
        assertTrue(waitFor(() -> shows("Grant Writing Guide")));
        assertFalse(favouriteInRoom("501"));

        detail.getView().findViewById(R.id.img_favorite).performClick();
        assertTrue(waitFor(() -> {
            try {
                return favouriteInRoom("501");
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(server.getRequests().contains("api:resources/favorite"));
    }

    @Test
    public void refusedFavouriteLeavesTheRoomRowAsItWas() throws Exception {
        server.failRequest("resources/favorite");
        ResLibData res = downloaded();
        ResLibDetailFragment detail = new ResLibDetailFragment().newInstance(res);
        open(detail);
        advance(300);
        detail.getView().findViewById(R.id.img_favorite).performClick();
        assertTrue(waitFor(() -> server.getRequests().contains("api:resources/favorite")));
        waitFor(() -> false, 500);
        assertFalse(favouriteInRoom("501"));
    }

    @Test
    public void listShowsTheResourcesFromTheService() {
        open(ClientMappingProxyClass.getResourceLibFragment2_1());
        assertTrue(waitFor(() -> shows("Grant Writing Guide") && shows("Member Safety Manual")));
        assertTrue(server.getRequests().contains("api:resources"));
    }
}
