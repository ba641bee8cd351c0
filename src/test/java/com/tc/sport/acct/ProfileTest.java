/*
 * Exercises the profile editor, MyInfoActivity, from start to finish. Text rows go through
 * EditActivity, and gender, height, weight and hand go through dialog fragments. The birthday goes
 * through a date picker, and the avatar goes through camera or gallery and then crop. The first
 * test checks every field the save sends to the stub server. Three helpers stand in for the other
 * side of each exchange: edit() runs the requested EditActivity and hands back its result,
 * choose() clicks a button in a shown dialog fragment, and answer() plays the external camera or
 * crop screen. Later tests cover a profile without a phone, a cancelled crop, parcelling of dialog
 * arguments and a bare number dialog.
 */
package com.tc.sport.acct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.other.EditActivity;
import com.tc.sport.ui.activity.user.MyInfoActivity;
import com.tc.sport.ui.activity.user.MySettingActivity;
import com.tc.sport.ui.widget.ChoiceDateDialog;
import com.tc.sport.ui.widget.ChoiceNumberDialog;
import com.tc.sport.ui.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: editing the profile, with EditActivity, the choice dialogs, the date picker and a photo. */
public class ProfileTest extends AcctTest {

    /**
     * Runs the EditActivity with the very intent the row click started, then confirms the typed
     * text. Its result code and intent are fed back through receiveResult, since without that step
     * the profile row would never update.
     */
    private static void edit(MyInfoActivity info, int row, String text) {
        click(info, row);
        Intent request = started(EditActivity.class);
        EditActivity edit = launch(EditActivity.class, request);
        type(edit, R.id.edit_edtInput, text);
        click(edit, R.id.tvRightAction);
        assertTrue(edit.isFinishing());
        shadowOf(info).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /**
     * Finds the fragment by the tag it was shown under. A wrong tag gives null and then a
     * NullPointerException. performClick returns false when the button has no click listener,
     * which fails the assertion.
     */
    private static void choose(AppCompatActivity screen, String dialogTag, int button) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(dialogTag);
        assertTrue(dialog.getDialog().findViewById(button).performClick());
    }

