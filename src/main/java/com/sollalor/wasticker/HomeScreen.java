/*
 * Lists the device's images grouped by folder and turns a chosen folder into sticker files under
 * external storage. Once storage permission is granted, fn_imagespath fills the static
 * allGalleryImages list, which Adapter_PhotosFolder shows as cards, each with a horizontal strip
 * from InflateInnerGallery. A tap stores the folder's index in Constants.selectedid and opens
 * StickerSelection, so other screens read the same shared list and index. convertdata uses that
 * index to write a tray icon and 512×512 WEBP files, then opens GalleryDetails. Two Firebase
 * listeners drive an update dialog and a "more apps" row in the first card, with a built-in app
 * list used offline.
 */
package com.sollalor.wasticker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.wasticker.Constant.Constants;
import com.sollalor.wasticker.Integration.MyApplication;
import com.sollalor.wasticker.Module.Model_images;
import com.sollalor.wasticker.MoreApp.MoreAppDataStore;
import com.sollalor.wasticker.Utils.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.soloader.SoLoader;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * One activity owns the permission flow, the folder scan, the update check and the options menu;
 * its inner adapters reach its fields and call its startActivity and getResources directly.
 */
public class HomeScreen extends AppCompatActivity {
    /**
     * Static so other activities can read it after this one starts them: each entry is one media
     * bucket with its image paths. fn_imagespath rebuilds it in place, and convertdata reads the
     * entry at Constants.selectedid.
     */
    public static ArrayList<Model_images> allGalleryImages = new ArrayList<>();
    /**
     * Request code matched in onRequestPermissionsResult; it must stay the same as the one passed
     * to requestPermissions in checkStoragePermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 0;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 5;

    private RecyclerView recyclerView;
    private RelativeLayout relProgress;
    /**
     * Set only when WRITE_EXTERNAL_STORAGE is granted. onCreate reads it right after
     * checkStoragePermission to choose between scanning now and waiting for the permission
     * callback.
     */
    private boolean isPermissionGiven = false;

