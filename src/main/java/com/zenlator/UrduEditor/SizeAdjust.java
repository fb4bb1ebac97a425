/*
 * Lets the user drag and scale an image over a frame, then saves what the layout shows as a PNG
 * and returns its path. onCreate loads the file named by the "Path" extra, sizes the image view to
 * the bitmap's pixels and rotates it according to EXIF. Dragging moves the view by rewriting its
 * margins, and the seek bar scales it. The capture menu item hides the seek bar and frame,
 * snapshots mainLayout into the external cache under the "IMG_NAME" extra, sets
 * MainActivity.pendingRefresh and returns the path under "result".
 */
package com.zenlator.UrduEditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SizeAdjust extends AppCompatActivity {
    private ImageView adjustImage, frameView;
    /**
     * Distance from the finger to the view's margins at touch-down, reused on each move so the
     * grab point stays under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    int screenWidth,screenHeight;
    String savedPath;
    SeekBar scaleSeekBar;
    /**
     * returnTarget holds the "Backpressed" extra, which is null when the caller did not send it.
     */
    String imagePath,imageName,returnTarget;
    Bitmap capturedBitmap;
    private ViewGroup mainLayout;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (returnTarget != null) {
            // Back reopens the gallery only for images that came from it.
            if (returnTarget.equals("GOOGLE")) {
                Intent goGallery = new Intent(SizeAdjust.this, Gallery.class);
                startActivity(goGallery);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar CustomActionBar = getSupportActionBar();
        CustomActionBar.setTitle("Adjust Image");
        setContentView(R.layout.activity_size_adjust);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen size is only logged.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        RelativeLayout square = (RelativeLayout) findViewById(R.id.screen);
        frameView = (ImageView) findViewById(R.id.frame);
        adjustImage = (ImageView) findViewById(R.id.image);

        Log.e("Device Width", String.valueOf(screenWidth));
        Log.e("Device Height",String.valueOf(screenHeight));
        mainLayout = (RelativeLayout) findViewById(R.id.main);
        imagePath = getIntent().getExtras().getString("Path");
        imageName = getIntent().getExtras().getString("IMG_NAME");
        returnTarget = getIntent().getExtras().getString("Backpressed");


        File imgFile = new File(imagePath);

        // If the file is missing, the image view stays empty and capture still saves the frame
        // area.
        if (imgFile.exists()) {

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            Log.e("BitmapSD", "Height| "+myBitmap.getHeight() + " Width| "+myBitmap.getWidth());

            // The view takes the bitmap's pixel size, so seek bar scale 1.0 shows the image at its
            // decoded size.
            adjustImage.getLayoutParams().height = myBitmap.getHeight();
            adjustImage.getLayoutParams().width = myBitmap.getWidth();

            try {

                // If EXIF cannot be read, the IOException is printed and the view gets the bitmap
                // unrotated.
                Bitmap rotated = correctOrientation(imagePath,myBitmap);

                adjustImage.setImageBitmap(rotated);

            } catch (IOException e) {
                e.printStackTrace();
                adjustImage.setImageBitmap(myBitmap);
            }
        }


        adjustImage.setOnTouchListener(createDragListener());
        scaleSeekBar = (SeekBar) findViewById(R.id.seekBar);
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to scale with 50 as natural size: 25 gives 0.5 and 100 gives 2.0.
                float scale = progress/50f;
                adjustImage.setScaleX(scale);
                adjustImage.setScaleY(scale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private View.OnTouchListener createDragListener() {
        return new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View view, MotionEvent event) {

                // Raw screen coordinates are used so the offsets do not shift as the view moves
                // under the finger.
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.e("ACTION", "DOWN");
                        final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // With a touch at x=300 and leftMargin 100, the offset is 200. A move to
                        // x=350 then sets leftMargin to 150.
                        touchOffsetX = x - lParams.leftMargin;
                        touchOffsetY = y - lParams.topMargin;
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                        Log.e("Location Status", "Location Changed");
                        break;

                    case MotionEvent.ACTION_OUTSIDE:
                        break;

                    case MotionEvent.ACTION_MOVE:

                        Log.e("ACTION", "MOVE");
                        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = x - touchOffsetX;
                        layoutParams.topMargin = y - touchOffsetY;
                        // Large negative right and bottom margins keep the view from being
                        // squeezed by the parent when dragged toward those edges.
                        layoutParams.rightMargin = -2500;
                        layoutParams.bottomMargin = -2500;
                        view.setLayoutParams(layoutParams);
                        break;

                    default:
                        break;

                }
                mainLayout.invalidate();
                // Returning true on ACTION_DOWN keeps the MOVE and UP events coming to this
                // listener.
                return true;

            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.capture) {
            // Set before finishing so MainActivity's onResume refreshes the background dialog.
            MainActivity.pendingRefresh = true;
            // Hidden so the controls are not in the snapshot. The layout now holds only the image.
            scaleSeekBar.setVisibility(View.GONE);
            frameView.setVisibility(View.GONE);
            mainLayout.setDrawingCacheEnabled(true);
            mainLayout.buildDrawingCache(true);
            // Copied because the cache is released when it is turned off on the next line.
            capturedBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
            mainLayout.setDrawingCacheEnabled(false); // clear drawing cache
            // Saving again under the same IMG_NAME overwrites the earlier file.
            File outputFile = new File(this.getExternalCacheDir(), imageName);
            savedPath = outputFile.getPath();

            try (FileOutputStream fOut = new FileOutputStream(outputFile)) {
                // A false return from compress is turned into an exception so it takes the failure
                // path below.
                if (!capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) throw new IOException("PNG not written");
                fOut.flush();

            } catch (Exception e) {
                e.printStackTrace();
                // A capture that was not written is not returned as saved.
                Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                setResult(android.app.Activity.RESULT_CANCELED);
                finish();
                return true;
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", savedPath);
            // MainActivity reads "result" under REQUEST_ADJUST_IMAGE.
            setResult(android.app.Activity.RESULT_OK, resultIntent);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public Bitmap correctOrientation(String photoPath, Bitmap bitmap) throws IOException {
        ExifInterface ei = new ExifInterface(photoPath);
        // A missing tag reads as UNDEFINED. That value and flip orientations fall to the default
        // and return the bitmap unchanged.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);


            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);


            default:
                return bitmap;
        }
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap, filtered for smoother edges. At 90 or 270 degrees the sides swap,
        // e.g. 400x300 becomes 300x400.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

}
