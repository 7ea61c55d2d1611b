/*
 * Each test builds one report-related screen, whether the report form, draft list, album, photo
 * preview or location list. It drives that screen with clicks, dialogs and activity results, then
 * checks the latest toast, the server's recorded reports (read by reflection) and the drafts
 * DraftDao stores. State set in setUp is shared: the current user name decides which drafts
 * DraftDao.getDraftList returns, and photo is a small temporary file used as an image path.
 * Asynchronous work is awaited with waitUntil before any assertion.
 */
package com.dalsabex.ivms.isp.trafficreport;

import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.database.dao.DraftDao;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ispserver.IspStubServer;

/** Report screen and drafts, posting road/report to the stub server and keeping drafts in the local database. */
@RunWith(RobolectricTestRunner.class)
public class TrafficReportTest {

    /**
     * The server returned by pointAtServer; its private reports list is read by reflection to see
     * what was posted.
     */
    private IspStubServer server;
    /**
     * Absolute path of a 3-byte temporary .jpg; only the path is used as an image path, and the
     * bytes are not a real image.
     */
    private String photo;

    /** Logged in as u1 in a new city, the server setting pointed at the stub, one photo on the device. */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.pointAtServer();
        TestSupport.newCity();
        ISPMobileApp.getIns().setUserName("u1");
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        photo = file.getAbsolutePath();
    }

    /**
     * Stores a draft for user with the test photo and place 文一路, makes user current, and returns
     * the first entry of that user's list, which is this draft whenever the user had no drafts
     * before.
     */
    private Draft savedDraft(String user, String text) {
        Draft draft = new Draft();
        draft.setLoginAccount(user);
        draft.setTextDesc(text);
        draft.setImagePaths(photo);
        draft.setAddress("文一路");
        DraftDao.add(draft);
        // The user switch must come before the read, because getDraftList returns only the current
        // user's drafts, as the check after switching to u2 shows.
        ISPMobileApp.getIns().setUserName(user);
        return DraftDao.getDraftList().get(0);
    }

    /**
     * Depth-first search for the first ListView in a view tree, returning null when there is none;
     * it finds the list inside a dialog whose layout has no known id.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, which
        // have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static String text(int resId) {
        return ISPMobileApp.getIns().getString(resId);
    }

    @Test
    public void sendChecksLoginTextImagesAndPlace() throws Exception {
        // The send checks run in order: login, text, images, then place. Each press here meets
        // only the earlier conditions, so each toast names the first thing missing.
        ISPMobileApp.getIns().setUserName(null);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        View send = activity.findViewById(R.id.sendBtn);
        send.performClick();
        assertEquals(text(R.string.login_tip), toast());
        ISPMobileApp.getIns().setUserName("u1");
        send.performClick();
        assertEquals(text(R.string.text_input_tips), toast());
        ((EditText) activity.findViewById(R.id.contentET)).setText("主干道拥堵");
        send.performClick();
        assertEquals(text(R.string.images_not_enough), toast());
        // Puts the photo on the form directly, without going through the album.
        activity.addImagePath(photo);
        send.performClick();
        assertEquals(text(R.string.location_fetch_tips), toast());

        // The place comes back from the location list.
        activity.findViewById(R.id.location_layout).performClick();
        // The location row starts LocationListActivity for a result; that intent is answered below
        // with a chosen PoiInfo, as if the user had picked it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocationListActivity.class.getName(), pick.getComponent().getClassName());
        PoiInfo place = new PoiInfo();
        place.name = "文一路口";
        place.location = new LatLng(30.29, 120.13);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("poi_info", place));
        send.performClick();
        // The post is asynchronous, and the form finishes once the upload has succeeded.
        waitUntil(activity::isFinishing);
        assertEquals(text(R.string.upload_success), toast());
        // The last report in the server's list is the one this test posted.
        List<JSONObject> reports = ReflectionHelpers.getField(server, "reports");
        JSONObject report = reports.get(reports.size() - 1);
        assertEquals("主干道拥堵", report.getString("textContent"));
        assertEquals("文一路口", report.getJSONObject("location").getString("addr"));
        // An imageCount of 1 matches the single photo added.
        assertEquals(1, report.getIntValue("imageCount"));
    }

    @Test
    public void sendingADraftPostsItAndDeletesTheDraft() throws Exception {
        Draft draft = savedDraft("u1", "事故占道");
        // The draft extra fills the form from the stored draft, including the place 文一路 that
        // savedDraft set.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("draft", draft)).setup().get();
        // the draft's text, photo and place fill the form: the send passes its checks
        activity.findViewById(R.id.sendBtn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(text(R.string.upload_success), toast());
        // After a successful send the draft is deleted, so u1 has none left.
        assertEquals(0, DraftDao.getDraftList().size());
    }

    @Test
    public void backSavesADraftForThisUserAndCity() {
        // singleImagePath supplies one photo, so the images check passes without the album.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("singleImagePath", photo)).setup().get();
        ((EditText) activity.findViewById(R.id.contentET)).setText("施工");
        // A typed place, which has no coordinates.
        activity.findViewById(R.id.location_layout).performClick();
        PoiInfo typed = new PoiInfo();
        // A typed place sets both name and address but no location, unlike the picked place in the
        // first test.
        typed.name = typed.address = "文三路";
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("poi_info", typed));
        // Back on a filled form opens a dialog; its ok button saves a draft and finishes the form.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertTrue(activity.isFinishing());
        List<Draft> drafts = DraftDao.getDraftList();
        assertEquals(1, drafts.size());
        assertEquals("施工", drafts.get(0).getTextDesc());
        // The stored image paths are exactly the single photo path, with no separator added.
        assertEquals(photo, drafts.get(0).getImagePaths());
        assertEquals("文三路", drafts.get(0).getAddress());
    }

    @Test
    public void draftListShowsThisUsersDraftsDeletesAndResends() throws Exception {
        // The u2 draft is saved first and u1 is current at the end, so the list shows only u1's
        // two drafts.
        savedDraft("u2", "u2的草稿");
        savedDraft("u1", "u1的草稿一");
        savedDraft("u1", "u1的草稿二");
        ActivityController<DraftListActivity> screen = Robolectric.buildActivity(DraftListActivity.class).setup();
        DraftListActivity activity = screen.get();
        // The adapter fills asynchronously, so the count is polled.
        waitUntil(() -> activity.draftAdapter.getCount() == 2);

        // Long press, then the first option deletes that draft.
        ListView list = activity.findViewById(R.id.draft_listview);
        // Calls the long-click listener directly at position 0 in place of a real press.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The option dialog's list is found by walking its decor view; row 0 is the delete option.
        listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        waitUntil(() -> activity.draftAdapter.getCount() == 1);

        // The row's resend control posts the other one, which then leaves the list.
        activity.draftAdapter.getView(0, null, list).findViewById(R.id.draft_resend_btn).performClick();
        // Waits for both the success toast and the empty view, since the list only empties after
        // the upload finishes.
        waitUntil(() -> text(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast())
                && activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.draftAdapter.getCount());
        assertEquals(0, DraftDao.getDraftList().size());
        ISPMobileApp.getIns().setUserName("u2");
        // Switching to u2 shows its draft is untouched: the delete and the send affected only u1's
        // drafts.
        assertEquals(1, DraftDao.getDraftList().size());
        // Closing the screen takes it off the draft listeners.
        screen.destroy();
        // A false return shows the activity was no longer registered once destroy had run.
        assertFalse(DraftListenerManager.getIns().unregister(activity));
    }

    @Test
    public void aDraftWithoutPhotosIsNotSent() throws Exception {
        Draft draft = savedDraft("u1", "无图");
        // Empties the stored copy's image paths so the resend fails its photo check.
        draft.setImagePaths("");
        DraftDao.update(draft);
        DraftListActivity activity = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        waitUntil(() -> activity.draftAdapter.getCount() == 1);
        ListView list = activity.findViewById(R.id.draft_listview);
        activity.draftAdapter.getView(0, null, list).findViewById(R.id.draft_resend_btn).performClick();
        assertEquals(text(R.string.draft_invalid), toast());
        // The invalid draft stays in the database.
        assertEquals(1, DraftDao.getDraftList().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics mode
    public void albumPicksAtMostThreeImagesForTheReport() throws Exception {
        // Marks external storage as mounted before images are inserted there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver resolver = ISPMobileApp.getIns().getContentResolver();
        for (String name : new String[]{"a.png", "b.png", "c.png", "d.png"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Inserts a media store row and reads back its DATA column, the file path the provider
            // gave it, so a real PNG can be written at that path.
            Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            row.moveToFirst();
            File file = new File(row.getString(0));
            row.close();
            // The provider's path may name a folder that does not exist yet.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // A 4x4 bitmap is enough to make a decodable PNG for each of the four entries.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        waitUntil(() -> activity.imageAdapter.getCount() == 5); // the camera cell, then the images

        GridView grid = activity.findViewById(R.id.album_grid);
        // Grid position 0 is the camera cell, so positions 1 to 4 are the four images; the fourth
        // tap goes past the limit of 3 and raises the toast.
        for (int position = 1; position <= 4; position++) {
            grid.performItemClick(null, position, position);
        }
        assertEquals(activity.getString(R.string.max_images_tip, 3), toast());
        activity.findViewById(R.id.text_finish).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // Only three items go to the report, because the fourth pick was refused.
        assertEquals(3, report.getParcelableArrayListExtra("selected_image_items").size());
    }

    @Test
    public void previewDeletesTheShownImageFromTheDraft() {
        Draft draft = savedDraft("u1", "三张图");
        // Three paths separated by ; are set on the in-memory draft only; the preview's delete
        // writes the two that remain back to the database.
        draft.setImagePaths("/x/a.jpg;/x/b.jpg;/x/c.jpg");
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : draft.getImagePaths().split(";")) {
            ImageItem item = new ImageItem();
            item.setImagePath(path);
            items.add(item);
        }
        // current_click_pos 1 shows /x/b.jpg, which is the image the delete removes.
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, new Intent()
                .putExtra("current_click_pos", 1).putExtra("current_image_items", items).putExtra("draft", draft))
                .setup().get();
        activity.findViewById(R.id.top_title_btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertEquals("/x/a.jpg;/x/c.jpg", DraftDao.getDraftList().get(0).getImagePaths());
        // The result intent carries the two remaining items back to the caller.
        List<ImageItem> left = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("current_image_items");
        assertEquals(2, left.size());
    }

    @Test
    public void locationListOffersPlacesNearTheFixOrATypedPlace() throws Exception {
        LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class).setup().get();
        // Five places load asynchronously; row 1 is 北侧100米.
        waitUntil(() -> activity.locationAdapter.getCount() == 5);
        ListView list = activity.findViewById(R.id.location_listview);
        list.performItemClick(null, 1, 1);
        PoiInfo place = shadowOf(activity).getResultIntent().getParcelableExtra("poi_info");
        assertEquals("北侧100米", place.name);

        LocationListActivity typed = Robolectric.buildActivity(LocationListActivity.class).setup().get();
        typed.findViewById(R.id.locationTV).performClick();
        ((EditText) typed.findViewById(R.id.locationET)).setText(" 文三路 ");
        // The typed place, with its surrounding spaces trimmed, becomes the result's address when
        // back is pressed, and the screen finishes.
        typed.findViewById(R.id.top_title_btn_back).performClick();
        assertTrue(typed.isFinishing());
        assertEquals("文三路", ((PoiInfo) shadowOf(typed).getResultIntent().getParcelableExtra("poi_info")).address);
    }
}
