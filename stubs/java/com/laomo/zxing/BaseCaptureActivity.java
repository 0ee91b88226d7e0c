// Stand-in for the laomo zxing capture library's BaseCaptureActivity. The camera is simulated: while the
// activity is resumed it "looks at" a QR code image named by the intent extra EXTRA_QR_IMAGE_PATH
// ("QR_IMAGE_PATH") or, failing that, the system property PROP_QR_IMAGE ("iloyalty.qr.image"), a PNG/JPEG
// file path. It decodes that image with ZXing core (BitmapFactory -> ARGB pixels -> RGBLuminanceSource ->
// HybridBinarizer -> QRCodeReader) and hands the Result to onScanResult on the main looper, then waits
// until resumeScanning / restartPreviewAfterDelay (or the next onResume) before scanning again. With no
// image, or an image without a readable QR code, it looks again LOOK_INTERVAL_MS later, while resumed.
// Subclasses set the layout in initLayout(), bind previewView / viewfinderView in findViews(), and finish
// setting up in initViews() (after super.initViews(), cameraManager is ready).
package com.laomo.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.laomo.zxing.a.c;
import com.laomo.zxing.view.NewViewfinderView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

public abstract class BaseCaptureActivity extends FragmentActivity {

    public static final String EXTRA_QR_IMAGE_PATH = "QR_IMAGE_PATH";
    public static final String PROP_QR_IMAGE = "iloyalty.qr.image";

    private static final String TAG = "BaseCaptureActivity";
    /** How long the camera takes to look again after a look that read no code. */
    private static final long LOOK_INTERVAL_MS = 500L;

    protected c cameraManager;
    protected SurfaceView previewView;
    protected NewViewfinderView viewfinderView;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean resumed;
    private boolean scanning;

    private final Runnable scanRound = new Runnable() {
        @Override
        public void run() {
            scanOnce();
        }
    };

    /** Sets the content view. */
    protected abstract void initLayout();

    /** Finds previewView, viewfinderView and the subclass's own views. */
    protected abstract void findViews();

    /** Connects the views to the camera manager; subclasses call super first. */
    protected void initViews() {
        cameraManager.setFrameSize(getFrameWidth(), getFrameHeight());
        if (viewfinderView != null) {
            viewfinderView.setCameraManager(cameraManager);
        }
    }

    /** Width of the scanning frame in pixels (default: two thirds of the shorter screen side). */
    protected int getFrameWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) * 2 / 3;
    }

    /** Height of the scanning frame in pixels (default: two thirds of the shorter screen side). */
    protected int getFrameHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) * 2 / 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new c(this);
        initLayout();
        findViews();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        cameraManager.open();
        showBoxHint();
        startScanning(0L);
    }

    @Override
    protected void onPause() {
        resumed = false;
        scanning = false;
        mainHandler.removeCallbacks(scanRound);
        cameraManager.close();
        super.onPause();
    }

    /** Called when a scanning round starts with the frame shown; subclasses add their hint. */
    protected void showBoxHint() {
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
    }

    /**
     * A QR code was read. Scanning stays paused until resumeScanning / restartPreviewAfterDelay.
     * Subclasses call super first.
     */
    public void onScanResult(Result result, Bitmap barcode) {
    }

    /** Scans again after delayMs (while the activity is resumed). */
    public void resumeScanning(long delayMs) {
        startScanning(delayMs);
    }

    /** Restarts the preview and scans again after delayMs (while the activity is resumed). */
    public void restartPreviewAfterDelay(long delayMs) {
        startScanning(delayMs);
    }

    private void startScanning(long delayMs) {
        mainHandler.removeCallbacks(scanRound);
        if (!resumed) {
            return;
        }
        scanning = true;
        mainHandler.postDelayed(scanRound, Math.max(0L, delayMs));
    }

    private void scanOnce() {
        if (!resumed || !scanning) {
            return;
        }
        String path = getIntent() != null ? getIntent().getStringExtra(EXTRA_QR_IMAGE_PATH) : null;
        if (TextUtils.isEmpty(path)) {
            path = System.getProperty(PROP_QR_IMAGE);
        }
        Bitmap[] image = new Bitmap[1];
        Result result = TextUtils.isEmpty(path) ? null : decodeFile(path, image);
        if (result == null) {
            mainHandler.postDelayed(scanRound, LOOK_INTERVAL_MS);
            return;
        }
        scanning = false;
        onScanResult(result, image[0]);
    }

    /**
     * Reads a QR code from an image file, or returns null when the file is missing or holds no readable
     * QR code. The decoded bitmap is stored in bitmapOut[0] when given.
     */
    public static Result decodeFile(String path, Bitmap[] bitmapOut) {
        if (path == null || !new File(path).isFile()) {
            Log.w(TAG, "no QR image at " + path);
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmapOut != null && bitmapOut.length > 0) {
            bitmapOut[0] = bitmap;
        }
        Result result = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            result = decodePixels(w, h, pixels);
        }
        if (result == null) {
            // Hosts whose BitmapFactory gives no real pixels (a JVM test runtime) read the file with ImageIO.
            result = decodeWithImageIo(path);
        }
        if (result == null) {
            Log.w(TAG, "no QR code found in " + path);
        }
        return result;
    }

    private static Result decodePixels(int width, int height, int[] argb) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        LuminanceSource source = new RGBLuminanceSource(width, height, argb);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            reader.reset();
        }
        try {
            return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }

    private static Result decodeWithImageIo(String path) {
        try {
            Class<?> imageIo = Class.forName("javax.imageio.ImageIO");
            Object image = imageIo.getMethod("read", File.class).invoke(null, new File(path));
            if (image == null) {
                return null;
            }
            Class<?> type = image.getClass();
            int w = (Integer) type.getMethod("getWidth").invoke(image);
            int h = (Integer) type.getMethod("getHeight").invoke(image);
            Method getRgb = type.getMethod("getRGB", int.class, int.class, int.class, int.class, int[].class, int.class, int.class);
            int[] pixels = (int[]) getRgb.invoke(image, 0, 0, w, h, null, 0, w);
            return decodePixels(w, h, pixels);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
