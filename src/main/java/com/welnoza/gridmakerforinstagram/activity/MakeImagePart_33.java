/*
 * Loads a picture from the URI passed in the launching intent, cuts it into row × col equal tiles
 * with splitImage, and shows tiles 0 to 8 in a three-by-three layout. smallimages is filled once
 * in onCreate, and every click path reads it afterwards by fixed index. Tapping a tile shares it
 * with shareimage, which first writes a JPEG through storeImage and getOutputMediaFile. The
 * download button saves all nine tiles after a spinner delay. The share button walks the tiles
 * from index 8 down to 0, keeping its place in instacount and updating the marker images.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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

public class MakeImagePart_33  extends Activity implements OnClickListener {

    /**
     * Spinner dialog shown by the download button and dismissed by the delayed save runnable,
     * which reads it from this field.
     */
    Dialog dialog;

    /**
     * Set to the activity itself in the constructor and used wherever a Context is needed: the
     * animation, the toast, the FileProvider lookup and Commanpref.
     */
    Context mContext;
    ImageView download;
    ImageView instashare;
    ImageView backbutton;
    /**
     * Marker views in the same row-major order as the tiles; the share button moves drawables
     * across them to show progress.
     */
    ImageView imagemark_0;
    ImageView imagemark_1;
    ImageView imagemark_2;
    ImageView imagemark_3;
    ImageView imagemark_4;
    ImageView imagemark_5;
    ImageView imagemark_6;
    ImageView imagemark_7;
    ImageView imagemark_8;

    /**
     * Tiles in row-major order, so the tile at row i, column j sits at index i*col+j. For a 3 × 3
     * grid the bottom-right tile is index 8.
     */
    ArrayList<Bitmap> smallimages;

    ImageView image0;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;

    ImageView image5;
    ImageView image6;
    ImageView image7;
    ImageView image8;

    /**
     * Only used in the success toast text; files are actually written under a folder named by the
     * app_name string.
     */
    String foldername = "Grid Maker for Instagram";
    private ActionBar actionBar;
    /**
     * Count of share-button presses in the current pass: -1 before the first, 0 to 8 while walking
     * the tiles, and reset to -1 after the ninth.
     */
    int instacount=-1;

    public MakeImagePart_33()
    {
        mContext=this;
    }
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.custom_grid_33);

        image0 = findViewById(R.id.imageView00);
        image1 = findViewById(R.id.ImageView01);
        image2 = findViewById(R.id.ImageView02);
        image3 = findViewById(R.id.ImageView03);
        image4 = findViewById(R.id.ImageView04);

        image5 = findViewById(R.id.ImageView05);
        image6 = findViewById(R.id.ImageView06);
        image7 = findViewById(R.id.ImageView07);
        image8 = findViewById(R.id.ImageView08);

        backbutton = findViewById(R.id.backbutton);

        imagemark_0=findViewById(R.id.imageViewmark_00);
        imagemark_1=findViewById(R.id.imageViewmark_01);
        imagemark_2=findViewById(R.id.imageViewmark_02);
        imagemark_3=findViewById(R.id.imageViewmark_03);
        imagemark_4=findViewById(R.id.imageViewmark_04);
        imagemark_5=findViewById(R.id.imageViewmark_05);
        imagemark_6=findViewById(R.id.imageViewmark_06);
        imagemark_7=findViewById(R.id.imageViewmark_07);
        imagemark_8=findViewById(R.id.imageViewmark_08);

        // Starting state of the markers: mark2 sits on the tile that the first share-button press
        // will send, which is index 8.
        imagemark_8.setImageResource(R.drawable.mark2);


        download=findViewById(R.id.down);
        instashare=findViewById(R.id.insta);

        // Bundle.getInt returns 0 for a missing key, so a launch without "row" or "column" gives
        // total 0 and the tile reads below fail.
        int row=getIntent().getExtras().getInt("row");
        int col=getIntent().getExtras().getInt("column");

        TextView tvrowcolumn=findViewById(R.id.textView1);
        // Shows the grid size as "row x col", for example "3 x 3".
        tvrowcolumn.setText(""+row+" x "+col);
        int total=row*col;


        Bitmap bitmap= null;
        try {
            // Decodes the full image behind the "urii" string. Either exception is only printed,
            // which leaves bitmap null for the check below.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    Uri.parse(getIntent().getExtras().getString("urii")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Without a loaded bitmap there is nothing to cut, so the screen closes. The layout reads
        // indexes 0 to 8 afterwards, so row*col must be at least 9.
        if (bitmap == null) {
            finish();
            return;
        }
        splitImage(total,bitmap,row,col);

        image0.setImageBitmap(smallimages.get(0));
        image1.setImageBitmap(smallimages.get(1));
        image2.setImageBitmap(smallimages.get(2));
        image3.setImageBitmap(smallimages.get(3));
        image4.setImageBitmap(smallimages.get(4));

        image5.setImageBitmap(smallimages.get(5));
        image6.setImageBitmap(smallimages.get(6));
        image7.setImageBitmap(smallimages.get(7));
        image8.setImageBitmap(smallimages.get(8));

        // All nine tiles, the three buttons and the back button share this activity as listener,
        // and onClick tells them apart by view identity.
        image0.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);

        image5.setOnClickListener(this);
        image6.setOnClickListener(this);
        image7.setOnClickListener(this);
        image8.setOnClickListener(this);

        download.setOnClickListener(this);
        instashare.setOnClickListener(this);
        backbutton.setOnClickListener(this);

    }

    /**
     * Turns a Base64 string into a Bitmap. Returns null when the text is not valid Base64, because
     * the exception is caught, and when decodeByteArray cannot read the bytes as an image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
                    encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    /**
     * Fills smallimages with row*col tiles of equal size. Integer division drops any remainder.
     * For example, a 1000×750 picture with row 3 and col 3 gives 333×250 tiles starting at x 0,
     * 333 and 666, and the rightmost 1 pixel column is not used.
     */
    private void splitImage(int total, Bitmap bitmap, int row,int col) {

        smallimages = new ArrayList<Bitmap>(total);
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        int x = 0, y= 0;
        // col and row must be non-zero, or this division throws. Each tile must also fit inside
        // the source, which holds because width*col and height*row never exceed the source size.
        int width = bitmap.getWidth() / col;
        int height = bitmap.getHeight() / row;

        // cutting image
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                smallimages.add(Bitmap.createBitmap(bitmap1, x, y, width, height));
                x += width;
            }
            // x returns to the left edge for each new row while y moves down one tile height, so
            // tiles are added in row-major order.
            x = 0;
            y += height;
        }
    }
    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes it as Image.jpg in a
     * fixed folder, creating the folder first if needed. Any write error is ignored. The value
     * returned is the bare name "Image", not a path.
     */
    private String saveImage1(Bitmap finalBitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String fname ="Image";
        String dirPath = "/sdcard/tempp/";
        File projDir = new File(dirPath);
        if(!projDir.exists())
            projDir.mkdirs();
        File file = new File (projDir, fname+ ".jpg");
        try {
            file.createNewFile();
            Log.e("file name",file+"");
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
        } catch (Exception e) {

        }
        return fname;
    }
    /**
     * Returns null when no target file can be made or written. Only a written file gets the media
     * scan broadcast.
     */
    public String storeImage(Bitmap image, int insta) {
        // getOutputMediaFile returns null only when the app folder is missing and cannot be
        // created.
        File pictureFile = getOutputMediaFile(insta);
        if (pictureFile == null) {
            Log.e("save","Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Quality 100 is the JPEG maximum. A compress or write failure that does not throw
            // still produces a file and a non-null return.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("save1","File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("save2","Error accessing file: " + e.getMessage());
            return null;
        }
        // The scan request asks the media scanner to index the new file so it shows up in the
        // gallery.
        sendBroadcast(
                new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + pictureFile.toString())));

        return pictureFile.toString();
    }

    /**
     * Builds the output path without creating the file. The name is the type number, then the app
     * name, then a minute-resolution timestamp. For example, type 3 gives "3_<app
     * name>-ddMMyyyy_HHmm.jpg" inside a folder of the same app name at the root of external
     * storage.
     */
    private File getOutputMediaFile(int type) {


        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/"+getResources().getString(R.string.app_name));

        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {

            return null;
        }

        // Timestamps have minute resolution, so two saves with the same type in the same minute
        // target the same file, and the later one replaces it.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm")
                .format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + type + "_" + getString(R.string.app_name) + "-"
                + timeStamp + ".jpg");
        return mediaFile;
    }
    @Override
    public void onClick(View v) {
       // Each tile view shares the tile at its own index. The buttons are checked after the tiles,
       // and clicks on any other view do nothing.
       if (v==image0)
       {
           shareimage(smallimages.get(0));
       }
        else if (v==image1)
       {
           shareimage(smallimages.get(1));
       }
        else if (v==image2)
       {
           shareimage(smallimages.get(2));
       }
        else if (v==image3)
       {
           shareimage(smallimages.get(3));
       }
        else if (v==image4)
       {
           shareimage(smallimages.get(4));
       }
        else if (v==image5)
       {
           shareimage(smallimages.get(5));
       }
        else if (v==image6)
       {
           shareimage(smallimages.get(6));
       }
        else if (v==image7)
       {
           shareimage(smallimages.get(7));
       }
       else  if (v==image8)
       {
           shareimage(smallimages.get(8));
       }
       else if (v==backbutton)
       {
           onBackPressed();
       }
       else if(v==download)
       {

           // The dialog is made non-cancelable so the user cannot dismiss it before the delayed
           // save runs.
           dialog = new Dialog(this);
           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
           dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
           dialog.setContentView(R.layout.animationn);
           ImageView image=dialog.findViewById(R.id.imageView1);
           Animation myRotation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
           image.startAnimation(myRotation);
           dialog.setCancelable(false);
           dialog.show();

           // The tiles are saved only after a 3000 ms delay while the non-cancelable spinner
           // dialog is showing. Any exception during saving is swallowed, so the toast appears
           // only if all nine saves finish without throwing, and says whether all of them were written.
           new Handler().postDelayed(new Runnable() {
               public void run()
               {
                   try{
                       dialog.dismiss();
                       boolean saved=true;
                       for (int i=0;i<9;i++)
                       {
                           // Called with 0 once before each of the nine saves.
                           Commanpref.setshare(mContext,0);
                           // The type is passed as i+1, so saved files carry the prefixes 1 to
                           // 9 in row-major tile order.
                           if (storeImage(smallimages.get(i),i+1)==null)
                           {
                               saved=false;
                           }
                       }

                       LayoutInflater inflater = getLayoutInflater();
                       View layout = inflater.inflate(R.layout.mytoast, null);
                       Toast toast = new Toast(mContext);
                       TextView textt = layout.findViewById(R.id.textt);
                       // The message depends only on the saved flag: true when every storeImage
                       // call returned a path.
                       textt.setText(saved ? "All Images Save Successfully At  "+foldername : "Images could not be saved");
                       toast.setView(layout);
                       toast.setGravity(Gravity.CENTER, 0, 0);
                       toast.setDuration(Toast.LENGTH_LONG);
                       toast.show();
                   }catch (Exception e){

                   }

               }
           }, 3000);


       }
       else if (v==instashare)
       {
           // Each press advances the pass by one. Press n, counting from 0, shares tile 8-n. It
           // gives mark2 to the marker of the tile the next press will share and mark3 to the
           // tiles already shared. For example, the first press shares tile 8, puts mark2 on
           // marker 7 and mark3 on marker 8.
           instacount++;
           // The branches are independent ifs, but only one can match, because instacount is
           // changed again only in the last one, after its share.
           if (instacount==0)
           {
               shareimage(smallimages.get(8));
               imagemark_7.setImageResource(R.drawable.mark2);
               imagemark_8.setImageResource(R.drawable.mark3);
           }
           if (instacount==1)
           {
               shareimage(smallimages.get(7));
               imagemark_6.setImageResource(R.drawable.mark2);
               imagemark_7.setImageResource(R.drawable.mark3);
               imagemark_8.setImageResource(R.drawable.mark3);
           }

           if (instacount==2)
           {
               shareimage(smallimages.get(6));
               imagemark_5.setImageResource(R.drawable.mark2);
               imagemark_6.setImageResource(R.drawable.mark3);
               imagemark_7.setImageResource(R.drawable.mark3);
               imagemark_8.setImageResource(R.drawable.mark3);
           }
           if (instacount==3)
           {
               shareimage(smallimages.get(5));
               imagemark_4.setImageResource(R.drawable.mark2);
               imagemark_5.setImageResource(R.drawable.mark3);
               imagemark_6.setImageResource(R.drawable.mark3);
               imagemark_7.setImageResource(R.drawable.mark3);
               imagemark_8.setImageResource(R.drawable.mark3);
           }
           if (instacount==4)
           {
               shareimage(smallimages.get(4));
               imagemark_3.setImageResource(R.drawable.mark2);
               imagemark_4.setImageResource(R.drawable.mark3);
               imagemark_5.setImageResource(R.drawable.mark3);
               imagemark_6.setImageResource(R.drawable.mark3);
               imagemark_7.setImageResource(R.drawable.mark3);
               imagemark_8.setImageResource(R.drawable.mark3);
           }
           if (instacount==5)
           {
               shareimage(smallimages.get(3));
               imagemark_2.setImageResource(R.drawable.mark2);
               imagemark_3.setImageResource(R.drawable.mark3);
               imagemark_4.setImageResource(R.drawable.mark3);
               imagemark_5.setImageResource(R.drawable.mark3);
               imagemark_6.setImageResource(R.drawable.mark3);
               imagemark_7.setImageResource(R.drawable.mark3);
               imagemark_8.setImageResource(R.drawable.mark3);
           }
           if (instacount==6)
           {
               shareimage(smallimages.get(2));
               imagemark_1.setImageResource(R.drawable.mark2);
               imagemark_2.setImageResource(R.drawable.mark3);
               imagemark_3.setImageResource(R.drawable.mark3);
               imagemark_4.setImageResource(R.drawable.mark3);
               imagemark_5.setImageResource(R.drawable.mark3);
               imagemark_6.setImageResource(R.drawable.mark3);
               imagemark_7.setImageResource(R.drawable.mark3);
               imagemark_8.setImageResource(R.drawable.mark3);
           }
           if (instacount==7)
           {
               shareimage(smallimages.get(1));
               imagemark_0.setImageResource(R.drawable.mark2);
               imagemark_1.setImageResource(R.drawable.mark3);
               imagemark_2.setImageResource(R.drawable.mark3);
               imagemark_3.setImageResource(R.drawable.mark3);
               imagemark_4.setImageResource(R.drawable.mark3);
               imagemark_5.setImageResource(R.drawable.mark3);
               imagemark_6.setImageResource(R.drawable.mark3);
               imagemark_7.setImageResource(R.drawable.mark3);
               imagemark_8.setImageResource(R.drawable.mark3);
           }
           // Last step of the pass: tile 0 is shared, every marker returns to mark1 except marker
           // 8, which gets mark2 as in onCreate, and the count resets so the next press starts
           // again at tile 8.
           if (instacount==8)
           {
               shareimage(smallimages.get(0));
               imagemark_0.setImageResource(R.drawable.mark1);
               imagemark_1.setImageResource(R.drawable.mark1);
               imagemark_2.setImageResource(R.drawable.mark1);
               imagemark_3.setImageResource(R.drawable.mark1);
               imagemark_4.setImageResource(R.drawable.mark1);
               imagemark_5.setImageResource(R.drawable.mark1);
               imagemark_6.setImageResource(R.drawable.mark1);
               imagemark_7.setImageResource(R.drawable.mark1);
               imagemark_8.setImageResource(R.drawable.mark2);
               instacount=-1;
           }
       }

    }

    /**
     * Opens the system chooser with a plain-text message that ends in a store listing address
     * built from this app's package name.
     */
    private void Shareapp() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody ="\n"+"Exclusive App For Instagram , Facebook & Twitter Profile\n\n"+ "https://play.google.com/store/apps/details?id=" +this.getPackageName() ;
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Choose One"));
    }

    /**
     * Every share writes its tile under type 9000, so repeated shares within one minute reuse a
     * single file. A tile that could not be written is not shared.
     */
    private void shareimage(Bitmap bitmap) {
        String file=storeImage(bitmap,9000);
        if (file==null)
        {
            return;
        }
        // The authority must match a FileProvider declared for this package with a path that
        // covers the app folder. Otherwise getUriForFile throws IllegalArgumentException, which is
        // not caught here.
        Uri contentUri= FileProvider.getUriForFile(
                mContext,
                mContext.getPackageName() + ".provider",
                new File(file));

        PackageManager pm = getPackageManager();
        // getLaunchIntentForPackage returns null when the target package is not installed or has
        // no launcher entry, and that null is what selects the store branch below.
        Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
        if (launchIntent != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // Setting the package sends the JPEG straight to that app instead of showing a
            // chooser.
            shareIntent.setPackage("com.instagram.android");
            try {
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            shareIntent.setType("image/jpeg");
            startActivity(shareIntent);


        } else

        {
            // bring user to the market to download the app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK opens the store page in its own task, and CLEAR_TOP removes activities
            // stacked above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + "com.instagram.android"));
            startActivity(intent);        }

}
}
