/*
 * Loads the image whose URI string arrives in the "urii" extra, cuts it into row x column tiles in
 * row-major order, and shows the first six tiles in the grid, where tapping a tile shares it. The
 * download button shows a spinning dialog, then three seconds later writes tiles 1 to 6 into a
 * folder named after the app on external storage and reports the result in a custom toast. The
 * Instagram button walks through the tiles from last to first, one tile per tap. Each tile is
 * written through storeImage and sent to Instagram as a FileProvider URI, or the Instagram store
 * page opens if Instagram cannot be launched. instacount and the marker images keep track of where
 * that walk stands.
 */
package com.welnoza.gridmakerforinstagram.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welnoza.gridmakerforinstagram.R;
import com.welnoza.gridmakerforinstagram.util.Commanpref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MakeImagePart_32 extends Activity implements View.OnClickListener {
	/**
	 * Filled by splitImage in row-major order, so the tile at row r and column c sits at index r *
	 * cols + c.
	 */
	ArrayList<Bitmap> smallimages;
	
	/**
	 * The save toast shows this value, and saveImage replaces it with the path of the folder it
	 * writes to.
	 */
	String foldername = "Grid Maker for Instagram";
	ImageView image0, image1, image2, image3, image4, image5, download, instashare,backbutton,imagemark_0,imagemark_1,imagemark_2,imagemark_3,imagemark_4,imagemark_5;
	/**
	 * Position in the Instagram share cycle: 2 means no tile has been shared yet, each tap adds
	 * one, and values 3 to 8 map to tiles 5 down to 0 before the count returns to 2.
	 */
	int instacount = 2;

	Dialog dialog;
	Context mContext = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_grid_32);
		image0 = findViewById(R.id.imageView00);
		image1 = findViewById(R.id.ImageView01);
		image2 = findViewById(R.id.ImageView02);
		image3 = findViewById(R.id.ImageView03);
		image4 = findViewById(R.id.ImageView04);
		image5 = findViewById(R.id.ImageView05);
		download = findViewById(R.id.down);
		instashare = findViewById(R.id.insta);
		backbutton = findViewById(R.id.backbutton);
		
		imagemark_0= findViewById(R.id.imageViewmark_00);
		imagemark_1= findViewById(R.id.imageViewmark_01);
		imagemark_2= findViewById(R.id.imageViewmark_02);
		imagemark_3= findViewById(R.id.imageViewmark_03);
		imagemark_4= findViewById(R.id.imageViewmark_04);
		imagemark_5= findViewById(R.id.imageViewmark_05);
		
		// Marks tile 5 as the next to share, which matches instacount's starting value of 2.
		imagemark_5.setImageResource(R.drawable.mark2);

		// The starting intent must carry "row", "column" and "urii". A missing int reads as 0, and
		// splitImage divides by these values.
		int row = getIntent().getExtras().getInt("row");
		int column = getIntent().getExtras().getInt("column");
		
		TextView tvrowcolumn = findViewById(R.id.textView1);
		tvrowcolumn.setText(row + " x " + column);
		
		int PartNumber = row * column;
		Uri uri = Uri.parse(getIntent().getExtras().getString("urii"));
		// If loading fails, the error is logged and the screen closes, as there is nothing to cut.
		Bitmap bitmapOrg = null;
		try {
			bitmapOrg = MediaStore.Images.Media.getBitmap(
					getContentResolver(), uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmapOrg == null) {
			finish();
			return;
		}
		// The views below read tiles 0 to 5, so row times column must be at least six; a 2 x 3
		// grid gives exactly six.
		splitImage(PartNumber, bitmapOrg, row, column);

		image0.setImageBitmap(smallimages.get(0));
		image1.setImageBitmap(smallimages.get(1));
		image2.setImageBitmap(smallimages.get(2));
		image3.setImageBitmap(smallimages.get(3));
		image4.setImageBitmap(smallimages.get(4));
		image5.setImageBitmap(smallimages.get(5));
		// All these views share one listener, and onClick tells them apart by comparing view
		// identity.
		image0.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		image4.setOnClickListener(this);
		image5.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		download.setOnClickListener(this);
		instashare.setOnClickListener(this);
	}

	/**
	 * Decodes Base64 text with the default flags and then decodes the bytes as an image. Any
	 * exception during either step returns null, and bytes that are not an image also give null
	 * from BitmapFactory.
	 */
	public static Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/**
	 * Tiles all have the same size, the image size divided by the grid count with integer
	 * division. For a 1080 x 720 image with 2 rows and 3 columns, each tile is 360 x 360, and x
	 * runs 0, 360, 720 while y runs 0, 360.
	 */
	private void splitImage(int chunkNumbers, Bitmap bitmap, int rows,
			int cols) {
		smallimages = new ArrayList<Bitmap>(chunkNumbers);
		Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
				bitmap.getHeight(), true);
		// Integer division drops leftover pixels at the right and bottom edges: a width of 1000
		// over 3 columns gives 333-pixel tiles that cover 999 pixels.
		int y = 0, height = bitmap.getHeight() / rows;
		int x = 0;
		int width = bitmap.getWidth() / cols;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				smallimages.add(Bitmap.createBitmap(bitmap1, x, y, width,
						height));
				x += width;
			}
			// x goes back to the left edge and y moves down one tile height before the next row is
			// cut.
			x = 0;
			y += height;

		}
	

	}

	/**
	 * Writes a full-quality JPEG named like "3__yyyyMMdd_HHmmss_Image.jpg" under /sdcard/<app
	 * name>/ and returns that name without ".jpg". Write errors are swallowed, so the name comes
	 * back even when no file was written.
	 */
	private String saveImage(Bitmap bitmap, int i) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String fname = i + "__" + timeStamp + "_" + "Image";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File myDir = new File("/sdcard/"
				+ getResources().getString(R.string.app_name) + "/");
		myDir.mkdirs();
		foldername = myDir.toString();
		File f = new File(myDir, fname + ".jpg");
		try {
			f.createNewFile();
			Log.e("file name", "" + f);
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			if (Commanpref.getshare(mContext) != 1) {
				Commanpref.getshare(mContext);
			}
		} catch (Exception e) {

		}
		return fname;
	}

	/**
	 * Always writes to /sdcard/tempp/Image.jpg, so each call overwrites the previous image, and it
	 * returns the fixed name "Image".
	 */
	private String saveImage1(Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File myDir = new File("/sdcard/tempp/");
		myDir.mkdirs();
		File f = new File(myDir, "Image" + ".jpg");
		try {
			f.createNewFile();
			Log.e("file name", "" + f);
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());

		} catch (Exception e) {

		}
		return "Image";
	}

	/**
	 * Writes the tile and returns its path, or null when it could not be written. The scan
	 * broadcast makes the file show up in the gallery.
	 */
	public String storeImage(Bitmap image, int i) {
		File pictureFile = getOutputMediaFile(i);
		if (pictureFile == null) {
			Log.e("save","Error creating media file, check storage permissions: ");
			return null;
		}
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("save1", "File not found: " + e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("save2", "Error accessing file: " + e.getMessage());
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + pictureFile.toString()));
		sendBroadcast(intent);
		return pictureFile.toString();
	}

	/**
	 * Builds the target file as <external storage>/<app name>/<i>_<app name>-<ddMMyyyy_HHmm>.jpg
	 * without creating it. Null comes back only when the folder is missing and cannot be made.
	 */
	private File getOutputMediaFile(int i) {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+ "/"+ getResources().getString(R.string.app_name));
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		// The stamp has minute precision, so two saves with the same index within one minute
		// target the same file and the second overwrites the first.
		String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm")
				.format(new Date());
		File mediaFile;
		String mImageName = i+ "_" + getString(R.string.app_name) + "-"+ timeStamp + ".jpg";
		mediaFile = new File(mediaStorageDir.getPath() + File.separator+ mImageName);
		return mediaFile;
	}

	/**
	 * Offers a plain-text message with this package's store link through a system chooser.
	 */
	private void Shareapp() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, "\nExclusive App For Instagram , Facebook & Twitter Profile"+ "\n\n" + "https://play.google.com/store/apps/details?id="+ getPackageName());
		startActivity(Intent.createChooser(i, "Choose One"));

	}

	

	@Override
	public void onClick(View v) {
		// Tapping a tile shares that tile directly and leaves the instacount cycle and its markers
		// unchanged.
		if (v == image0) {
			shareimage(smallimages.get(0));
			
		}else if (v == image1) {
			shareimage(smallimages.get(1));
			
		}else if (v == image2) {
			shareimage(smallimages.get(2));
		
		}else if (v == image3) {
			shareimage(smallimages.get(3));
			
		}else if (v == image4) {
			shareimage(smallimages.get(4));
			
		}else if (v == image5) {
			shareimage(smallimages.get(5));
			
		} else if (v == backbutton) {
			onBackPressed();

		
		
		} else if (v == download) {
			// A non-cancelable dialog with a rotating image covers the screen while the save is
			// pending.
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.animationn);
			ImageView image = dialog.findViewById(R.id.imageView1);
			Animation myRotation = AnimationUtils.loadAnimation(mContext,R.anim.rotate);
			image.startAnimation(myRotation);
			dialog.setCancelable(false);
			dialog.show();
			// The Handler is created on the UI thread, so after the 3000 ms delay the six writes
			// and the toast run there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						dialog.dismiss();
						// A single failed tile write turns the whole result into the failure
						// message.
						boolean saved = true;
						for (int i = 0; i < 6; i++) {
							Commanpref.setshare(mContext, 0);
							// Files are numbered 1 to 6 while the list indexes run 0 to 5. Tiles
							// beyond the sixth are not saved.
							if (storeImage(smallimages.get(i), i + 1) == null) {
								saved = false;
							}
							
						}

						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.mytoast, null);
						Toast toast = new Toast(mContext);
						TextView tv = layout.findViewById(R.id.textt);
						tv.setText(saved ? "All Images Save Successfully At  "+ foldername : "Images could not be saved");
						toast.setView(layout);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.show();

					} catch (Exception e) {
					}
				}
			}, 3000);

		} else if (v == instashare) {
			// Each tap shares the next tile, last one first, and moves the marker along
			instacount = instacount + 1;
			// Trace: the first tap raises instacount from 2 to 3, shares tile 5, sets marker 5 to
			// mark3 and marks tile 4 with mark2 as next. Only the last branch resets the count, so
			// each tap matches exactly one of these separate ifs.
			if (instacount == 3) {
				shareimage(smallimages.get(5));
				imagemark_4.setImageResource(R.drawable.mark2);
				imagemark_5.setImageResource(R.drawable.mark3);
				
			} if (instacount == 4) {
				shareimage(smallimages.get(4));
				imagemark_3.setImageResource(R.drawable.mark2);
				imagemark_4.setImageResource(R.drawable.mark3);
				imagemark_5.setImageResource(R.drawable.mark3);

			} if (instacount == 5) {
				shareimage(smallimages.get(3));
				imagemark_2.setImageResource(R.drawable.mark2);
				imagemark_3.setImageResource(R.drawable.mark3);
				imagemark_4.setImageResource(R.drawable.mark3);
				imagemark_5.setImageResource(R.drawable.mark3);

			}if (instacount == 6) {
				shareimage(smallimages.get(2));
				imagemark_1.setImageResource(R.drawable.mark2);
				imagemark_2.setImageResource(R.drawable.mark3);
				imagemark_3.setImageResource(R.drawable.mark3);
				imagemark_4.setImageResource(R.drawable.mark3);
				imagemark_5.setImageResource(R.drawable.mark3);

			}if (instacount == 7) {
				shareimage(smallimages.get(1));
				imagemark_0.setImageResource(R.drawable.mark2);
				imagemark_1.setImageResource(R.drawable.mark3);
				imagemark_2.setImageResource(R.drawable.mark3);
				imagemark_3.setImageResource(R.drawable.mark3);
				imagemark_4.setImageResource(R.drawable.mark3);
				imagemark_5.setImageResource(R.drawable.mark3);

			} if (instacount == 8) {
				shareimage(smallimages.get(0));
				// All six tiles are done, so every marker goes back to mark1, tile 5 is marked as
				// next again and the cycle restarts.
				imagemark_0.setImageResource(R.drawable.mark1);
				imagemark_1.setImageResource(R.drawable.mark1);
				imagemark_2.setImageResource(R.drawable.mark1);
				imagemark_3.setImageResource(R.drawable.mark1);
				imagemark_4.setImageResource(R.drawable.mark1);
				imagemark_5.setImageResource(R.drawable.mark2);
				instacount = 2;
			}

		}
	}

	private void shareimage(Bitmap bitmap) {
	
		// storeImage gets index 9000, so every share writes a 9000_ file. Shares within the same
		// minute reuse that file name. The authority must match the FileProvider entry declared
		// for this package. A tile that could not be written is not shared.
		String file = storeImage(bitmap, 9000);
		if (file == null) {
			return;
		}
		Uri uri = FileProvider.getUriForFile(mContext,
				mContext.getPackageName() + ".provider",
				new File(file));
		PackageManager pm = getPackageManager();
		// A null launch intent means Instagram is not installed or cannot be launched, so the else
		// branch opens its store listing instead.
		Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
		if (launchIntent != null) {
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			// Setting the package sends the share straight to Instagram without a chooser.
			share.setPackage("com.instagram.android");
			try {
				share.putExtra(Intent.EXTRA_STREAM, uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			share.setType("image/jpeg");
			startActivity(share);
		} else {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the store open in its own task, and CLEAR_TOP clears any activities
			// that sit above it.
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			viewIntent.setData(Uri.parse("market://details?id=com.instagram.android"));
			startActivity(viewIntent);
		}
	}
}