    private Adapter_PhotosFolder adapter_photolist;
    /**
     * Match flag written by the inner search loop of fn_imagespath and read just after it to
     * choose between appending to a folder and adding a new one.
     */
    private boolean boolean_folder = false;
    private String TAG="Home";
    private InflateInnerGallery adapterInner;
    private RelativeLayout relMoreApps;
    private InflateMoreApp adapterMoreApp;
    /**
     * One list object shared by both branches of getMoreApp: each pass clears and refills it
     * before handing it to a new InflateMoreApp.
     */
    private ArrayList<MoreAppDataStore> moreAppsList;
    /**
     * The three predefined lists run in parallel: index i in each describes the same app.
     * InflateMoreApp's offline path indexes appIconPreDefine by row position, so the lists must
     * keep the same length and order.
     */
    private ArrayList<String> appNamePreDefine;
    private ArrayList<Integer> appIconPreDefine;
    private ArrayList<String> appUrlPreDefine;
    private String yesButtonText;
    private String noButtonText;
    private String messageTitle;
    private String dialogTitle;
    /**
     * Compared against the literal "true". The "false" defaults mean onResume shows no dialog
     * before the first snapshot has arrived, and so never parses playStoreVersion while it is
     * still null.
     */
    private String isForceUpdate = "false";
    private String isUpdate = "false";
    private String playStoreVersion;
    /**
     * Kept so onDestroy can detach the same listener objects from their database nodes.
     */
    private ValueEventListener updateListener;
    private ValueEventListener moreAppListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("" + getResources().getString(R.string.app_name));
        MyApplication.getInstance().trackScreenView("HomeScreen");
        // Notifications that arrive while the app is in front are shown as system notifications,
        // and the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        getWidget();
        SoLoader.init(getApplicationContext(), false);
        moreAppsList = new ArrayList<>();
        checkStoragePermission();
        preDefineList();
        // When permission is still pending, this is skipped and the list stays empty until the
        // grant callback calls fn_imagespath.
        if (isPermissionGiven) {
            fn_imagespath();
        }
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Constants.folderName + "/" + "content.json";
        File file=new File(filepath);
        // File.length() gives 0 for a file that does not exist, so this prints 0 when content.json
        // has not been written yet.
        System.out.println("home file length "+""+file.getAbsoluteFile().length());
        // Registers a listener that stays live, so the update dialog can appear at any later time
        // while the activity exists.
        checkForUpdate();
    }

    /**
     * Builds the offline fallback for the more-apps row: four apps, each spread over the same
     * index of the three lists.
     */
    private void preDefineList() {
        appNamePreDefine = new ArrayList<>();
        appIconPreDefine = new ArrayList<>();
        appUrlPreDefine = new ArrayList<>();

        appNamePreDefine.add("Shot On");
        appIconPreDefine.add(R.drawable.shotonicon);
        appUrlPreDefine.add("https://play.google.com/store/apps/details?id=com.example.shoton");

        appNamePreDefine.add("Fancy Text Pro #AdsFree");
        appIconPreDefine.add(R.drawable.fancytexticon);
        appUrlPreDefine.add("https://play.google.com/store/apps/details?id=com.fancytext.adsfree");

        appNamePreDefine.add("Boxes - Puzzle Game");
        appIconPreDefine.add(R.drawable.boxesicon);
        appUrlPreDefine.add("https://play.google.com/store/apps/details?id=com.example.boxes");

        appNamePreDefine.add("Galaxy Bullets : Space");
        appIconPreDefine.add(R.drawable.galaxybulleticon);
        appUrlPreDefine.add("https://play.google.com/store/apps/details?id=com.example.galaxybullets&hl=en");
    }

    /**
     * The listener stays registered until onDestroy, so any later change to the node can show a
     * dialog again.
     * Every child read below must exist: getValue() returns null for a missing child, and
     * toString() then throws.
     */
    private void checkForUpdate() {
        // Read from the database
        updateListener = FirebaseDatabase.getInstance().getReference("AndroidUpdate").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                 dialogTitle = dataSnapshot.child("dialot_title").getValue().toString();
                 messageTitle = dataSnapshot.child("message_title").getValue().toString();
                 noButtonText = dataSnapshot.child("noButtonText").getValue().toString();
                 yesButtonText = dataSnapshot.child("yesButtonText").getValue().toString();
                 isForceUpdate = dataSnapshot.child("isForceUpdate").getValue().toString();
                 isUpdate = dataSnapshot.child("isUpdate").getValue().toString();
                 playStoreVersion = dataSnapshot.child("versionCode").getValue().toString();

                // Fallback of 1 if the package lookup fails, so any remote versionCode above 1
                // still counts as newer.
                int appLatestVersion = 1;
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    appLatestVersion = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // A dialog appears only when isUpdate is "true" and the installed versionCode is
                // below the remote one; isForceUpdate then picks the non-cancellable version.
                // Example: installed 5, remote "7" gives 5 < 7, so a dialog is shown; with remote
                // "5" nothing happens. A non-numeric versionCode makes parseInt throw
                // NumberFormatException.
                if (isUpdate.equals("true")) {
                    if (isForceUpdate.equals("true")) {
                        if (appLatestVersion < Integer.parseInt(playStoreVersion)) {
                            showForceUpdateDialog(messageTitle, yesButtonText, noButtonText, dialogTitle);

                        }

                    } else {
                        if (appLatestVersion < Integer.parseInt(playStoreVersion)) {

                            showUpdateDialog(messageTitle, yesButtonText, noButtonText, dialogTitle);

                        }

                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
            }
        });
    }


    // Update dialog
    private void showUpdateDialog(String messageTitle, String yesButton, String noButton, final String dialogTitle) {
        // Shows the message with two buttons. The positive button opens this app's store listing,
        // and the negative one only lets the dialog close, since AlertDialog buttons dismiss it
        // after their handler runs.
        new AlertDialog.Builder(this)
                .setMessage("" + messageTitle)
                .setPositiveButton("" + yesButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Built from getPackageName, so the link always points at the listing of
                        // whatever package is running.
                        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        Log.d(TAG, "onClick: url :" + url);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                })
                .setNegativeButton("" + noButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                    }
                }).show();

    }

    //Force Update dialog
    private void showForceUpdateDialog(String messageTitle, String yesButton, String noButton, String dialogTitle) {
        // setCancelable(false) blocks the back key and taps outside, leaving the store button as
        // the only way out. The dialog still closes after that click, but onResume runs the same
        // check again when the user comes back, so an old install sees it again.
        new AlertDialog.Builder(this)
                .setMessage("" + messageTitle).setCancelable(false)
                .setPositiveButton("" + yesButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        Log.d(TAG, "onClick: url :" + url);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);

                    }
                }).show();

    }

    /**
     * Looks up the two views the rest of the activity uses; it must run after setContentView.
     */
    private void getWidget() {
        relProgress = findViewById(R.id.rel_progress_home);
        recyclerView = findViewById(R.id.recyclermain);

    }

    /**
     * Scans MediaStore for every external image, newest first by DATE_TAKEN, and groups the paths
     * by bucket name. Each folder's list therefore starts with its newest image, and folders
     * appear in the order of their newest image. Example: rows (Camera,a), (Shots,b), (Camera,c)
     * give [Camera:[a,c], Shots:[b]]. The lookup is a linear search over the folders found so far.
     * The method also installs a fresh folder adapter and returns the shared list.
     */
    public ArrayList<Model_images> fn_imagespath() {
        // The list is static and this method can run twice (from onCreate and from the permission
        // callback), so it is emptied first to avoid duplicate folders.
        allGalleryImages.clear();
        int int_position = 0;
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        cursor = getApplicationContext().getContentResolver().query(uri, projection, null,
                null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            // Group images by their folder (bucket) name
            for (int i = 0; i < allGalleryImages.size(); i++) {
                // Bucket names are compared as exact strings, so two folders with the same display
                // name in different places merge into one entry.
                if (allGalleryImages.get(i).getStr_folder().equals(cursor.getString(column_index_folder_name))) {
                    boolean_folder = true;
                    int_position = i;
                    break;
                } else {
                    boolean_folder = false;
                }
            }


            if (boolean_folder) {

                // The existing paths are copied into a new list with the new path appended, then
                // stored back through the setter.
                ArrayList<String> al_path = new ArrayList<>();
                al_path.addAll(allGalleryImages.get(int_position).getAll_imagepath());
                al_path.add(absolutePathOfImage);
                allGalleryImages.get(int_position).setAl_imagepath(al_path);

            } else {
                // First image of a bucket not seen before: it starts a new entry, so every entry
                // holds at least one path.
                ArrayList<String> al_path = new ArrayList<>();
                al_path.add(absolutePathOfImage);
                Model_images obj_model = new Model_images();
                obj_model.setStr_folder(cursor.getString(column_index_folder_name));
                obj_model.setAl_imagepath(al_path);

                allGalleryImages.add(obj_model);

            }

        }
        cursor.close();

        for (int i = 0; i < allGalleryImages.size(); i++) {

            for (int j = 0; j < allGalleryImages.get(i).getAll_imagepath().size(); j++) {
            }

        }

        // The adapter is given the same list object, so later changes to allGalleryImages show up
        // in it once it is notified or rebound.
        adapter_photolist = new Adapter_PhotosFolder(getApplicationContext(), allGalleryImages);
        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setAdapter(adapter_photolist);
        // View.setOnScrollChangeListener exists only from API 23, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                private int visibleItemCount;

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }
        return allGalleryImages;

    }

    /**
     * Fits an image into a 512×512 transparent square. The image is scaled to width 512 and
     * centred vertically, then saved as tray1.png in the identifier folder. Example: 1024×768
     * gives scale 0.5, so 512×384 is drawn at y = (512−384)/2 = 64. A tall 512×1024 image gives
     * scale 1 and y = −256, so only its middle 512 rows are kept.
     */
    private Bitmap convertImage(final String input) {
        Bitmap resized = Bitmap.createBitmap(BitmapFactory.decodeFile(input));
        Bitmap ret = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);

        float originWidth = resized.getWidth();
        float originHeight = resized.getHeight();

        Canvas canvas = new Canvas(ret);

        final float widthScale = 512 / originWidth;

        Matrix matrix = new Matrix();
        // preScale goes before the translation in the matrix, so the image is scaled first and the
        // offset is in output pixels.
        matrix.postTranslate(0, (512 - originHeight * widthScale) / 2.0f);
        matrix.preScale(widthScale, widthScale);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(resized, matrix, paint);
        FileOutputStream out = null;
        try {
            // Constants.identifierFolder must already hold the target folder name, which
            // convertdata sets.
            out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + Constants.folderName + "/" + Constants.identifierFolder + "/tray1.png");
            ret.compress(Bitmap.CompressFormat.PNG, 75, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        return ret;
    }


    /**
     * Both branches send the same request, and its result arrives in onRequestPermissionsResult
     * under MY_PERMISSIONS_REQUEST_STORAGE. If permission is already granted, the flag is set and
     * the app's root folder is created at once.
     */
    private void checkStoragePermission() {

        int permissionCheck = ContextCompat.checkSelfPermission(HomeScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(HomeScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
            } else {
                // The callback method gets the result of the request.
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
            }
        } else {
            isPermissionGiven = true;
// Create a folder in Device storage
            File folder = new File(Environment.getExternalStorageDirectory(), Constants.folderName);
// if folder is not exists crate this folder
            if (!folder.exists()) {
                // mkdirs also creates any missing parent directories, and does nothing if the
                // folder appears in the meantime.
                folder.mkdirs();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideProgress();

        int appLatestVersion = 1;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appLatestVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Until the first snapshot arrives isUpdate is still "false", so playStoreVersion is
        // parsed only after the listener has filled it.
        if (isUpdate.equals("true")) {
            if (isForceUpdate.equals("true")) {
                if (appLatestVersion < Integer.parseInt(playStoreVersion)) {
                    showForceUpdateDialog(messageTitle, yesButtonText, noButtonText, dialogTitle);

                }

            } else {
                if (appLatestVersion < Integer.parseInt(playStoreVersion)) {

                    showUpdateDialog(messageTitle, yesButtonText, noButtonText, dialogTitle);

                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // checkForUpdate always runs in onCreate, so updateListener is set here. moreAppListener
        // exists only if row 0 was bound while online, hence its null check.
        FirebaseDatabase.getInstance().getReference("AndroidUpdate").removeEventListener(updateListener);
        if (moreAppListener != null) {
            FirebaseDatabase.getInstance().getReference("MoreApp").removeEventListener(moreAppListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a grant the root folder is created and the scan runs here, because
                    // onCreate skipped it while permission was pending.
                    isPermissionGiven = true;

// Create a folder in Device storage
                    File folder = new File(Environment.getExternalStorageDirectory(), Constants.folderName);
// if folder is not exists crate this folder
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    fn_imagespath();

                } else {

                    // Permission denied: ask again, unless the user chose not to be asked again
                    // (the request would then be denied at once, over and over)
                    if (ActivityCompat.shouldShowRequestPermissionRationale(HomeScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        checkStoragePermission();
                    }
                    // Shown on every denial, whether or not the request is sent again.
                    Toast.makeText(getApplicationContext(), "Allow Permission", Toast.LENGTH_SHORT).show();
                }
                // Returns so control does not fall into the default branch.
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
        }
    }


    /**
     * One card per image folder: a name, a count, up to four previews and a horizontal strip of
     * every image. Row 0 also holds the more-apps row. As an inner class it reads activity fields
     * such as moreAppListener and the predefined lists.
     */
    public class Adapter_PhotosFolder extends RecyclerView.Adapter<Adapter_PhotosFolder.Holder> {
        private final Context context;
        private final ArrayList<Model_images> al_menu;

        public Adapter_PhotosFolder(Context applicationContext, ArrayList<Model_images> al_menu) {
            this.context = applicationContext;
            this.al_menu = al_menu;
        }

        @Override
        @NonNull
        public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_photosfolder, viewGroup, false);
            return new Holder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {
            // The card for the app's own output folder is hidden, so generated stickers are not
            // offered as a source folder.
            if (al_menu.get(position).getStr_folder().equals(Constants.folderName)) {
                holder.linearMain.setVisibility(View.GONE);
            }
            holder.tv_foldern.setText(al_menu.get(position).getStr_folder());
            final int folderSize = al_menu.get(position).getAll_imagepath().size();
            holder.tv_foldersize.setText("" + al_menu.get(position).getAll_imagepath().size());
            // Fewer than 3 images shows a warning and a greyed look. Example: 2 images shows
            // "Minimum 3 Images Required".
            if (folderSize < 3) {
                holder.tvWarningText.setText("Minimum 3 Images Required");
                holder.relWarning.setVisibility(View.VISIBLE);
            }




            if (folderSize < 3) {
                // A disabled view does not fire its click listener, so cards under 3 images never
                // reach the handler below.
                holder.linearMain.setEnabled(false);
                holder.relBackground.setBackground(getResources().getDrawable(R.drawable.round_disable));
                holder.tv_foldern.setTextColor(getResources().getColor(R.color.gray_disable));
                holder.tv_foldersize.setTextColor(getResources().getColor(R.color.gray_disable));
                holder.tvWarningText.setTextColor(getResources().getColor(R.color.gray_disable));
                holder.tvPackAdded.setTextColor(getResources().getColor(R.color.gray_disable));
            }

            holder.linearMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is also the index into allGalleryImages, because al_menu is
                    // that same list object. Both branches start StickerSelection, so every card
                    // that receives a click opens it.
                    Constants.selectedid = position;
                    if (folderSize >= 3 && folderSize <= 30) {

                        Intent intent = new Intent(getApplicationContext(), StickerSelection.class);
                        startActivity(intent);
                    }
                   else {
                        Intent intent = new Intent(getApplicationContext(), StickerSelection.class);
                        startActivity(intent);
                    }
                }
            });

            // Index 0 always exists because every folder entry is created with one path. Glide is
            // told to skip both caches, so each bind decodes the file again.
            Glide.with(context)
                    .load(al_menu.get(position).getAll_imagepath().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.previewImage1);

            // The size decides how many extra previews become visible: 1 shows only the first, 2
            // and 3 show that many, and 4 or more show four.
            int size = al_menu.get(position).getAll_imagepath().size();

            if (size == 2) {
                holder.previewImage2.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(al_menu.get(position).getAll_imagepath().get(1))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.previewImage2);
            } else if (size == 3) {
                holder.previewImage2.setVisibility(View.VISIBLE);
                holder.previewImage3.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(al_menu.get(position).getAll_imagepath().get(1))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.previewImage2);
                Glide.with(context)
                        .load(al_menu.get(position).getAll_imagepath().get(2))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.previewImage3);
            } else if (size >= 4) {
                holder.previewImage2.setVisibility(View.VISIBLE);
                holder.previewImage3.setVisibility(View.VISIBLE);
                holder.previewImage4.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(al_menu.get(position).getAll_imagepath().get(1))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.previewImage2);
                Glide.with(context)
                        .load(al_menu.get(position).getAll_imagepath().get(2))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.previewImage3);
                Glide.with(context)
                        .load(al_menu.get(position).getAll_imagepath().get(3))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.previewImage4);
            }

            // Load More apps
            if (position == 0) {
                // Only the first card hosts the more-apps row, so the data is loaded once per bind
                // of row 0.
                getMoreApp(holder.relMoreApp, holder.tvMoreAppCount, holder.recyclerViewMoreApp);
            }

            // The inner strip gets the folder's full path list and index, so taps there select the
            // same folder as the card does.
            adapterInner = new InflateInnerGallery(context, al_menu.get(position).getAll_imagepath(), folderSize, position);
            LinearLayoutManager horizontalLayoutManagaerInner = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerInnerGallery.setLayoutManager(horizontalLayoutManagaerInner);
            holder.recyclerInnerGallery.setAdapter(adapterInner);
        }

        /**
         * When Utility.isOnline reports a connection, the row follows the "MoreApp" database node
         * live. Otherwise it is filled from the predefined lists. Either way the row becomes
         * visible and its count shows the number of apps.
         */
        private void getMoreApp(final RelativeLayout relMoreApp, final TextView tvMoreAppCount, final RecyclerView recyclerViewMoreApp) {
            if (Utility.isOnline(context)) {

                // Row 0 can be bound again, so the listener of its earlier bind goes first.
                if (moreAppListener != null) {
                    FirebaseDatabase.getInstance().getReference("MoreApp").removeEventListener(moreAppListener);
                }
                moreAppListener = FirebaseDatabase.getInstance().getReference("MoreApp").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // This method is called once with the initial value and again
                        // whenever data at this location is updated.
                        moreAppsList.clear();
                        tvMoreAppCount.setText("" + dataSnapshot.getChildrenCount());
                        // Children are read by the keys "0", "1", … up to count−1, so the node
                        // must be a list with consecutive keys from 0. Each child needs AppName,
                        // Link and icon. Example: 3 children means keys 0, 1 and 2.
                        for (int i = 0; i < dataSnapshot.getChildrenCount(); i++) {

                            String appName = dataSnapshot.child("" + i).child("AppName").getValue().toString();
                            String appLink = dataSnapshot.child("" + i).child("Link").getValue().toString();
                            String appIcon = dataSnapshot.child("" + i).child("icon").getValue().toString();
                            MoreAppDataStore appStore = new MoreAppDataStore();
                            appStore.setAppname(appName);
                            appStore.setAppLink(appLink);
                            appStore.setAppIcon(appIcon);
                            moreAppsList.add(appStore);
                        }
                        // A new adapter is built for every snapshot, so an update redraws the
                        // whole row.
                        adapterMoreApp = new InflateMoreApp(getApplicationContext(), moreAppsList);
                        LinearLayoutManager horizontalLayoutManagaerMoreApp = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerViewMoreApp.setLayoutManager(horizontalLayoutManagaerMoreApp);
                        recyclerViewMoreApp.setAdapter(adapterMoreApp);
                        relMoreApp.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Failed to read value
                        Log.w(TAG, "Failed to read value.", error.toException());
                    }
                });

            } else {


                moreAppsList.clear();
                tvMoreAppCount.setText("" + appIconPreDefine.size());
                for (int i = 0; i < appIconPreDefine.size(); i++) {
                    String appName = appNamePreDefine.get(i);
                    String appLink = appUrlPreDefine.get(i);
                    // Offline, the icon is stored as the text of a drawable id. InflateMoreApp's
                    // offline branch ignores it and takes the id from appIconPreDefine by
                    // position.
                    String appIcon = "" + appIconPreDefine.get(i);
                    MoreAppDataStore appStore = new MoreAppDataStore();
                    appStore.setAppname(appName);
                    appStore.setAppLink(appLink);
                    appStore.setAppIcon(appIcon);
                    moreAppsList.add(appStore);
                }
                adapterMoreApp = new InflateMoreApp(getApplicationContext(), moreAppsList);
                LinearLayoutManager horizontalLayoutManagaerMoreApp = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerViewMoreApp.setLayoutManager(horizontalLayoutManagaerMoreApp);
                recyclerViewMoreApp.setAdapter(adapterMoreApp);
                relMoreApp.setVisibility(View.VISIBLE);

            }

        }

        @Override
        public int getItemCount() {
            return al_menu.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type. RecyclerView then never
            // gives a holder bound for one folder to another, which lets onBindViewHolder set
            // visibility and disabled state without resetting them.
            return position;
        }

        /**
         * Caches the card's subviews once per holder; every id must exist in adapter_photosfolder.
         */
        public class Holder extends RecyclerView.ViewHolder {

            private final ImageView previewImage1, previewImage2, previewImage3, previewImage4;
            private final RecyclerView recyclerInnerGallery;
            private final RelativeLayout relMoreApp;
            private final TextView tv_foldern;
            private final TextView tv_foldersize;
            private final LinearLayout linearMain;
            private final TextView tvWarningText;
            private final RelativeLayout relWarning;
            private final TextView tvPackAdded;
            private final RelativeLayout relBackground;
            private final TextView tvMoreAppCount;
            private final RecyclerView recyclerViewMoreApp;

            public Holder(@NonNull View itemView) {
                super(itemView);

                tv_foldern = itemView.findViewById(R.id.tv_folder_name);
                tv_foldersize = itemView.findViewById(R.id.tv_folder_size);
                previewImage1 = itemView.findViewById(R.id.iv_preview_image_1);
                previewImage2 = itemView.findViewById(R.id.iv_preview_image_2);
                previewImage3 = itemView.findViewById(R.id.iv_preview_image_3);
                previewImage4 = itemView.findViewById(R.id.iv_preview_image_4);
                linearMain = itemView.findViewById(R.id.linear_main);
                tvWarningText = itemView.findViewById(R.id.tv_warning_text);
                relWarning = itemView.findViewById(R.id.rel_warning);
                tvPackAdded = itemView.findViewById(R.id.tv_packadded);
                relBackground = itemView.findViewById(R.id.rel_background);
                recyclerInnerGallery = itemView.findViewById(R.id.recycle_inner_gallery);
                relMoreApp = itemView.findViewById(R.id.rel_more_app);
                tvMoreAppCount = itemView.findViewById(R.id.tv_moreapp_count);
                recyclerViewMoreApp = itemView.findViewById(R.id.recyclerview_more_app);

            }
        }

    }

    /**
     * doInBackground only calls convertdata, which shows the overlay and posts the conversion to
     * the UI thread with runOnUiThread, so the background call returns almost at once.
     */
    private class TestClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Do Nothing
        }

        @Override
        protected String doInBackground(String... params) {
            convertdata();
            return null;


        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }

    /**
     * Horizontal strip of every image in one folder. selectedposition is the folder's index in
     * allGalleryImages, and folderSize decides whether a tap opens the next screen.
     */
    private class InflateInnerGallery extends RecyclerView.Adapter<InflateInnerGallery.Holder> {

        private final Context context;
        private final ArrayList<String> galleryImageList;
        private final int selectedposition;
        private final int folderSize;

        public InflateInnerGallery(Context applicationContext, ArrayList<String> galleryImageList, int size, int selectedposition) {
            this.context = applicationContext;
            this.galleryImageList = galleryImageList;
            this.folderSize = size;
            this.selectedposition = selectedposition;

        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_inner_gallery, viewGroup, false);

            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            // Failed loads show the launcher icon, and caching is off as in the folder previews.
            Glide.with(context).load(galleryImageList.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(R.mipmap.ic_launcher).into(holder.img);

            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Constants.selectedid = selectedposition;
                    // A folder of 3 or more images opens StickerSelection through one branch or
                    // the other. Below 3, a tap only records the index. Example: size 2 opens
                    // nothing; size 30 takes the first branch.
                    if(folderSize>=3&&folderSize<=30) {

                        Intent intent = new Intent(getApplicationContext(), StickerSelection.class);
                        startActivity(intent);
                    }
                    else  if (folderSize >= 30) {
                        Intent intent = new Intent(getApplicationContext(), StickerSelection.class);
                        startActivity(intent);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return galleryImageList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class Holder extends RecyclerView.ViewHolder {
            private final ImageView img;

            public Holder(@NonNull View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img_inner_gallery);
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_general, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All three menu actions then fall through to the superclass, which returns false for
        // items it does not handle.
        switch (item.getItemId()) {
            case R.id.option_instructioins:
                startActivity(new Intent(getApplicationContext(), Instructions.class));
                break;
            case R.id.option_rateus:
                rateUs();
                break;
            case R.id.option_share:
                shareApp();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends plain text of the app name, a blank line and this package's store link through the
     * system chooser.
     */
    private void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String title = getResources().getString(R.string.app_name) + "\n\n";
        String shareMessage = title + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    private void rateUs() {
        // The market scheme opens a store app directly. If no app handles it,
        // ActivityNotFoundException leads to the web listing instead.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    /**
     * Converts the folder at Constants.selectedid into a sticker folder. It sets the identifier
     * folder name, writes a 50×50 tray.png from the first image and a .nomedia marker, then writes
     * each image as a 512×512 WEBP before opening GalleryDetails. The overlay blocks touches for
     * the whole run, and every exit path hides it again.
     */
    private void convertdata() {

        showProgress();
        runOnUiThread(new Runnable() {



            @Override
            public void run() {

                try {
                    // Spaces are removed from the bucket name, so "My Pics" becomes folder
                    // "MyPics". The value is stored in the shared Constants field that
                    // createNoMedia and convertImage read.
                    Constants.identifierFolder = (allGalleryImages.get(Constants.selectedid).getStr_folder()).replace(" ", "");
                    File identifier =new File(Environment.getExternalStorageDirectory(),Constants.folderName+"/"+Constants.identifierFolder);
                    if (!identifier.exists()) {
                        identifier.mkdirs();
                    }

                    // The first path is the folder's newest image, so that image becomes the tray
                    // icon. The false flag scales without filtering.
                    Bitmap trayOption = Bitmap.createScaledBitmap(Utility.resizeBitmap(allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(0)), 50, 50, false);
                    FileOutputStream out;
                    out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + Constants.folderName + "/" + Constants.identifierFolder + "/tray.png");
                    System.out.println("home: "+trayOption);

                    trayOption.compress(Bitmap.CompressFormat.PNG, 75, out);
                    // Recycled after it is written to free its pixels; the bitmap cannot be drawn
                    // afterwards.
                    trayOption.recycle();
                    // A .nomedia file tells the media scanner to skip this folder, so the
                    // generated files do not come back as a new bucket in fn_imagespath.
                    createNoMedia(Constants.identifierFolder);

                    String name;
                    for (int i = 0; i < allGalleryImages.get(Constants.selectedid).getAll_imagepath().size(); i++) {
                        // Example: "My Pic (1).jpg" becomes "MyPic(1).jpg", then "MyPic(1)", then
                        // "MyPic1", and is saved as "MyPic1.webp". Sources whose cleaned names
                        // match, such as "a.jpg" and "a.png", map to the same file, and the later
                        // one replaces the earlier.
                        name = new File(allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(i)).getAbsoluteFile().getName();
                        // Strip spaces, extensions and special characters from the file name
                        name = name.replace(" ", "").replace(".webp", "").replace(".jpeg", "").replace(".jpg", "")
                                .replace(".png", "").replace("!", "").replace("(", "").replace(")", "")
                                .replace("-", "").replace(".", "").replace("@", "");

                        Bitmap resized = Utility.resizeBitmap(allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(i));
                        Bitmap ret = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);

                        float originWidth = resized.getWidth();
                        float originHeight = resized.getHeight();

                        Canvas canvas = new Canvas(ret);

                        // Same fit as convertImage: scale to width 512, then centre vertically.
                        // Example: 800×600 gives scale 0.64, so 512×384 is drawn with a 64-pixel
                        // top offset.
                        final float widthScale = 512 / originWidth;

                        Matrix matrix = new Matrix();
                        matrix.postTranslate(0, (512 - originHeight * widthScale) / 2.0f);
                        matrix.preScale(widthScale, widthScale);

                        Paint paint = new Paint();
                        paint.setFilterBitmap(true);
                        canvas.drawBitmap(resized, matrix, paint);
                        FileOutputStream out1;

                        out1 = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + Constants.folderName + "/" + Constants.identifierFolder + "/" + name+".webp");
                        System.out.println("home: done");
                        ret.compress(Bitmap.CompressFormat.WEBP, 75, out1);
                        ret.recycle();
                        Log.d("check", "convert: "+out1.toString());

                    }

                    // The overlay is removed before the next screen starts, and customSelection is
                    // set false after it starts.
                    hideProgress();
                    Intent intent = new Intent(getApplicationContext(), GalleryDetails.class);
                    startActivity(intent);
                    Constants.customSelection=false;
                } catch (Exception e) {
                    // Any failure, whether a missing file, a decode error or a write error, stops
                    // the loop, removes the overlay and shows a toast. Files written before the
                    // failure stay on disk.
                    hideProgress();
                    Toast.makeText(getApplicationContext(),"Error while converting",Toast.LENGTH_SHORT).show();
                    System.out.println("Home file util::::::::::"+e.toString());
                }

            }
        });

    }





    /**
     * Posted to the UI thread so it can be called from any thread. It removes the overlay and
     * clears the not-touchable flag that showProgress sets.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (relProgress.isShown()) {
                    relProgress.setVisibility(View.GONE);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * The overlay is shown and the whole window stops taking touches until hideProgress clears
     * FLAG_NOT_TOUCHABLE.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("progress bar called");
                relProgress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });


    }

    /**
     * Shows one icon per app and opens the app's link on tap. It reuses the inner-gallery layout
     * and its image id.
     */
    private class InflateMoreApp extends RecyclerView.Adapter<InflateMoreApp.Holder> {

        private final Context context;
        private final ArrayList<MoreAppDataStore> appList;

        public InflateMoreApp(Context applicationContext, ArrayList<MoreAppDataStore> appList) {

            this.context = applicationContext;
            this.appList = appList;

        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_inner_gallery, viewGroup, false);

            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {

            final MoreAppDataStore moreAppDataStore = appList.get(position);
            // Online, the icon text is loaded as an image source. Offline, the drawable comes from
            // appIconPreDefine at the same position, which matches the order in which the fallback
            // list was built.
            if (Utility.isOnline(context)) {

                Glide.with(context)
                        .load(moreAppDataStore.getAppIcon())
                        .into(holder.appicon);

            } else {

                holder.appicon.setImageResource(appIconPreDefine.get(position));
            }

            holder.appicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Uri uri = Uri.parse("" + moreAppDataStore.getAppLink());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(moreAppDataStore.getAppLink())));
                    }

                }
            });

            System.out.println("show visible");

        }

        @Override
        public int getItemCount() {
            return appList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class Holder extends RecyclerView.ViewHolder {

            private final ImageView appicon;

            public Holder(@NonNull View itemView) {
                super(itemView);

                appicon = itemView.findViewById(R.id.img_inner_gallery);
            }
        }

    }

    /**
     * Creates an empty .nomedia file in the folder named by Constants.identifierFolder if one is
     * not there yet. An IOException is only printed, so conversion carries on without it.
     */
    private void createNoMedia(String identifierFolder) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Constants.folderName + "/" + Constants.identifierFolder + "/.nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else System.out.println("File already exists");
    }


    private void scaleImage(ImageView view) throws NoSuchElementException {
        // No bitmap is taken from the view, so this always ends in NoSuchElementException.
        Bitmap bitmap = null;
        int width;

        try {
            width = bitmap.getWidth();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("Can't find bitmap on given view/drawable");
        }

        // Get current dimensions AND the desired bounding box
        int height = bitmap.getHeight();
        int bounding = dpToPx(250);
        Log.i("Test", "original width = " + Integer.toString(width));
        Log.i("Test", "original height = " + Integer.toString(height));
        Log.i("Test", "bounding = " + Integer.toString(bounding));

        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your
        // bounding box AND either x/y axis touches it.
        float xScale = ((float) bounding) / width;
        float yScale = ((float) bounding) / height;
        // The smaller factor wins, so the image fits inside the box and touches it on one side.
        // Example: 1000×500 with a 500-pixel box gives x = 0.5 and y = 1.0, so scale 0.5 yields
        // 500×250.
        float scale = (xScale <= yScale) ? xScale : yScale;
        Log.i("Test", "xScale = " + Float.toString(xScale));
        Log.i("Test", "yScale = " + Float.toString(yScale));
        Log.i("Test", "scale = " + Float.toString(scale));

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        width = scaledBitmap.getWidth(); // re-use
        height = scaledBitmap.getHeight(); // re-use
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);
        Log.i("Test", "scaled width = " + Integer.toString(width));
        Log.i("Test", "scaled height = " + Integer.toString(height));

        Log.i("Test", "done");
    }

    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Multiplies by the screen density and rounds. Example: 250 dp at density 2.75 is 687.5,
        // which rounds to 688 pixels.
        return Math.round(dp * density);
    }



}
