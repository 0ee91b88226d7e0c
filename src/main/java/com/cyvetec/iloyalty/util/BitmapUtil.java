/*
 * Converts between string data and Android bitmaps. It decodes Base64 images to a scaled bitmap,
 * and it encodes text as a QR code with ZXing and then paints the resulting module matrix pixel by
 * pixel through fromBitMatrix.
 */
package com.cyvetec.iloyalty.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class BitmapUtil {

	public static Bitmap fromBitMatrix(BitMatrix matrix) {
		int height = matrix.getHeight();
		int width = matrix.getWidth();
		// RGB_565 holds no alpha, which is enough for pure black and white; set modules become
		// black and unset ones white.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return bmp;
	}

	/**
	 * Float sizes are truncated, so 120.9 becomes 120. On any exception the stack trace is printed
	 * and the current bmp is returned: null if Base64 decoding failed or BitmapFactory returned
	 * null, or the unscaled decoded image if only scaling threw.
	 */
	public static Bitmap stringToBitmap(String imageInfo, float width, float height) {
		Bitmap bmp = null;
		try {
			// Flag 0 is Base64.DEFAULT.
			byte[] imgRquestedByte = Base64.decode(imageInfo, 0);
			bmp = BitmapFactory.decodeByteArray(imgRquestedByte, 0, imgRquestedByte.length);
			bmp = Bitmap.createScaledBitmap(bmp, (int)width, (int)height, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public static Bitmap stringToQRCodeBitmap(String codeString, float width, float height) throws WriterException {
		QRCodeWriter writer = new QRCodeWriter();
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Level L is the lowest QR error correction level, which keeps the code least dense for a
		// given text. The text is encoded as UTF-8.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
		try {
			BitMatrix bm = writer.encode(codeString, BarcodeFormat.QR_CODE, (int)width, (int)height, hints);
			Bitmap qrcode_bitmap = fromBitMatrix(bm);
			return qrcode_bitmap;
		} catch (WriterException e) {
			LogController.log("QRCodeWriter Fail " + e);
			throw e;
		}
	}
}
