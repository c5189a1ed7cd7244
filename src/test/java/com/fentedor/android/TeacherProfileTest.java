/*
 * Robolectric tests that drive the teacher's profile screens, registration and the photo picker
 * against a stub server that is started before and stopped after each test. Most tests log in,
 * open the profile from the home screen, and step through the screens the app starts, reading each
 * next activity with Backend.follow. Where the app starts a screen for a result, the test builds
 * that activity from its intent and hands the finished screen's result back to the caller. Lists
 * and grids are read from their laid-out children, so the tall screen qualifier keeps every row in
 * view.
 */
package com.fentedor.android;

import static com.fentedor.android.Backend.TEACHER;
import static com.fentedor.android.Backend.find;
import static com.fentedor.android.Backend.shows;
import static com.fentedor.android.TeacherClassTest.photoFile;
import static com.fentedor.android.TeacherClassTest.pickPhotos;
import static com.fentedor.android.TeacherClassTest.returnResult;
import static com.fentedor.android.TeacherClassTest.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedor.android.activity.LoginActivity;
import com.fentedor.android.activity.TeacherMainActivity;
import com.fentedor.android.activity.teacher.TeacherImagesGridShowActivity;
import com.fentedor.android.activity.teacher.TeacherInfoActivity;
import com.fentedor.android.activity.teacher.TeacherInfoEditActivity;
import com.fentedor.android.activity.teacher.TeacherInfoMultiSelectActivity;
import com.fentedor.android.activity.teacher.UserRegisterActivity;
import com.fentedor.android.photoup.photopick.AvatarCropActivity;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.PhotoViewerActivity;
import com.fentedor.android.photoup.photopick.PhotoViewerBucketActivity;
import com.fentedor.android.photoup.photopick.view.PhotoItemLayout;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.wheelview.AbstractWheel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ReplacementServer;

