/*
 * Drives the barcode scanner screen under Robolectric three ways: typing a code, using the buy tab
 * before submitting, and showing a drawn EAN-13 to a shadow camera. open gets past the permission
 * prompt, type submits by hand, scan feeds frames until another screen starts, and history opens
 * the purchase list the way the scanner does. Tests read started screens through Screens and poll
 * with waitUntil where the result follows background work.
 */
package com.zalrarex.soodah;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.zalrarex.soodah.main.BarcodeActivity;
import com.zalrarex.soodah.mypage.BuyListActivity;
import com.zalrarex.soodah.product.ProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    /** Starts the scanner as the menu does; without the camera permission it asks for it and stays. */
    private static BarcodeActivity open() {
        BarcodeActivity scanner = Screens.start(BarcodeActivity.class);
        // Exactly one permission, the camera, is requested; the array must match in both length
        // and content.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(scanner).getLastRequestedPermission().requestedPermissions);
        Screens.next(scanner); // the permission request
        assertFalse(scanner.isFinishing());
        return scanner;
    }

    private static void type(BarcodeActivity scanner, String barcode) {
        ((EditText) scanner.findViewById(R.id.barcode_et1)).setText(barcode);
        // Save submits whatever the field holds, so the text has to be in place before the click.
        scanner.findViewById(R.id.barcode_save).performClick();
    }

    private static Intent nextStarted(BarcodeActivity scanner) throws Exception {
        // A one-element array lets the lambda pass the intent out, since it may not reassign a
        // local variable.
        Intent[] next = new Intent[1];
        // Polls because on these paths the next screen starts only after asynchronous work, unlike
        // the product detail, which the first test reads at once.
        Screens.waitUntil(() -> (next[0] = Screens.next(scanner)) != null);
        return next[0];
    }

    /** Stands in for the camera: starts the preview and shows it the barcode until the screen moves on. */
    private static Intent scan(BarcodeActivity scanner, String barcode) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        TextureView surface = (TextureView) view.getChildAt(0);
        // Until layout gives the surface a width, the size handed to the callback below would be
        // zero.
        Screens.waitUntil(() -> surface.getWidth() > 0);
        SurfaceTexture texture = new SurfaceTexture(false);
        surface.setSurfaceTexture(texture);
        // Fires the available callback by hand with the view's own size; the wait below relies on
        // it to start the preview.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, surface.getWidth(), surface.getHeight());
        Screens.waitUntil(view::isPreviewActive);
        Method manager = CameraInstance.class.getDeclaredMethod("getCameraManager");
        manager.setAccessible(true);
        // getCameraManager cannot be called from here, so reflection with setAccessible reaches it
        // to get the open Camera whose shadow accepts preview frames.
        CameraManager camera = (CameraManager) manager.invoke(view.getCameraInstance());
        Camera device = camera.getCamera();

        // The camera is turned a quarter to the screen, so each row of its frame is one slice of the bars.
        BitMatrix bars = new EAN13Writer().encode(barcode, BarcodeFormat.EAN_13, 0, 1);
        Size size = camera.getNaturalPreviewSize();
        // A YUV 4:2:0 buffer holds width times height luma bytes plus half as many for colour, so
        // 640x480 needs 307200 + 153600 = 460800; only the luma rows are filled and the colour
        // bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            // bars.getWidth() is the writer's natural width, one column per module with its quiet
            // zone, because width 0 was asked for. The code is centred along the rows: with height
            // 480 and a 100-module code the offset is 190, so row 190 is module 0 and row 289 is
            // module 99.
            int module = y - (size.height - bars.getWidth()) / 2;
            // Rows outside the code count as light, leaving blank space on both sides of it.
            boolean dark = module >= 0 && module < bars.getWidth() && bars.get(module, 0);
            // Each row is filled whole: 0 is black, and (byte) 255, stored as -1, is white when
            // read as unsigned.
            Arrays.fill(frame, y * size.width, (y + 1) * size.width, dark ? 0 : (byte) 255);
        }
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> {
            // The same frame is fed again on every poll, so decoding is retried until some frame
            // yields a result and a screen starts.
            shadowOf(device).invokePreviewCallback(frame);
            return (next[0] = Screens.next(scanner)) != null;
        });
        return next[0];
    }

    /** The purchase history list, opened as the scanner opens it, once it is filled. */
    private static RecyclerView history() throws Exception {
        RecyclerView rows = Screens.start(BuyListActivity.class, "act", "barcode").findViewById(R.id.buy_recycler);
        Screens.waitUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    private static boolean shows(View view, int drawable) {
        // Drawables from one resource share a ConstantState, so identity tells which on or off
        // image is the background without comparing pixels.
        return view.getBackground().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    @Test
    public void asksForTheCameraAndATypedBarcodeOpensItsProduct() throws Exception {
        BarcodeActivity scanner = open();

        // The write box toggles: the first click hides the entry view and shows the second box,
        // and the second click restores both.
        View box = scanner.findViewById(R.id.barcode_writeBox);
        box.performClick();
        assertEquals(View.GONE, scanner.findViewById(R.id.barcode_writeView).getVisibility());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.barcode_writeBox2).getVisibility());
        box.performClick();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.barcode_writeView).getVisibility());
        assertEquals(View.GONE, scanner.findViewById(R.id.barcode_writeBox2).getVisibility());

        type(scanner, "8801234567890");
        Intent detail = Screens.next(scanner);
        // A typed code opens the product detail with the code as idx and act=barcode, and the
        // scanner closes itself.
        assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("8801234567890", detail.getStringExtra("idx"));
        assertEquals("barcode", detail.getStringExtra("act"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void theBuyTabAddsTheProductToTheHistoryOrSaysItFailed() throws Exception {
        Screens.signIn("5");
        BarcodeActivity scanner = open();
        View info = scanner.findViewById(R.id.barcode_tea_info), buy = scanner.findViewById(R.id.barcode_buy);
        // Pressing buy swaps both tab images, turning info off and buy on.
        buy.performClick();
        assertTrue(shows(info, R.drawable.tea_info_btn_off) && shows(buy, R.drawable.buy_list_btn_on));

        type(scanner, "8801234567893");
        // A known code leads to the purchase list with act=barcode; its single row starts with the
        // brand and the tea name.
        Intent history = nextStarted(scanner);
        assertEquals(BuyListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("barcode", history.getStringExtra("act"));
        RecyclerView rows = history();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("리즈웨이", "페퍼민트"), Screens.texts(Screens.row(rows, 0)).subList(0, 2));

        type(scanner, "8809999999999");
        // An unknown code starts the scanner again and shows the failure toast.
        assertEquals(BarcodeActivity.class.getName(), nextStarted(scanner).getComponent().getClassName());
        assertEquals("등록하지 못하였습니다.\n다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());

        info.performClick();
        assertTrue(shows(info, R.drawable.tea_info_btn_on) && shows(buy, R.drawable.buy_list_btn_off));
    }

    @Test
    public void aScannedBarcodeDoesWhatATypedOneDoesAndPausingLetsTheCameraGo() throws Exception {
        // Granted up front, so no prompt appears and the camera opens directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        // A back camera turned 90 degrees, the quarter turn that the frame layout in scan relies
        // on.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Gives every media source an empty MediaInfo, so a sound played by the scanner does not
        // fail under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo());

        BarcodeActivity scanner = Screens.start(BarcodeActivity.class);
        // A scanned code yields the same detail intent as a typed one.
        Intent detail = scan(scanner, "8801234567893");
        assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("8801234567893", detail.getStringExtra("idx"));
        assertEquals("barcode", detail.getStringExtra("act"));

        Screens.signIn("2");
        ActivityController<BarcodeActivity> paused = Robolectric.buildActivity(BarcodeActivity.class).setup().pause();
        BarcodeView camera = ((DecoratedBarcodeView) paused.get().findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // After the pause no camera instance is held, so the camera has been released.
        assertNull(camera.getCameraInstance());
        scanner = paused.resume().get(); // takes the camera back: the scan below needs it
        scanner.findViewById(R.id.barcode_buy).performClick();
        Intent history = scan(scanner, "8801234567893");
        assertEquals(BuyListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("barcode", history.getStringExtra("act"));
        RecyclerView rows = history();
        assertEquals(Arrays.asList("리즈웨이", "페퍼민트"), Screens.texts(Screens.row(rows, 0)).subList(0, 2));
    }
}
