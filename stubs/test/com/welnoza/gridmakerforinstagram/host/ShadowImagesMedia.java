/*
 * Stand-in for the phone's MediaStore.Images.Media.getBitmap under Robolectric, whose own
 * version gives a blank 100x100 bitmap whatever the Uri. This one opens the Uri with the
 * content resolver and decodes it, as the phone does, so the screens cut the picture they
 * were given. robolectric.properties registers it for the tests and for StartApp.
 */
package com.welnoza.gridmakerforinstagram.host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
		try (InputStream input = cr.openInputStream(url)) {
			return BitmapFactory.decodeStream(input);
		}
	}
}
