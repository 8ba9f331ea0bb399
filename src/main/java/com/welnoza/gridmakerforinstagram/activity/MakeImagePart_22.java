/*
 * Cuts the picture named by the "urii" extra into a row-by-column grid, shows the first four
 * pieces, and lets each be posted or saved. onCreate loads and splits the picture into
 * smallimages, which every click path then reads by index. Tapping a piece, or the post button,
 * goes through shareimage, which writes the piece with storeImage and getOutputMediaFile and then
 * hands a FileProvider URI to com.instagram.android, or opens its store page when that app is
 * absent. The post button walks the pieces from last to first with instacount as a cycle counter
 * and moves the marks to match, while the download button saves all four pieces after a
 * three-second spinner.
 */
package com.welnoza.gridmakerforinstagram.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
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

public class MakeImagePart_22 extends Activity implements OnClickListener 
{
	/**
	 * Pieces in row-major order, index = rowIndex * column + columnIndex, so in a 2 x 2 grid
	 * pieces 0 and 1 are the top row and 2 and 3 the bottom row. Filled only by splitImage and
	 * null until onCreate reaches it.
	 */
	ArrayList<Bitmap> smallimages;
	/**
	 * Views pair by position: image0 and imagemark_0 with piece 0, image1 and imagemark_1 with
	 * piece 1, image3 and imagemark_3 with piece 2, image4 and imagemark_4 with piece 3.
	 */
	ImageView image0,image1, image3, image4, download, backbutton, instashare, imagemark_0, imagemark_1, imagemark_3, imagemark_4;
	/**
	 * Shown in the download toast; only saveImage replaces it with a folder path.
	 */
	String foldername = "Grid Maker for Instagram";
	Context mContext = this;
	/**
	 * Cycle counter for the post button: each press adds one, values 4 to 7 pick pieces 3 down to
	 * 0, and reaching 7 sets it back to 3, so every cycle begins with piece 3.
	 */
	int instacount = 3;
	Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_grid_22);

		image0 = findViewById(R.id.imageView00);
		image1 = findViewById(R.id.ImageView01);
		image3 = findViewById(R.id.ImageView03);
		image4 = findViewById(R.id.ImageView04);

		download = findViewById(R.id.down);
		instashare = findViewById(R.id.insta);
		backbutton = findViewById(R.id.backbutton);
		imagemark_0 = findViewById(R.id.imageViewmark_00);
		imagemark_1 = findViewById(R.id.imageViewmark_01);
		imagemark_3 = findViewById(R.id.imageViewmark_03);		
		imagemark_4 = findViewById(R.id.imageViewmark_04);	
		
		// mark2 flags the next piece to post, and posting starts at the last piece, so its mark is
		// set before any click.
		imagemark_4.setImageResource(R.drawable.mark2);

		// getInt yields 0 for a missing key, and a zero row or column makes splitImage divide by
		// zero and throw ArithmeticException.
		Bundle bundle = getIntent().getExtras();
		int row = bundle.getInt("row");
		int column = bundle.getInt("column");

		TextView tvrowcolumn = findViewById(R.id.textView1);
		tvrowcolumn.setText(row + " x " + column);

		// Used only as the initial capacity of the piece list.
		int number = row * column;
		Bitmap originalImage = null;
		
		try {
			// The extras must carry the picture URI as a string under "urii"; read or decode
			// failures are only logged and leave originalImage null.
			originalImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(getIntent().getExtras().getString("urii")));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// If loading failed there is nothing to cut, so the screen closes.
		if (originalImage == null)
		{
			finish();
			return;
		}
		// The layout shows four pieces, so the grid must yield at least four; with fewer, get(3)
		// below throws IndexOutOfBoundsException.
		splitImage(number, originalImage, row, column);

		image0.setImageBitmap(smallimages.get(0));
		image1.setImageBitmap(smallimages.get(1));
		image3.setImageBitmap(smallimages.get(2));
		image4.setImageBitmap(smallimages.get(3));
		
		// One listener serves every button; onClick tells the views apart by reference.
		image0.setOnClickListener(this);
		image1.setOnClickListener(this);
		image3.setOnClickListener(this);
		image4.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		download.setOnClickListener(this);
		instashare.setOnClickListener(this);
	}

	/**
	 * Malformed Base64 makes decode throw IllegalArgumentException, which the catch turns into
	 * null; bytes that are not an image make decodeByteArray return null as well.
	 */
	public static Bitmap StringToBitMap(String encodedString) {
	     try{
	          byte [] encodeByte=Base64.decode(encodedString, Base64.DEFAULT);
	          Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
	          return bitmap;
	        }catch(Exception e){
	          e.getMessage();
	          return null;
	        }
	     }
	
	/**
	 * Piece sizes come from integer division, so leftover pixels at the right and bottom are
	 * dropped: a 1001 x 801 picture in a 2 x 2 grid gives 500 x 400 pieces at x 0 and 500, y 0 and
	 * 400, losing one column and one row of pixels.
	 */
	private void splitImage(int number, Bitmap originalImage, int row, int column) 
	{
		smallimages = new ArrayList<Bitmap>(number);
		// Width and height are passed unchanged, so no resizing happens here.
		Bitmap original = Bitmap.createScaledBitmap(originalImage, originalImage.getWidth(), originalImage.getHeight(), true);
		int pieceHeight = originalImage.getHeight() / row;
		int pieceWidth = originalImage.getWidth() / column;
		int yCoord = 0;
		// The outer loop walks rows and moves down by pieceHeight, the inner loop walks columns
		// and moves right by pieceWidth, which yields the row-major order of smallimages.
		for (int x = 0; x < row; x++) {
			int xCoord = 0;
			for (int y = 0; y < column; y++) {
				smallimages.add(Bitmap.createBitmap(original, xCoord, yCoord,pieceWidth, pieceHeight));
				xCoord += pieceWidth;
			}
			yCoord += pieceHeight;
		}
	}

	/**
	 * Writes a quality-100 JPEG named image_name__yyyyMMdd_HHmmss_Image.jpg under
	 * /sdcard/app_name/ and records that folder in foldername. Every exception is swallowed, so
	 * the base name is returned whether or not the file was written.
	 */
	private String saveImage(Bitmap finalBitmap, int image_name) {

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String fname = image_name + "__" + timeStamp + "_" + "Image";

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100,byteArrayOutputStream);

		File myDir = new File("/sdcard/" + getResources().getString(R.string.app_name)+ "/");
		myDir.mkdirs();
		foldername = myDir.toString();
		File file = new File(myDir, fname + ".jpg");
		try {
			file.createNewFile();
			Log.e("file name", "" + file);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(byteArrayOutputStream.toByteArray());
			
			if (Commanpref.getshare(mContext) != 1) {
				int savecount = Commanpref.getshare(mContext);
			}
		} 
		
		catch (Exception e) {
		}
		return fname;
	}
	
	/**
	 * Always writes /sdcard/tempp/Image.jpg, so each call replaces the previous file, and returns
	 * "Image" even if writing failed.
	 */
	private String saveImage1(Bitmap finalBitmap) {

		String fname = "Image";

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100,byteArrayOutputStream);

		File myDir = new File("/sdcard/tempp/");
		myDir.mkdirs();
		
		File file = new File(myDir, fname + ".jpg");
		try {
			file.createNewFile();
			Log.e("file name", "" + file);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(byteArrayOutputStream.toByteArray());
		} 
		
		catch (Exception e) {
		}
		
		return fname;
	}

	/**
	 * Sends plain text with a store link built from this app's package name through the system
	 * chooser.
	 */
	private void Shareapp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "\nExclusive App For Instagram , Facebook & Twitter Profile\n\n"+ "https://play.google.com/store/apps/details?id="+ getPackageName();
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Choose One"));
	}

	/**
	 * Returns null when the folder cannot be created or the file cannot be written. Only a written
	 * file is scanned and its path returned.
	 */
	public String storeImage(Bitmap imageData, int number) {
		File pictureFile = getOutputMediaFile(number);
		if (pictureFile == null) {
			Log.e("save", "Error creating media file, check storage permissions: ");
			return null;
		}
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			imageData.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("save1", "File not found: " + e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("save2", "Error accessing file: " + e.getMessage());
			return null;
		}  
		
		// Asks the media scanner to index the new file so gallery apps list it.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + pictureFile.toString())));
		return pictureFile.toString();
	}

	/**
	 * Builds external-storage/app_name/number_app_name-ddMMyyyy_HHmm.jpg, creating the folder
	 * first; null means the folder was missing and mkdirs failed. The stamp has minute precision,
	 * so two saves with the same number within one minute share a path and the later overwrites
	 * the earlier; shareimage always passes 9000.
	 */
	private File getOutputMediaFile(int number) {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator+ number + "_"+ getString(R.string.app_name) + "-" + timeStamp + ".jpg");
		return mediaFile;
	}

	@Override
	public void onClick(View v) {
		if (v == image0) 
		{
			Bitmap b = smallimages.get(0);
			shareimage(b);
		} 
		else if (v == image1) 
		{
			Bitmap b = smallimages.get(1);
			shareimage(b);
		}
		else if (v == image3) 
		{
			Bitmap b = smallimages.get(2);
			shareimage(b);
		} 
		else if (v == image4) 
		{
			Bitmap b = smallimages.get(3);
			shareimage(b);
		} 
		else if (v == backbutton) 
		{
			onBackPressed();
		}
		else if (v == download) 
		{
			// The spinner dialog cannot be cancelled, so it stays up until the delayed task
			// dismisses it.
			dialog = new Dialog(MakeImagePart_22.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.animationn);
			ImageView image = dialog.findViewById(R.id.imageView1);
			Animation myRotation = AnimationUtils.loadAnimation(mContext,R.anim.rotate);
			image.startAnimation(myRotation);
			dialog.setCancelable(false);
			dialog.show();
			// Handler() binds to the looper of the clicking thread, the main thread, so after 3000
			// ms the saves run on the UI thread.
			new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Any exception in here is swallowed, and then no toast appears.
						try {
							dialog.dismiss();
							boolean saved = true;
							// Pieces are saved as numbers 1 to 4; one failed save switches the
							// toast to the failure text, yet the loop still tries the rest.
							for (int i = 0; i < 4; i++) {
								Commanpref.setshare(mContext, 0);
								if (storeImage(smallimages.get(i), i + 1) == null) {
									saved = false;
								}
							}
							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(R.layout.mytoast, null);
							Toast toast = new Toast(mContext);
							TextView text1 = layout.findViewById(R.id.textt);
							text1.setText(saved ? "All Images Save Successfully At " + " " + foldername : "Images could not be saved");
							toast.setView(layout);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
						} catch (Exception e) {
						}
					}
				}, 3000);

		} 
		else if(v==instashare)
		{
			// Pieces are posted in reverse order so they appear in grid order on the profile
			instacount++;
			// First press: posts piece 3, marks it posted with mark3 and flags piece 2 as next.
			if(instacount==4)
			{
				Bitmap b=smallimages.get(3);
				shareimage(b);
				imagemark_3.setImageResource(R.drawable.mark2);
				imagemark_4.setImageResource(R.drawable.mark3);
			}
			
			// Second press: posts piece 2, flags piece 1 as next and keeps pieces 2 and 3 marked
			// as posted.
			if(instacount==5)
			{
				Bitmap b=smallimages.get(2);
				shareimage(b);
				imagemark_1.setImageResource(R.drawable.mark2);
				imagemark_3.setImageResource(R.drawable.mark3);
				imagemark_4.setImageResource(R.drawable.mark3);
			}

			// Third press: posts piece 1 and flags piece 0, the only piece left.
			if(instacount==6)
			{
				Bitmap b=smallimages.get(1);
				shareimage(b);
				imagemark_0.setImageResource(R.drawable.mark2);
				imagemark_1.setImageResource(R.drawable.mark3);
				imagemark_3.setImageResource(R.drawable.mark3);
				imagemark_4.setImageResource(R.drawable.mark3);
			}
			
			// Fourth press posts piece 0 and closes the cycle.
			if(instacount==7)
			{
				Bitmap b=smallimages.get(0);
				shareimage(b);
		
				// Once the first piece is shared, every mark goes back to mark1, the last piece is
				// marked as next again and the counter restarts the cycle.
				imagemark_0.setImageResource(R.drawable.mark1);
				imagemark_1.setImageResource(R.drawable.mark1);
				imagemark_3.setImageResource(R.drawable.mark1);
				imagemark_4.setImageResource(R.drawable.mark2);
				instacount=3;
			}
		}
	}

	/**
	 * Saves the piece as number 9000 and shares it by content URI; the authority
	 * packageName.provider must match a provider declared for this app, and getUriForFile throws
	 * IllegalArgumentException when the file lies outside that provider's paths.
	 */
	private void shareimage(Bitmap bitmap)
	{
		String file= storeImage(bitmap, 9000);
		// A piece that could not be written is not shared.
		if (file == null)
		{
			return;
		}
		Context context = mContext;
	    File newFile = new File(file);

	    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", newFile);

	    // A launch intent exists only when com.instagram.android is installed; otherwise the
	    // market: URI opens its store page and nothing is shared.
	    if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null)
	    {
	        Intent shareIntent = new Intent(); 
	        shareIntent.setAction(Intent.ACTION_SEND); 
	        // Setting the package sends the image straight to that app without a chooser.
	        shareIntent.setPackage("com.instagram.android"); 
	        
	        try {
	            
				shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			} catch (Exception e) {
			
				e.printStackTrace();
			}
	        
	        shareIntent.setType("image/jpeg");
	        startActivity(shareIntent);
	    } 
	    
	    else
	    { 
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        i.setData(Uri.parse("market://details?id=com.instagram.android"));
	        startActivity(i);
	    }
	}
}
