/*
 * Runs the editor screen: a background image inside backgroundLayout, with TextOverlayView
 * children on top, plus buttons that open the add-text and background dialogs, restyle the
 * selected text and share a snapshot of the layout. New images from the picker, the camera or the
 * in-app gallery all go through SizeAdjust. The path it returns is stored under "imagepath",
 * decoded, shown as the preview and used to derive the static paletteColor.
 * onRequestPermissionsResult maps codes 1 to 5 to picking an image, sharing, the camera, the
 * gallery and choosing a font folder. A chosen folder is walked recursively for .ttf files. Their
 * paths collect in fontPaths and in a ';'-joined string kept in preferences.
 */
package com.zenlator.UrduEditor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends FragmentActivity {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The camera uses the
     * literal 1888 instead of one of these.
     */
    private static int REQUEST_PICK_IMAGE = 1;
    private static int REQUEST_PICK_DATA = 45;
    private static int REQUEST_ADJUST_IMAGE = 1780;
    private static int REQUEST_GALLERY = 200;
    private static int REQUEST_FONT_FOLDER = 990;
    ImageView previewImage, signatureView;
    RelativeLayout backgroundLayout;
    RelativeLayout addTextButton, addImageButton, shareButton, fontStyleButton;
    /**
     * Static, so it outlives this instance and can be read without a reference to it. It is
     * replaced whenever a new background image is loaded.
     */
    public static Drawable currentImageDrawable;
    /**
     * Black until the first background is loaded. After that it comes from that image's palette.
     */
    public static int paletteColor = Color.BLACK;
    /**
     * The font-style button does nothing while this is null.
     */
    public TextOverlayView selectedTextView;
    TextOverlayView lastTextView;
    String imagePath, savedImagePath;
    AddTextDialog addTextDialog;
    BackgroundDialog backgroundDialog;
    Uri cameraUri;
    int defaultSize = 1000;
    Bitmap shareBitmap;
    SharedPreferences settingsPrefs;
    /**
     * A non-empty value is taken up by the next onResume as the new background and then reset to
     * empty.
     */
    public static String pendingImagePath = "";
    /**
     * Set to true by SizeAdjust when it captures an image. onResume clears it once the background
     * dialog has refreshed.
     */
    static Boolean pendingRefresh = false;


    androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
    SharedPreferences fontPrefs;
    /**
     * Bare names, not paths, of every entry under the "fonts" asset folder, filled by
     * collectAssetFiles in onCreate. The font-style button picks from it at random.
     */
    ArrayList<String> fontFileNames;
    private FirebaseAnalytics analytics;
    Boolean fontsAdded;

    /**
     * Absolute paths of .ttf files found by scanFontFiles. Each scan appends to this list.
     */
    private ArrayList<String> fontPaths;
    /**
     * Built by scanFontFiles as ';' plus a path per file, e.g. ";/x/a.ttf;/x/b.ttf". The logging
     * loop in onActivityResult empties it once fontPaths has entries.
     */
    String fontPathString = "";

    // Method to collect Files from a folder recursively


    private boolean collectAssetFiles(String path) {

        String[] list;

        try {

            // AssetManager.list returns an empty array for a plain file, so recursion stops at
            // files and they return true without descending.
            list = getAssets().list(path);

            if (list.length > 0) {

                // This is a folder

                for (String file : list) {

                    // A child's name is added only after its own subtree has been listed, so
                    // folder names and file names both land in fontFileNames. For example,
                    // fonts/a.ttf adds "a.ttf".
                    if (!collectAssetFiles(path + "/" + file))

                        return false;

                    else {

                        fontFileNames.add(file) ;

                        Log.e("Files in fonts", file) ;

                    }

                }

            }

        } catch (IOException e) {

            // A listing failure at any depth returns false up through every level and stops the
            // walk. Names added before the failure stay in the list.
            return false;

        }


        return true;

    }
    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Restores the camera output Uri, so a camera result delivered to a recreated activity can
        // still find the file.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }

        // Collecting Fonts
        fontFileNames = new ArrayList<String>();
        // Must run before the font-style button is used, because that button indexes
        // fontFileNames.
        collectAssetFiles("fonts");
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        analytics = FirebaseAnalytics.getInstance(this);


        Bundle params = new Bundle();

        // Logs one select-content event each time the activity is created.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "URDU_EDITOR");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "URDU_EDITOR_OPENED");
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "URDU_EDITOR_OPENED");

        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


        // Empty VM policy, so sharing file:// URIs is not blocked
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        fontPrefs = getSharedPreferences("Font_Preferences", MODE_PRIVATE);
        fontPaths = new ArrayList<String>();
        String fontFolderPath = getFilesDir().getAbsolutePath()+"/EasyUrduFonts/";
        File fontFolder = new File(fontFolderPath);
        addTextDialog = new AddTextDialog();
        settingsPrefs = getSharedPreferences("setback", MODE_PRIVATE);
        backgroundLayout = (RelativeLayout) findViewById(R.id.laybg);
        previewImage = (ImageView) findViewById(R.id.imgba);
        signatureView = (ImageView) findViewById(R.id.signature);
        // Picks the signature image for the stored language. Any other value leaves the layout's
        // own image.
        if (LanguagePrefs.getLanguage(this).equals("EasyBrahui")) {
            signatureView.setImageResource(R.drawable.ic_brahui_signature);
        } else if (LanguagePrefs.getLanguage(this).equals("EasyPashto")) {
            signatureView.setImageResource(R.drawable.ic_pashto_signature);
        } else if (LanguagePrefs.getLanguage(this).equals("EasySindhi")) {
            signatureView.setImageResource(R.drawable.ic_sindhi_signature);
        } else if (LanguagePrefs.getLanguage(this).equals("EasyUrdu")) {
            signatureView.setImageResource(R.drawable.ic_urdu_signature);
        } else if (LanguagePrefs.getLanguage(this).equals("EasyBangla")) {
            signatureView.setImageResource(R.drawable.ic_bangla_signature);
        } else if (LanguagePrefs.getLanguage(this).equals("EasyHindi")) {
            signatureView.setImageResource(R.drawable.ic_hindi_signature);
        }
        //Check for image
        if (settingsPrefs.contains("imagepath")) {
            // Restores the last background from preferences, so it survives restarts of the app.
            savedImagePath = settingsPrefs.getString("imagepath", "");
            Drawable loadedFrame = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(savedImagePath));

            previewImage.setImageDrawable(loadedFrame);
        }


        addTextButton = (RelativeLayout) findViewById(R.id.addtext);
        addImageButton = (RelativeLayout) findViewById(R.id.addimage);
        shareButton = (RelativeLayout) findViewById(R.id.share);
        fontStyleButton = (RelativeLayout) findViewById(R.id.font_style);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls deselect on every overlay before the snapshot is taken.
                deselectAllTextViews();
                backgroundLayout.setDrawingCacheEnabled(true);
                backgroundLayout.buildDrawingCache(true);
                // The signature is shown while sharing. shareBitmap and shareBitmapToPackage hide
                // it again.
                signatureView.setVisibility(View.VISIBLE);
                // Copies the cache, because turning the cache off on the next line releases it.
                shareBitmap = Bitmap.createBitmap(backgroundLayout.getDrawingCache());
                backgroundLayout.setDrawingCacheEnabled(false); // clear drawing cache

                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    // Sharing continues in onRequestPermissionsResult under code 2 once the user
                    // answers.
                    androidx.core.app.ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            2);
                }


            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectAllTextViews();
            }
        });


        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextDialog = new AddTextDialog();
                addTextDialog.show(fragmentManager, "Dialog Fragment");
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundDialog = new BackgroundDialog();
                backgroundDialog.show(fragmentManager, "Background Fragment");

            }
        });


        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies a random opaque color (alpha 255, each channel 0 to 255) and a random
                // asset font name. With three names, nextInt(3) gives index 0, 1 or 2.
                if (selectedTextView != null) {
                    Random rnd = new Random();
                    int randomColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    selectedTextView.applyTextColor(randomColor);
                    Random rand = new Random();
                    int n = rand.nextInt(fontFileNames.size());
                    String selectedFont = fontFileNames.get(n);
                    selectedTextView.applyFont(selectedFont);
                }

            }
        });


    }


    @Override


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code starts its follow-up only if the first permission was granted. An empty
        // grantResults, as from a cancelled request, counts as denied and shows the toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, REQUEST_PICK_IMAGE);
                } else {
                    Toast.makeText(this, "This Feature needs Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(MainActivity.this);
                    builderSingle.setTitle("Share this image to");


                    // The position of each option is the `which` value checked below.
                    final String[] sharableOptions = {"WhatsApp", "Facebook", "Others"};


                    builderSingle.setItems(sharableOptions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {


                                case 0:
                                    // Options 0 and 1 set a fixed package on the share intent.
                                    // Option 2 leaves the receiver to the chooser.
                                    shareBitmapToPackage("com.whatsapp", shareBitmap);
                                    break;
                                case 1:
                                    shareBitmapToPackage("com.facebook.katana", shareBitmap);
                                    break;
                                case 2:
                                    shareBitmap(shareBitmap);
                                    break;
                                default:
                            }
                        }
                    });


                    builderSingle.create().show();


                } else {
                    Toast.makeText(this, "This Feature needs Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The output file sits in the external cache. The Uri is kept in a field and
                    // saved in onSaveInstanceState, because the camera result under 1888 carries
                    // no path of its own.
                    cameraUri = Uri.fromFile(new File(getExternalCacheDir(), "camera.png"));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(cameraIntent, 1888);
                } else {
                    Toast.makeText(this, "This Feature needs Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The gallery screen returns a path under "result" and a name under
                    // "image_name".
                    Intent goToGallery = new Intent(MainActivity.this, Gallery.class);

                    startActivityForResult(goToGallery, REQUEST_GALLERY);

                } else {
                    Toast.makeText(this, "This Feature needs Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent;
                    /*
						API 21 and up: Storage Access Framework lets the user choose a folder
						Older versions: ACTION_GET_CONTENT is used
					*/
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Storage Access Framework
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                    } else {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                    }
                    startActivityForResult(intent, REQUEST_FONT_FOLDER);

                } else {
                    Toast.makeText(this, "This Feature needs Permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of onCreate.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Boolean isShowing;
        // pendingRefresh is cleared only when isVisible() returns true; otherwise it stays set for a later
        // resume.
        if (backgroundDialog == null) {
            BackgroundDialog newDialog = new BackgroundDialog();
            isShowing = newDialog.isVisible();
            if (isShowing && pendingRefresh) {
                newDialog.showCurrentBackground();
                pendingRefresh = false;
            }
        } else {
            // The refresh runs only while the dialog is on screen, so it shows the background that
            // SizeAdjust just produced.
            if (backgroundDialog.isVisible() && pendingRefresh) {
                backgroundDialog.showCurrentBackground();
                pendingRefresh = false;
            }
        }
        // Mirrors the REQUEST_ADJUST_IMAGE branch of onActivityResult: persist the path, decode
        // it, derive paletteColor and show the image.
        if (!pendingImagePath.equals("")) {
            imagePath = pendingImagePath;
            SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
            settingsEditor.putString("imagepath", imagePath);
            // commit writes synchronously, so the path is stored before the decode work starts.
            settingsEditor.commit();

            Bitmap image = BitmapFactory.decodeFile(imagePath);

            // 0xFF990066 is the fallback passed to whichever palette lookup the API level selects.
            androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.generate(image);

            // API 21 and up use the vibrant swatch. Older devices use the muted one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                paletteColor = palette.getVibrantColor(0xFF990066) ;
            } else {
                paletteColor = palette.getMutedColor(0xFF990066);
            }

            currentImageDrawable = new BitmapDrawable(getResources(), image);
            previewImage.setImageDrawable(currentImageDrawable);

            // Reset so that later resumes do not reload the same image.
            pendingImagePath = "";


        }


    }

    public void deselectAllTextViews() {
        // Only direct children of backgroundLayout are visited. Children of any other type are
        // skipped.
        for (int x = 0; x < backgroundLayout.getChildCount(); x++) {
            if (backgroundLayout.getChildAt(x) instanceof TextOverlayView) {
                ((TextOverlayView) backgroundLayout.getChildAt(x)).deselect();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The branches are separate ifs chosen by request code. Every image source leads to
        // SizeAdjust, whose REQUEST_ADJUST_IMAGE result becomes the background.
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // The try covers only this branch, so a failed query is logged and the pick is
            // dropped.
            if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && null != intent) {
                Uri pickedImage = intent.getData();
                // Let's read picked image path using content resolver
                String[] filePath = {MediaStore.Images.Media.DATA};
                // The MediaStore DATA column gives a file path that SizeAdjust can open with File
                // and BitmapFactory.
                Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                cursor.moveToFirst();
                imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                cursor.close();
                // IMG_NAME becomes the file name SizeAdjust writes in the external cache.
                Intent goToAdjust = new Intent(MainActivity.this, SizeAdjust.class);
                goToAdjust.putExtra("Path", imagePath);
                goToAdjust.putExtra("IMG_NAME", "Image-Check");
                startActivityForResult(goToAdjust, REQUEST_ADJUST_IMAGE);


            }


        } catch (Exception ex) {
            Log.e("Check", ex.getMessage());
        }

        if (requestCode == 1888) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                File file = new File(cameraUri.toString());
                imagePath = file.getPath();
                // Drop the "file:" scheme prefix
                imagePath = imagePath.substring(5);
                Intent goToAdjust = new Intent(MainActivity.this, SizeAdjust.class);
                goToAdjust.putExtra("Path", imagePath);
                goToAdjust.putExtra("IMG_NAME", "camera.png");
                startActivityForResult(goToAdjust, REQUEST_ADJUST_IMAGE);

            }
            if (resultCode == android.app.Activity.RESULT_CANCELED) {
                Log.e("CAMERA", "No Image Capture/Selected");
            }
        }
        if (requestCode == REQUEST_GALLERY && resultCode == android.app.Activity.RESULT_OK) {

            String result = intent.getStringExtra("result");
            String imgName = intent.getStringExtra("image_name");
            imagePath = result;
            Intent goToAdjust = new Intent(MainActivity.this, SizeAdjust.class);
            goToAdjust.putExtra("Path", imagePath);
            goToAdjust.putExtra("IMG_NAME", imgName);
            // "GOOGLE" makes SizeAdjust reopen the gallery screen when back is pressed.
            goToAdjust.putExtra("Backpressed", "GOOGLE");
            startActivityForResult(goToAdjust, REQUEST_ADJUST_IMAGE);


        }
        if (requestCode == REQUEST_PICK_DATA) {
            String uri = intent.getDataString();

        }

        if (requestCode == REQUEST_ADJUST_IMAGE && resultCode == android.app.Activity.RESULT_OK) {
            // This is the path of the PNG written by SizeAdjust. It is persisted so onCreate
            // restores it on the next launch.
            imagePath = intent.getStringExtra("result");
            SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
            settingsEditor.putString("imagepath", imagePath);
            settingsEditor.commit();

            Bitmap image = BitmapFactory.decodeFile(imagePath);

            androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.generate(image);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                paletteColor = palette.getVibrantColor(0xFF990066) ;
            } else {
                paletteColor = palette.getMutedColor(0xFF990066);
            }

            currentImageDrawable = new BitmapDrawable(getResources(), image);
            previewImage.setImageDrawable(currentImageDrawable);

        }

        if (requestCode == REQUEST_FONT_FOLDER && resultCode == RESULT_OK) {
            Uri uri = intent.getData();


            // A tree Uri path such as "/tree/primary:Fonts" splits on ':' into the last piece
            // "Fonts", a folder relative to primary storage. A path with no ':' passes through
            // whole, e.g. "/tree/downloads".
            String path = uri.getPath();
            String[] pathDirection = path.split(":");
            Log.e("Path aray", (pathDirection.toString()));
            //IMPORTANT: Until now path is not absolute /storage/sdcard0/extsdcard so we make it absolute according to android version.
            openStoragePath(pathDirection[pathDirection.length - 1]);

            // Logs each font found. fontPathString is emptied here so the next scan builds a new
            // joined string.
            for (int i = 0; i < fontPaths.size(); i++) {
                Log.e("Browse font path", fontPaths.get(i));
                File fontFile = new File(fontPaths.get(i));
                String fontPath = fontPaths.get(i);
                Log.e("Font Name", fontFile.getName());
                Log.e("vdhsgdvgsdvhgsd", fontPathString);
                fontPathString = "";
            }

            // No toast is shown while fontsAdded is null.
            if (fontsAdded != null) {
                if(fontsAdded){
                    Toast.makeText(MainActivity.this, "Fonts are Added!", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(MainActivity.this, "Fonts already exist!", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }


    public void openStoragePath(String path) {
        File fontsDir;
        // Traces "/tree/downloads" through the three steps: "downloads", then "download", then
        // "Download", the name of the shared downloads folder.
        if (path.equals("/tree/downloads")) {
            path = path.substring(path.lastIndexOf("/") + 1);
            path = path.substring(0, path.length() - 1);

            path = path.substring(0, 1).toUpperCase() + path.substring(1);
        }
        // From API 21 the name is resolved under external storage, e.g. "Fonts" becomes "<external
        // root>/Fonts". Older versions use the path as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String newPath = Environment.getExternalStorageDirectory() + "/" + path;
            fontsDir = new File(newPath);

            scanFontFiles(fontsDir);
        } else {
            fontsDir = new File(path);
            scanFontFiles(fontsDir);
        }
    }

    private void scanFontFiles(File filesData) {
        // Walks the tree depth-first, recursing into every subfolder. The ".ttf" test is
        // case-sensitive.
        if (filesData.isDirectory()) {

            File[] files = filesData.listFiles();
            // null when the folder cannot be listed
            if (files == null) return;

            for (File file : files) {
                if (file.isDirectory()) {
                    scanFontFiles(file);
                }

                if (file.isFile() && file.getPath().endsWith(".ttf")) {

                    // Each file is appended to both the string and the list. Preferences are
                    // written only when the string changed, so after two files "font_path" holds
                    // ";/x/a.ttf;/x/b.ttf".
                    fontPathString = fontPathString + ";" + file.getAbsolutePath();
                    fontPaths.add(file.getAbsolutePath());
                    if (!fontPrefs.getString("font_path", "").equals(fontPathString)) {
                        SharedPreferences.Editor fontPrefsEditor = fontPrefs.edit();
                        fontPrefsEditor.putString("font_path", fontPathString);
                        fontPrefsEditor.commit();
                    }



                }
            }

        } else {
            // Handles a single file passed in directly instead of a folder.
            if (filesData.isFile() && filesData.getAbsolutePath().endsWith(".ttf")) {


                fontPathString = fontPathString + ";" + filesData.getAbsolutePath();
                fontPaths.add(filesData.getAbsolutePath());
                if (!fontPrefs.getString("font_path", "").equals(fontPathString)) {
                    SharedPreferences.Editor fontPrefsEditor = fontPrefs.edit();
                    fontPrefsEditor.putString("font_path", fontPathString);
                    fontPrefsEditor.commit();
                }




            }
        }


    }

    public void shareBitmap(Bitmap bitmap) {
        signatureView.setVisibility(View.INVISIBLE);

        try {
            // The same img.png is overwritten on every share.
            File file = new File(this.getExternalCacheDir(), "img.png");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            file.setReadable(true, false);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share image via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareBitmapToPackage(String AppPackage, Bitmap bitmap) {
        signatureView.setVisibility(View.INVISIBLE);
        try {
            File file = new File(this.getExternalCacheDir(), "img.png");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            file.setReadable(true, false);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // Restricts the send intent to the given package.
            intent.setPackage(AppPackage);
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share image via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