/** The teacher's profile, credential photos, registration, and picking, previewing and cropping photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TeacherProfileTest {

    /**
     * A new stub server for each test, created in setUp and stopped in tearDown; tests also call
     * it directly to read or change its data.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs the teacher in from the start and opens the profile from the home's avatar, once it has loaded. */
    private TeacherInfoActivity profile() throws Exception {
        TeacherMainActivity home = Backend.home(TEACHER, TeacherMainActivity.class);
        home.findViewById(R.id.riv_head_portrait).performClick();
        final TeacherInfoActivity info = Backend.follow(home, TeacherInfoActivity.class);
        // Waiting for the teacher's name keeps the later checks from reading the content view
        // before the profile request has filled it.
        Backend.until(() -> shows(info.findViewById(R.id.sv_content), "陈老师"));
        return info;
    }

    /** The list row that shows the text. */
    private static View item(ListView list, String text) {
        // Only the rows that are currently laid out are searched, so a row scrolled out of view is
        // not found and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tapItem(ListView list, String text) {
        View row = item(list, text);
        // The adapter position of the row is passed as both the position and the id of the click.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
    }

    @Test
    public void profileIsViewedAndEdited() throws Exception {
        final TeacherInfoActivity info = profile();
        final View content = info.findViewById(R.id.sv_content);
        assertEquals(info.getString(R.string.str_teacher_info), info.getActionBarTitle().getText().toString());
        assertTrue(shows(content, "1990-06-15"));
        assertTrue(shows(content, "本科"));
        assertTrue(shows(content, "数学、美术"));
        assertTrue(shows(content, "一年级托管班..."));
        assertTrue(info.findViewById(R.id.sex_female).isSelected());

        // Switching the sex is saved at once from the profile, so the test waits for the selection
        // to move instead of submitting anything.
        info.findViewById(R.id.sex_male).performClick();
        Backend.until(() -> info.findViewById(R.id.sex_male).isSelected());
        assertFalse(info.findViewById(R.id.sex_female).isSelected());

        // the introduction: none yet, 10 to 200 characters
        info.findViewById(R.id.ll_introduction).performClick();
        TeacherInfoEditActivity edit = Backend.follow(info, TeacherInfoEditActivity.class);
        // The counter reads 0 of 200 because the teacher has no introduction yet.
        assertTrue(shows(edit.getWindow().getDecorView(), "0/200"));
        TextView text = edit.findViewById(R.id.et_content);
        text.setText("喜欢和孩子们在一起");
        edit.findViewById(R.id.tv_right).performClick();
        // The first text has 9 characters, one under the minimum of 10, so a toast appears and the
        // editor stays open.
        assertEquals("最少输入10个字哦", ShadowToast.getTextOfLatestToast());
        // The longer text has 16 characters, which falls within 10 to 200, so submitting finishes
        // the editor.
        text.setText("喜欢和孩子们在一起，擅长趣味数学");
        edit.findViewById(R.id.tv_right).performClick();
        Backend.until(edit::isFinishing);
        // The editor's result is passed back to the profile, which then shows the new
        // introduction.
        returnResult(info, edit);
        assertTrue(shows(content, "喜欢和孩子们在一起，擅长趣味数学"));

        // the qualification from the server's list
        info.findViewById(R.id.ll_qualification).performClick();
        Backend.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((AbstractWheel) shadowOf(dialog).getView()).setCurrentItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending tasks lets the dialog's click handler send the choice
        // before the test waits for the new label.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.until(() -> shows(content, "硕士"));

        // the schools, then the classes of the chosen schools
        info.findViewById(R.id.ll_school).performClick();
        TeacherInfoMultiSelectActivity schools = Backend.follow(info, TeacherInfoMultiSelectActivity.class);
        final ListView storeList = schools.findViewById(R.id.lv_multi_select);
        Backend.until(() -> item(storeList, "安亲成长·金鸡湖校区") != null);
        tapItem(storeList, "安亲成长·金鸡湖校区");
        schools.findViewById(R.id.tv_right).performClick();
        Backend.until(schools::isFinishing);
        returnResult(info, schools);
        // Only the start of the school summary and its ellipsis are checked, since the summary is
        // cut short once more than one school is chosen.
        assertTrue(shows(content, "安亲成长·星湖校区..."));

        info.findViewById(R.id.ll_class).performClick();
        TeacherInfoMultiSelectActivity classes = Backend.follow(info, TeacherInfoMultiSelectActivity.class);
        final ListView classList = classes.findViewById(R.id.lv_multi_select);
        Backend.until(() -> item(classList, "二年级托管班") != null);
        // Each tap flips the check of its row in turn, and the summary must then include the last
        // class tapped.
        for (String name : new String[]{"一年级托管班", "幼小衔接班", "创意美术班", "少儿体适能班", "二年级托管班"}) {
            tapItem(classList, name);
        }
        classes.findViewById(R.id.tv_right).performClick();
        Backend.until(classes::isFinishing);
        returnResult(info, classes);
        assertTrue(shows(content, "二年级托管班"));
    }

    @Test
    public void profileFieldsAreChecked() throws Exception {
        final TeacherInfoActivity info = profile();
        // subjects: not empty, at most 50 characters
        info.findViewById(R.id.ll_lesson).performClick();
        TeacherInfoEditActivity lessons = Backend.follow(info, TeacherInfoEditActivity.class);
        TextView text = lessons.findViewById(R.id.edit);
        // Blank input counts as empty, so spaces alone bring the same toast as no text.
        text.setText("  ");
        lessons.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写擅长科目", ShadowToast.getTextOfLatestToast());
        // Builds a string of 51 copies of one character; the field keeps only 50 of them and shows
        // the limit toast as the 51st arrives.
        text.setText(new String(new char[51]).replace('\0', '数'));
        assertEquals("最多输入50个字哦", ShadowToast.getTextOfLatestToast());
        assertEquals(50, text.length());
        // Leaving with unsaved text asks first; answering yes closes the editor without saving.
        lessons.onBackPressed();
        tapDialog("是");
        assertTrue(lessons.isFinishing());

        // at least one school
        info.findViewById(R.id.ll_school).performClick();
        TeacherInfoMultiSelectActivity schools = Backend.follow(info, TeacherInfoMultiSelectActivity.class);
        final ListView storeList = schools.findViewById(R.id.lv_multi_select);
        Backend.until(() -> item(storeList, "安亲成长·星湖校区") != null);
        // This school is already chosen in the profile, so tapping it unchecks it and leaves none,
        // which the submit refuses.
        tapItem(storeList, "安亲成长·星湖校区");
        schools.findViewById(R.id.tv_right).performClick();
        assertEquals("未选择校区", ShadowToast.getTextOfLatestToast());
        tapItem(storeList, "安亲成长·金鸡湖校区");
        schools.findViewById(R.id.tv_right).performClick();
        Backend.until(schools::isFinishing);
        returnResult(info, schools);

        // a class of a school the teacher no longer has is refused by the server
        info.findViewById(R.id.ll_class).performClick();
        TeacherInfoMultiSelectActivity classes = Backend.follow(info, TeacherInfoMultiSelectActivity.class);
        final ListView classList = classes.findViewById(R.id.lv_multi_select);
        Backend.until(() -> item(classList, "二年级托管班") != null);
        tapItem(classList, "二年级托管班");
        // Changes the teacher's schools on the server directly, before the submit, so the class
        // chosen on the screen is refused there.
        TeacherClassTest.call(server, "updateteacherinfo", "{\"teacherId\":\"1001\",\"updateType\":\"6\","
                + "\"storeList\":[{\"storeId\":\"101\"}]}");
        classes.findViewById(R.id.tv_right).performClick();
        Backend.until(() -> classes.getString(R.string.str_submit_failure).equals(ShadowToast.getTextOfLatestToast()));
        // After a failed submit the selection screen stays open so the choice can be changed.
        assertFalse(classes.isFinishing());
    }

    @Test
    public void credentialPhotosAreUploaded() throws Exception {
        final TeacherInfoActivity info = profile();
        info.findViewById(R.id.ll_edu).performClick();
        TeacherImagesGridShowActivity grid = Backend.follow(info, TeacherImagesGridShowActivity.class);
        GridView images = grid.findViewById(R.id.gv_img);
        // Before any photo is picked the grid holds a single cell, which is the one tapped to open
        // the picker.
        assertEquals(1, images.getAdapter().getCount());
        images.performItemClick(images.getChildAt(0), 0, 0);
        pickPhotos(grid, photoFile("card1.jpg"), photoFile("card2.jpg"));
        // Picking two photos brings the grid to 3 cells: the starting cell plus one for each
        // photo.
        assertEquals(3, ((GridView) grid.findViewById(R.id.gv_img)).getAdapter().getCount());

        grid.findViewById(R.id.tv_right).performClick();
        Backend.until(grid::isFinishing);
        assertEquals(grid.getString(R.string.str_submit_success), ShadowToast.getTextOfLatestToast());
        returnResult(info, grid);
        // The profile shows the two uploaded credential photos once it has reloaded.
        Backend.until(() -> ((android.view.ViewGroup) info.findViewById(R.id.ll_img_container)).getChildCount() == 2);
        assertTrue(info.findViewById(R.id.ll_document_img).isShown());
    }

    /** Types into the field one character at a time, as a keyboard does. */
    private static void type(TextView field, String text) {
        for (char c : text.toCharArray()) {
            // Appending one character at a time fires the field's text watchers for each
            // keystroke, which the phone formatting and button checks depend on; setText would
            // fire them only once.
            field.append(String.valueOf(c));
        }
    }

    @Test
    public void aNewUserRegistersWithPhoneCodeAndPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        UserRegisterActivity phone = Backend.follow(login, UserRegisterActivity.class);
        assertEquals("注册", phone.getActionBarTitle().getText().toString());
        TextView input = phone.findViewById(R.id.et_input);
        View submit = phone.findViewById(R.id.tv_submit);

        // eleven digits and the agreement enable the button; the number must be a mobile one
        type(input, "1234567890");
        // Ten digits are one short of a phone number, so the button stays off.
        assertFalse(submit.isClickable());
        type(input, "1");
        // The eleventh digit completes the number, and the field groups it as 3, 4 and 4 digits
        // with spaces.
        assertEquals("123 4567 8901", input.getText().toString());
        assertTrue(submit.isClickable());
        ((CheckBox) phone.findViewById(R.id.check_box)).setChecked(false);
        assertFalse(submit.isClickable());
        ((CheckBox) phone.findViewById(R.id.check_box)).setChecked(true);
        submit.performClick();
        // The number has eleven digits but is not a valid mobile number, so the app answers with a
        // dialog and does not move on.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您输入的是一个无效的手机号码"));

        // a registered number is offered the log in
        input.setText("");
        type(input, TEACHER);
        submit.performClick();
        Backend.until(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该手机号码已注册，是否直接登录"));
        tapDialog("去登录");
        // Choosing to log in starts the login screen from the registration screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());

        // a new number gets a code
        input.setText("");
        type(input, "13900000009");
        submit.performClick();
        UserRegisterActivity verify = Backend.follow(phone, UserRegisterActivity.class);
        // Asks the stub server for the code it sent to the new number and captures its six digits.
        Matcher sent = Pattern.compile("\"validateCode\":\"(\\d{6})\"").matcher(TeacherClassTest.call(server,
                "getregistervalidatecode", "{\"mobile\":\"13900000009\"}"));
        assertTrue(sent.find());
        TextView code = verify.findViewById(R.id.et_input);
        // The wrong code is always a different six digits from the one sent: 111111 when 000000
        // was sent, otherwise 000000.
        code.setText(sent.group(1).equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.tv_submit).performClick();
        Backend.until(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "验证码错误，请重新输入"));
        code.setText(sent.group(1));
        verify.findViewById(R.id.tv_submit).performClick();
        UserRegisterActivity password = Backend.follow(verify, UserRegisterActivity.class);

        // the button stays off until six characters are typed
        TextView secret = password.findViewById(R.id.et_pwd);
        assertFalse(password.findViewById(R.id.tv_submit).isClickable());
        // Five characters are one short of the minimum of six, so the button stays off.
        secret.setText("12345");
        assertFalse(password.findViewById(R.id.tv_submit).isClickable());

        // the password mixes kinds of characters
        secret.setText("12345678");
        password.findViewById(R.id.tv_submit).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的密码安全等级太弱，请设置6-18位字母，数字或符号组合"));
        secret.setText("abc12345");
        password.findViewById(R.id.tv_submit).performClick();
        Backend.follow(password, LoginActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Asking for a code again shows the number is now marked as registered on the server.
        assertTrue(TeacherClassTest.call(server, "getregistervalidatecode", "{\"mobile\":\"13900000009\"}")
                .contains("\"isRegisted\":\"1\""));
    }

    /** The picker's grid cell of a library photo: the camera comes first, then the photos in the library's order. */
    private static PhotoItemLayout cell(GridView grid, int photo) {
        // Child 0 is the camera cell, so library photo n sits at child n + 1; photo 0 is child 1.
        return (PhotoItemLayout) grid.getChildAt(photo + 1);
    }

    @Test
    public void anAvatarIsPickedPreviewedAndCropped() throws Exception {
        final String first = photoFile("first.jpg");

        // the device's photo library: two albums
        FakeMediaStore photos = FakeMediaStore.install();
        photos.add(first, "11", "相机");
        photos.add(photoFile("second.jpg"), "11", "相机");
        photos.add(photoFile("third.jpg"), "12", "截图");

        final TeacherInfoActivity info = profile();
        info.findViewById(R.id.rl_header_img).performClick();
        // Robolectric records the picker's intent without launching it, so the test builds the
        // picker from that intent and keeps it to return the result later.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        final GridView grid = picker.findViewById(R.id.gv);
        // Four cells are expected: the camera cell plus the three library photos.
        Backend.until(() -> grid.getAdapter().getCount() == 4 && grid.getChildCount() == 4);
        picker.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // one photo at most for an avatar
        cell(grid, 0).findViewById(R.id.civ_button).performClick();
        cell(grid, 1).findViewById(R.id.civ_button).performClick();
        assertEquals("最多选择1张", ShadowToast.getTextOfLatestToast());
        // The second pick is refused and the first photo stays checked, since an avatar takes one
        // photo.
        assertTrue(((Checkable) cell(grid, 0).findViewById(R.id.civ_button)).isChecked());

        // the album's photos and the chosen ones are previewed
        cell(grid, 1).getImageView().performClick();
        PhotoViewerBucketActivity album = Robolectric.buildActivity(PhotoViewerBucketActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        // The second photo tapped is shown as photo 2 of 3, counted across all three library
        // photos.
        assertTrue(shows(album.findViewById(R.id.image_indexer), "图片展示(2/3)"));
        picker.findViewById(R.id.tv_choose_image_review).performClick();
        PhotoViewerActivity chosen = Robolectric.buildActivity(PhotoViewerActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        // The preview of chosen photos holds only the one picked, so it reads 1 of 1.
        assertTrue(shows(chosen.findViewById(R.id.image_indexer), "图片展示(1/1)"));

        // done: the photo is cropped, uploaded and shown
        picker.findViewById(R.id.tv_right).performClick();
        // The picker's result is handed to the profile, which responds by starting the crop screen
        // for the chosen photo.
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(first, cropIntent.getStringExtra("fromUri"));
        final AvatarCropActivity crop = Robolectric.buildActivity(AvatarCropActivity.class, cropIntent).setup().get();
        // Waiting for the crop view to have a width ensures the layout has run before it is drawn.
        Backend.until(() -> crop.findViewById(R.id.crop_image).getWidth() > 0);
        // the screen is drawn once, as the device does, which places the crop frame
        View screen = crop.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        crop.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // A non-empty file at the save path shows the crop wrote its output image.
        assertTrue(new File(cropIntent.getStringExtra("saveUri")).length() > 0);
        shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The profile passes the saved crop on, and the test waits until the cached icon address
        // equals the save path.
        Backend.until(() -> cropIntent.getStringExtra("saveUri").equals(MemoryCache.Instance.getIconUrl()));
        // The teacher record on the server now holds a photo path, so the avatar reached the
        // server.
        assertTrue(TeacherClassTest.call(server, "getteacherinfo", "{\"teacherId\":\"1001\"}").contains("/photo/"));

        // opened without a photo list, the picker takes up to ten
        PhotoPickerActivity.runActivity(info);
        PhotoPickerActivity plain = Robolectric.buildActivity(PhotoPickerActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertTrue(shows(plain.findViewById(R.id.tv_right), "完成(0/10)"));
    }
}
