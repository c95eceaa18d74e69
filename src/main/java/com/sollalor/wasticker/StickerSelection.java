/*
 * Lets the user pick images from one gallery folder, chosen by the shared index
 * Constants.selectedid into HomeScreen.allGalleryImages, and writes them as a sticker pack folder
 * on external storage. The grid adapter matches the folder name, with spaces removed, against the
 * identifiers in Constants.oldStickerPackList. In a matching whitelisted pack it marks the images
 * that are already there. It also keeps the running count of new picks, the picked paths in
 * selectedList and the un-marked stickers in removeList. Done starts GenerateSticker, whose worker
 * thread runs convertData: it drops the un-marked stickers from the stored pack, writes a tray
 * image, a .nomedia file and one 512 by 512 WEBP per pick, then opens GalleryDetails.
 */
package com.sollalor.wasticker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.wasticker.Constant.Constants;
import com.sollalor.wasticker.GridViewDecoration.SpacesItemDecoration;
import com.sollalor.wasticker.Integration.MyApplication;
import com.sollalor.wasticker.Module.Model_images;
import com.sollalor.wasticker.Module.StickerModule;
import com.sollalor.wasticker.Module.Sticker_packs;
import com.sollalor.wasticker.Module.Stickers;
import com.sollalor.wasticker.Utils.Utility;
import com.sollalor.wasticker.WhatsAppContent.WhitelistCheck;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerSelection extends AppCompatActivity implements View.OnClickListener {
    private Button btnDone;
    private ImageView imgFirstImage;
    private TextView tvFolderName,tvFolderCount,tvImageSelected,tvSelection,tvWarning,tvDone;
    private RecyclerView recyclerView;
    private RelativeLayout relProgress,relDone,relClose,relBack;
    private ImageView imgTick;
    private InflateGalleryDetailsdata adapterGalleryInfo;
    private List<Stickers> stickerarraylist = new ArrayList<>();
    /**
     * Number of new picks made on this screen, not counting stickers already in the pack. Close
     * resets it to 0, and Done only shows once it reaches 3.
     */
    private int count=0;
    /**
     * Absolute paths of the picked images in pick order, recreated empty in onCreate; convertData
     * builds the tray icon from entry 0.
     */
    public  static ArrayList<String> selectedList;
    /**
     * File names of already-added stickers the user tapped to un-mark; they are subtracted from
     * the shown totals and deleted from the stored pack in convertData.
     */
    private ArrayList<String> removeList;
    private Stickers stickers;
    private Sticker_packs stickerpack;
    private StickerModule stickerModule;
    private ArrayList<Sticker_packs> stickpakList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Sticker");
        // Get Instance of Tracker.
        MyApplication.getInstance().trackScreenView("Sticker Selection");
        // Both lists must exist before the adapter is attached, because binding and item taps read
        // and change them.
        removeList=new ArrayList<>();
        selectedList=new ArrayList<>();
        getWidget();
        setWidgetandData();
    }
    /**
     * Needs getWidget to have run first, since every view used here is looked up there. The header
     * and the grid both read the folder at Constants.selectedid.
     */
    private void setWidgetandData() {
        relDone.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        relBack.setOnClickListener(this);
        relClose.setOnClickListener(this);
        tvFolderName.setText(""+ HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder());
        tvFolderCount.setText(""+HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().size());
        // get(0) needs the folder to hold at least one image path; an empty list would throw here.
        Glide.with(getApplicationContext()).load(HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgFirstImage);
        adapterGalleryInfo = new InflateGalleryDetailsdata(HomeScreen.allGalleryImages.get(Constants.selectedid),this);
        GridLayoutManager layoutManager =new GridLayoutManager(getApplicationContext(),3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterGalleryInfo);
        SpacesItemDecoration space = new SpacesItemDecoration(3, 12, false);
        recyclerView.addItemDecoration(space);
    }
    private void getWidget() {
        relProgress=findViewById(R.id.rel_progress);
        tvImageSelected=findViewById(R.id.tv_selected);
        imgFirstImage=findViewById(R.id.iv_firstimage);
        recyclerView=findViewById(R.id.recyclerview_galleryinfo);
        tvFolderName=findViewById(R.id.tv_foldername);
        tvFolderCount=findViewById(R.id.tv_folder_images_count);
        btnDone=findViewById(R.id.btn_done);
        relClose=findViewById(R.id.rel_close);
        relDone=findViewById(R.id.rel_done);
        tvDone=findViewById(R.id.tv_done);
        tvSelection=findViewById(R.id.tv_selection);
        relBack=findViewById(R.id.rel_back);
        tvWarning=findViewById(R.id.tv_warning);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            /***********************************back pressed*****************************************/
            case R.id.rel_back:
                onBackPressed();
                break;
            /***********************************close*****************************************/
            case R.id.rel_close:
                // Clearing count and selectedList and then redrawing makes every bind take the
                // count == 0 branch, which hides the ticks and restores the header; removeList is
                // left as it is.
                count=0;
                selectedList.clear();
                adapterGalleryInfo.notifyDataSetChanged();
                break;
            /***********************************Done*****************************************/
            case R.id.btn_done:
            // Both Done controls share one path; GenerateSticker runs the file work off the UI
            // thread.
            case R.id.rel_done:
                new GenerateSticker().execute();
                break;
        }
    }

    /******************************alert messages**********************************************/
    private void showWarning(String message) {
        new AlertDialog.Builder(StickerSelection.this)
                .setMessage(message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("Instructions", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getApplicationContext(),Instructions.class));
                    }
                }).show();
    }
    private void showAlert(String message)
    {
        new AlertDialog.Builder(StickerSelection.this)
                .setMessage(""+message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Each bind recomputes an item's state from the shared Constants and HomeScreen data, and then
     * wires two tap handlers: one for a new pick and one for un-marking a sticker already added.
     */
    private class InflateGalleryDetailsdata extends RecyclerView.Adapter<InflateGalleryDetailsdata.Holder> {
        private final Model_images imagelist;
        private final StickerSelection context;
        /**
         * Overwritten on every bind, so tap handlers must not rely on it later; the relAdded
         * handler recomputes the name for that reason.
         */
        private String currentimagename;
        public class Holder extends RecyclerView.ViewHolder {
            private final ImageView img;
            private final ImageView tick;
            private final RelativeLayout reltick;
            private final RelativeLayout relSelected;
            private final RelativeLayout relAdded;
            public Holder(@NonNull View itemView) {
                super(itemView);
                img=itemView.findViewById(R.id.img_fullscreen);
                tick=itemView.findViewById(R.id.imageview_tick);
                reltick=itemView.findViewById(R.id.rel_tick);
                relSelected=itemView.findViewById(R.id.rel_selected);
                relAdded=itemView.findViewById(R.id.rel_added);
            }
        }

        public InflateGalleryDetailsdata(Model_images imagelist, StickerSelection context) {
            this.imagelist=imagelist;
            this.context=context;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.show_selection_view,parent,false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Strips spaces, the extensions .webp .jpeg .jpg .png and the characters ! ( ) - . @,
            // then appends .webp. These are the characters convertData strips when naming output
            // files, so the result can be compared with stored imageFileName values. Example: "My
            // pic (1).jpg" becomes "Mypic(1).jpg", then "Mypic(1)", then "Mypic1", and finally
            // "Mypic1.webp".
            currentimagename = new File(HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(position)).getAbsoluteFile().getName().replace(" ", "").replace(".webp", "")
                    .replace(".jpeg", "").replace(".jpg", "").replace(".png", "").replace("!", "").replace("(", "").replace(")", "").replace("-", "").replace(".", "").replace("@", "") + ".webp";
            // The folder name without spaces serves as the pack identifier, the same value
            // convertData uses for the output folder.
            final String currentfolderName=HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder().replace(" ", "");
            // Incremented once for every sticker in each matching whitelisted pack, whether or not
            // it matches this image, so it ends up as the pack's size.
            int imageAdded=0;
            for (int i = 0; i < Constants.oldStickerPackList.size(); i++) {
                String identifierFolder = Constants.oldStickerPackList.get(i).getIdentifier();
               if (identifierFolder.equals(currentfolderName)){
                   // Only a whitelisted pack marks its images as already added. Any other pack
                   // with this identifier is dropped from the list, and the files directly inside
                   // its sticker folder are deleted.
                   if (WhitelistCheck.isWhitelisted(context,identifierFolder)){
                       tvDone.setText("Add More");
                       System.out.println("folder Match ");
                      // A matching pack that holds no stickers is removed from the shared list
                      // here.
                      if (Constants.oldStickerPackList.get(i).getStickers().size()==0) {
                          Constants.oldStickerPackList.remove(i);
                     }else {
                          for (int j = 0; j < Constants.oldStickerPackList.get(i).getStickers().size(); j++) {
                              String oldImageName = Constants.oldStickerPackList.get(i).getStickers().get(j).imageFileName;
                              imageAdded++;
                              System.out.println("old image name :" + oldImageName);
                              // Only this item is marked as already added: its overlay is shown
                              // and its image is disabled, so the pick handler cannot fire on it.
                              if (oldImageName.equals("" + currentimagename)) {
                                  holder.relSelected.setVisibility(View.VISIBLE);
                                  holder.img.setEnabled(false);
                              }
                          }
                      }
                       tvWarning.setText("You have already added " + imageAdded + " images from this folder");
                       tvWarning.setVisibility(View.VISIBLE);
                   }else{
                       Constants.oldStickerPackList.remove(i);
                       File file = new File(Environment.getExternalStorageDirectory(), Constants.folderName + "/" + identifierFolder);
                       if (file.isDirectory()) {
                           String[] children = file.list();
                           for (int children1 = 0; children1 < children.length; children1++)
                           {
                               new File(file, children[children1]).delete();
                           }
                       }
                   }
               }
            }
              // Copy of the count taken at bind time, which the listeners below capture; later
              // binds do not change it for this holder.
              int finalImageAdded = imageAdded;
                // Tapping the already-added overlay only un-marks the sticker in the view and
                // records its name. The sticker is removed from the pack later, in convertData.
                holder.relAdded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   String s=new File(HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(position)).getAbsoluteFile().getName().replace(" ", "").replace(".webp", "").
                           replace(".jpeg", "").replace(".jpg", "").replace(".png", "").replace("!", "").replace("(", "").replace(")", "").replace("-", "").replace(".", "").replace("@", "") + ".webp";
                    System.out.println("remove: folder ->" +currentfolderName);
                    System.out.println("remove: sticker->" +s);
                   for (int i = 0; i < Constants.oldStickerPackList.size(); i++) {
                       String identifierFolder = Constants.oldStickerPackList.get(i).getIdentifier();
                       System.out.println("remove: folder id:" +identifierFolder);
                       if (identifierFolder.equals(currentfolderName)){
                           System.out.println("remove: folder match :" +i);
                           for (int j = 0; j < Constants.oldStickerPackList.get(i).getStickers().size(); j++) {
                               String oldImageName = Constants.oldStickerPackList.get(i).getStickers().get(j).imageFileName;
                               System.out.println("remove: img name old :" +oldImageName);
                               if (oldImageName.equals(""+s)) {
                                   System.out.println("remove: img match :" +i+"j value :" +j+"size :" +Constants.oldStickerPackList.get(i).getStickers().size());
                                   holder.relSelected.setVisibility(View.GONE);
                                   holder.img.setEnabled(true);
                                   removeList.add(oldImageName);
                               }
                           }
                       }
                       // Example: a pack of 10, 2 un-marked and 3 new picks shows "already added
                       // 8" and "11/30". These updates run once for each entry in
                       // oldStickerPackList, not only for the matching one.
                       int imageAddedRemove= finalImageAdded - removeList.size();
                       tvWarning.setText("You have already added " + imageAddedRemove+ " images from this folder");
                       tvWarning.setVisibility(View.VISIBLE);
                       tvSelection.setText(count+imageAddedRemove+"/30");
                       tvImageSelected.setText(count+imageAddedRemove+"/30 Selected");
                   }

                }
            });
            // Glide loads with no disk or memory cache, so each bind reads the file again; a
            // failed load shows the launcher icon.
            Glide.with(getApplicationContext()).load(HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.ic_launcher).into(holder.img);
            // With no picks, this resets the header and hides this holder's tick. This is how
            // Close clears the ticks after notifyDataSetChanged.
            if (count == 0) {
                relDone.setVisibility(View.GONE);
                holder.reltick.setVisibility(View.GONE);
                relBack.setVisibility(View.VISIBLE);
                relClose.setVisibility(View.GONE);
                tvSelection.setText("Select Sticker");
                btnDone.setEnabled(false);
                btnDone.setTextColor(getResources().getColor(R.color.gray_disable));
                tvImageSelected.setTextColor(getResources().getColor(R.color.red));
                tvImageSelected.setText("Select Images between 3 - 30 ");
            }
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tick's visibility is the only pick state a holder keeps, so a tap either
                    // removes or adds the pick depending on it.
                    if (holder.reltick.isShown()) {
                        // The guard keeps count from going below 0.
                        if (count>0) {
                            count = count - 1;
                            tvSelection.setText(count + finalImageAdded - removeList.size()+"/30");
                            tvImageSelected.setText(count + finalImageAdded - removeList.size()+"/30 Selected");
                            holder.reltick.setVisibility(View.GONE);
                            // Removes only the first entry equal to this item's path, then stops.
                            for (int i = 0; i < selectedList.size(); i++) {
                                if (selectedList.get(i).equals("" + HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(position))) {
                                    selectedList.remove(i);
                                    break;
                                }
                            }
                            System.out.println("imagename :" + HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(position));
                        }
                    } else {
                        // The 30 limit counts stickers already in the pack, less the un-marked
                        // ones, plus new picks. Example: with 28 already added and 2 picked, a
                        // third pick gives 3 + 28 = 31 and shows the alert instead.
                        if ((count+1) + finalImageAdded - removeList.size()<=30) {
                            count++;
                            relClose.setVisibility(View.VISIBLE);
                            relBack.setVisibility(View.GONE);
                            tvSelection.setText(count+finalImageAdded - removeList.size() + "/30");
                            tvImageSelected.setText(count+finalImageAdded - removeList.size() + "/30 Selected");
                            holder.reltick.setVisibility(View.VISIBLE);
                            selectedList.add(HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(position));
                        } else {
                            showAlert("Reached Maximum Limit\n(In sticker pack sticker count should be between 3 to 30 inclusive)");
                        }
                    }
                    // Only new picks count toward the minimum of 3. For example, a pack of 10
                    // already added with 1 new pick still keeps Done hidden.
                    if (count>=3 ) {
                        relDone.setVisibility(View.VISIBLE);
                        btnDone.setVisibility(View.VISIBLE);
                        btnDone.setEnabled(true);
                        btnDone.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tvImageSelected.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        relDone.setVisibility(View.GONE);
                        btnDone.setEnabled(false);
                        btnDone.setTextColor(getResources().getColor(R.color.gray_disable));
                        tvImageSelected.setTextColor(getResources().getColor(R.color.red));
                    }
                    // Checked after the block above, so with no picks the header text and back
                    // button also return to their starting state.
                    if (count==0) {
                        relBack.setVisibility(View.VISIBLE);
                        relClose.setVisibility(View.GONE);
                        relDone.setVisibility(View.GONE);
                        tvSelection.setText("Select Sticker");
                        tvImageSelected.setText("Select Images between 3 - 30 ");
                    }
                }});
            // Refreshes the header on each bind while picks exist, using this bind's imageAdded.
            if (count>0){
                tvSelection.setText(count+imageAdded+"/30");
                tvImageSelected.setText(count+imageAdded+"/30 Selected");

            }

        }
        @Override
        public int getItemCount() {
            return imagelist.al_imagepath.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each item its own view type. RecyclerView then reuses a
            // holder only for the same position, so a tick or overlay set on a holder stays with
            // its image.
            return position;
        }

    }
    /**
     * The overlay from showProgress blocks touches until hideProgress runs on either the success
     * path or the error path.
     */
    private void convertData() {
       showProgress();
        // Called from GenerateSticker's background thread, where this body runs; what it shows is
        // posted to the UI thread.
        new Runnable() {
            public void run() {
                try {
                    final String identifierFolder=HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder().replace(" ", "");
                    Constants.identifierFolder = identifierFolder;
                    // For each un-marked name, deletes the first sticker with that file name from
                    // every pack whose identifier matches, changing the shared pack list in place.
                    for (int j = 0; j < removeList.size(); j++) {
                        for (int i = 0; i < Constants.oldStickerPackList.size(); i++) {
                            String oldIdentifierFolder = Constants.oldStickerPackList.get(i).getIdentifier();
                            if (oldIdentifierFolder.equals(identifierFolder)){
                                for (int k = 0; k < Constants.oldStickerPackList.get(i).getStickers().size(); k++) {
                                    String oldImageName = Constants.oldStickerPackList.get(i).getStickers().get(k).imageFileName;
                                    if (oldImageName.equals(""+removeList.get(j))) {
                                        Constants.oldStickerPackList.get(i).getStickers().remove(k);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // mkdirs also creates Constants.folderName if it does not exist yet.
                    File file = new File(Environment.getExternalStorageDirectory(), Constants.folderName+"/"+identifierFolder);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The tray icon is the first picked image, scaled to 50 by 50 and written as
                    // tray.png in the pack folder.
                    Bitmap playImg = Bitmap.createScaledBitmap(Utility.resizeBitmap(selectedList.get(0)), 50, 50, false);
                    FileOutputStream trayImage = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+Constants.folderName+"/"+identifierFolder+"/" + "tray.png");
                    System.out.println("home: " + playImg);
                    playImg.compress(Bitmap.CompressFormat.PNG, 75, trayImage);
                    trayImage.close();
                    playImg.recycle();
                    // Runs after Constants.identifierFolder is set above, because createNoMedia
                    // builds its path from that field.
                    createNoMedia(identifierFolder);
                    for (int i = 0; i < selectedList.size(); i++) {
                        File f = new File((selectedList.get(i)));
                        String filename = f.getAbsoluteFile().getName();
                        // Applies the same character stripping as the grid's name matching, so the
                        // written file names can match imageFileName values later.
                        filename = filename.replace(" ", "").replace(".webp", "")
                                .replace(".jpeg", "")
                                .replace(".jpg", "").replace(".png", "")
                                .replace("-","") //replace all hypen
                                .replace(".","") //replace all dot
                                .replace("@","") //replace all @
                                .replace("!","") //replace !
                                .replace("(","") //replace (
                                .replace(")","");  //replace )

                        Bitmap mbitmap = Utility.resizeBitmap(selectedList.get(i));
                        Bitmap outputBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);

                        float originalWidth = mbitmap.getWidth();
                        float originalHeight = mbitmap.getHeight();

                        Canvas canvas = new Canvas(outputBitmap);

                        // The scale fits the width to 512 and keeps the aspect ratio. Example:
                        // 1024x768 gives scale 0.5 and height 384, so yTranslation = (512 - 384) /
                        // 2 = 64, centring the image vertically. A 512x1024 image gives scale 1
                        // and yTranslation -256, so the top and bottom are cut off.
                        float scale = 512 /  originalWidth;

                        float xTranslation = 0.0f;
                        float yTranslation = (512 - originalHeight * scale) / 2.0f;

                        Matrix transformation = new Matrix();
                        transformation.postTranslate(xTranslation, yTranslation);
                        // preScale after postTranslate gives translate times scale, so the bitmap
                        // is scaled first and then shifted by the unscaled offsets.
                        transformation.preScale(scale, scale);

                        Paint paint = new Paint();
                        paint.setFilterBitmap(true);
                        canvas.drawBitmap(mbitmap, transformation, paint);


                        // Each pick becomes the stripped name plus .webp in the pack folder. A
                        // file with the same name is overwritten, so two picks that strip to the
                        // same name end up as one file.
                        FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+Constants.folderName+"/"+identifierFolder+"/"+ filename + ".webp");
                        System.out.println("home: done");
                        outputBitmap.compress(Bitmap.CompressFormat.WEBP, 75, out);
                        out.close();
                        outputBitmap.recycle();
                        Log.d("check", "convert: "+out.toString());
                    }
                    // The progress overlay is hidden before GalleryDetails opens.
                    // Constants.customSelection is set to true, and finish removes this screen, so
                    // back does not return here.
                    hideProgress();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startActivity(new Intent(getApplicationContext(), GalleryDetails.class));
                            Constants.customSelection=true;
                            finish();
                        }
                    });

                }catch (Exception e){
                    hideProgress();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showWarning("Error While Converting Selected Images , request you to select Other Images");
                        }
                    });
                    System.out.println("Home file util::::::::::"+e.toString());
                }
            }
        }.run();
    }
    //************************** Start GenerateSticker Async Task *********************
    private class GenerateSticker extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            convertData();
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (relProgress.isShown()){
            relProgress.setVisibility(View.VISIBLE);
        }
    }
    /**
     * hide the progress dialog
     */
    private void hideProgress() {
        // Posted to the UI thread because convertData calls it from the worker thread. Clearing
        // FLAG_NOT_TOUCHABLE lets the window take touches again.
        runOnUiThread(new Runnable() {
            public void run() {
                if (relProgress.isShown()) {
                    relProgress.setVisibility(View.GONE);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * show the progress dialog
     */
    private void showProgress() {
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while conversion runs, so no picks or
        // taps change the lists mid-way.
        runOnUiThread(new Runnable() {
            public void run() {
                relProgress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }
    private void createNoMedia(String identifierFolder) {
        // Built from Constants.identifierFolder, not the parameter. A .nomedia file tells
        // Android's media scanner to skip the folder, so the stickers stay out of gallery apps.
        File nomedia = new File(Environment.getExternalStorageDirectory() + "/" + Constants.folderName +"/"+ Constants.identifierFolder+"/.nomedia");
        if (!nomedia.exists()) {
            try {
                // A failure to create the file is only printed and does not stop conversion.
                nomedia.createNewFile();
            } catch (IOException e) {
                System.out.println("error creating file :" + e.toString());
            }
        } else {
            // file already exist
            System.out.println("File already exists");
        }
    }
}