    /** The camera or crop screen writes the picture where it was asked to, and says OK. */
    private static void answer(Activity screen, String action, byte[] picture) throws Exception {
        // Reads the screen's next started intent, so calls must follow the order in which the
        // screen starts activities. The bytes go to the file named by the EXTRA_OUTPUT Uri.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(action, request.getAction());
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(new File(out.getPath()))) {
            file.write(picture);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void profileIsEditedAndSaved() throws Exception {
        StubServer.User user = loginNewUser();
        UserInfoBean registered = new UserInfoBean();
        registered.setPhone(user.phone);
        // The cached profile holds only the phone. The first save is therefore refused for the
        // missing nickname.
        MyApplication.getAppInstance().setUserInfoBean(registered);
        MySettingActivity settings = launch(MySettingActivity.class);
        click(settings, R.id.rl_user_setting);
        MyInfoActivity info = follow(MyInfoActivity.class);

        click(info, R.id.tvRightAction);
        waitToast("要填写昵称哦");

        edit(info, R.id.rl_nickname, "小明");
        edit(info, R.id.rl_realname, "王小明");
        assertEquals("王小明", text(info, R.id.tv_realName));
        click(info, R.id.rl_six);
        choose(info, "选择性别", R.id.btnFemale);
        click(info, R.id.rl_birthday);
        // The birthday row shows a platform AlertDialog rather than a fragment, so the dialog is
        // taken from the shadow. The positive button accepts the preset date, and idling the
        // looper lets that date reach the row. The date read from the row is later compared with
        // what the server stored.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        String birth = text(info, R.id.tv_birthday);
        click(info, R.id.rl_height);
        // The number dialogs are confirmed without turning the wheel, so they keep their defaults.
        // The assertions below expect those defaults to be 170cm and 65kg.
        choose(info, "身高", R.id.choice_number_tvOK);
        click(info, R.id.rl_Weight);
        choose(info, "体重", R.id.choice_number_tvOK);
        click(info, R.id.rl_bind);
        choose(info, "左右手", R.id.btnRight);
        assertEquals("女", text(info, R.id.tv_six));
        assertEquals("170cm", text(info, R.id.tv_height));
        assertEquals("65kg", text(info, R.id.tv_weight));
        assertEquals("右手", text(info, R.id.tv_hand));

        click(info, R.id.rl_head_img);
        choose(info, "选择相片", R.id.btnTake_a_photo);
        // The bytes need not be a real image, because the avatar is compared byte for byte with
        // what the stub server later serves.
        byte[] photo = "not really a jpeg".getBytes("UTF-8");
        answer(info, MediaStore.ACTION_IMAGE_CAPTURE, "camera".getBytes("UTF-8"));
        // The camera request is answered first and the crop second, matching the order the screen
        // starts them. Only the crop's bytes are expected as the avatar.
        answer(info, "com.android.camera.action.CROP", photo);

        click(info, R.id.tvRightAction);
        waitToast("修改成功");
        assertEquals("小明", user.info.path("nick_name").asText());
        assertEquals("王小明", user.info.path("real_name").asText());
        // The server stores codes: female is sent as 2 and right hand as 2. is_perfect becomes 1
        // once the profile is saved with every field.
        assertEquals("2", user.info.path("sex").asText());
        assertEquals(birth, user.info.path("birth").asText());
        assertEquals("170", user.info.path("height").asText());
        assertEquals("65", user.info.path("weight").asText());
        assertEquals("2", user.info.path("wear_hand").asText());
        assertEquals("1", user.info.path("is_perfect").asText());
        String avatar = MyApplication.getAppInstance().getUserInfoBean().getHead_img();
        // The avatar URL comes from the profile refreshed after the save. The buffer is one byte
        // longer than the photo, so a longer body would show up as a mismatch.
        try (InputStream in = new URL(avatar).openStream()) {
            byte[] served = new byte[photo.length + 1];
            int n = in.read(served);
            assertArrayEquals(photo, Arrays.copyOf(served, n));
        }
        // The info screen also closes after a delay once saved.
        pass(1000);
        assertTrue(info.isFinishing());
    }

    /** The cached profile with the fields the save needs; the phone only if asked. */
    private static void cache(StubServer.User user, boolean withPhone) {
        // Working on a deep copy leaves the stub user's own info node untouched. The server
        // assertions then see only what the save sends.
        ObjectNode cached = user.info.deepCopy();
        cached.put("real_name", "王小明").put("wear_hand", "1");
        if (!withPhone) {
            cached.remove("phone");
        }
        // StubServer.JSON turns the JSON tree into the bean the screen reads when launched.
        MyApplication.getAppInstance().setUserInfoBean(StubServer.JSON.convertValue(cached, UserInfoBean.class));
    }

    /** A profile without a phone takes one in the 手机号 row, and is saved with it. */
    @Test
    public void phoneIsEnteredWhenTheProfileHasNone() {
        StubServer.User user = loginNewUser();
        cache(user, false);
        MyInfoActivity info = launch(MyInfoActivity.class);
        String phone = freshPhone();
        // With no phone in the cached profile, the phone row opens EditActivity like any other
        // text row.
        edit(info, R.id.rl_tel, phone);
        assertEquals(phone, text(info, R.id.tv_tel));
        click(info, R.id.tvRightAction);
        waitToast("修改成功");
        // Saving moves the stub user's phone to the entered number.
        assertEquals(phone, user.phone);
    }

    /** A picked picture without a file path is cropped from its Uri; a cancelled crop sends no avatar. */
    @Test
    public void pickedPictureWithoutPathAndCancelledCrop() {
        StubServer.User user = loginNewUser();
        cache(user, true);
        MyInfoActivity info = launch(MyInfoActivity.class);
        click(info, R.id.rl_head_img);
        choose(info, "选择相片", R.id.btnChoice_a_photo);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The gallery reply carries only a content Uri and no file path. The screen must then
        // start a crop with that same Uri as its data.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(picture, crop.getData());
        // A cancelled crop returns no data, and the saved profile must then carry no head_img at
        // all.
        shadowOf(info).receiveResult(crop, Activity.RESULT_CANCELED, null);
        click(info, R.id.tvRightAction);
        waitToast("修改成功");
        assertTrue(user.info.path("head_img").isMissingNode());
    }

    /** A restored screen reads the choice dialogs' arguments, with their callbacks, back from a parcel. */
    @Test
    public void choiceDialogArgumentsAreReadBackFromAParcel() {
        loginNewUser();
        MyInfoActivity info = launch(MyInfoActivity.class);
        int[] rows = {R.id.rl_six, R.id.rl_height, R.id.rl_bind, R.id.rl_head_img};
        String[] tags = {"选择性别", "身高", "左右手", "选择相片"};
        ChoiceDateDialog date = new ChoiceDateDialog();
        date.setOnOkClickListener(new ChoiceDateDialog.CallbackAdapter() {});
        // The loop runs once past the rows. When i equals rows.length, it parcels the arguments of
        // the date dialog built here, which must hold the callback set on it.
        for (int i = 0; i <= rows.length; i++) {
            Bundle args = date.getArguments();
            if (i < rows.length) {
                click(info, rows[i]);
                args = info.getSupportFragmentManager().findFragmentByTag(tags[i]).getArguments();
            }
            // A write and reread through a Parcel makes the callback go through parcelling as on a
            // restore. The test's class loader is passed so the callback class can be found on
            // reading.
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(args);
            parcel.setDataPosition(0);
            assertNotNull(parcel.readBundle(getClass().getClassLoader()).getParcelable("callback"));
        }
    }

    /** A number dialog with no range nor unit, shown twice, lists 1 to 10 and shows the turned value. */
    @Test
    public void numberDialogWithoutSettersShownTwice() {
        MyInfoActivity info = launch(MyInfoActivity.class);
        ChoiceNumberDialog dialog = new ChoiceNumberDialog();
        // The same dialog instance is shown twice, with OK pressed after the first showing. The
        // wheel and the value label must still work on the second showing.
        for (int shown = 0; shown < 2; shown++) {
            dialog.show(info.getSupportFragmentManager(), "数字");
            shadowOf(Looper.getMainLooper()).idle();
            ((WheelView) dialog.getDialog().findViewById(R.id.choice_number_wheelView)).setCurrentItem(10);
            // With no unit set, the value label is the number followed by a single space.
            assertEquals("10 ", ((TextView) dialog.getDialog().findViewById(R.id.choice_number_tvVal)).getText().toString());
            assertTrue(dialog.getDialog().findViewById(R.id.choice_number_tvOK).performClick());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
