/*
 * Builds a WhatsApp sticker pack from one gallery folder or from a custom image selection, shows
 * its images in a three-column grid, and writes the pack list to content.json when the add button
 * is tapped. Constants.customSelection picks the image source throughout:
 * StickerSelection.selectedList when it is set, otherwise the folder at Constants.selectedid in
 * HomeScreen.allGalleryImages. onCreate wires the views and picks one of two adapters. onClick
 * runs addCustomSticker or addSticker. Each puts the new pack first and rebuilt copies of
 * Constants.oldStickerPackList after it, serializes them with Gson, and calls the inherited
 * addStickerPackToWhatsApp with the folder name stripped of spaces.
 */
package com.sollalor.wasticker;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.wasticker.Constant.Constants;
import com.sollalor.wasticker.GridViewDecoration.SpacesItemDecoration;
import com.sollalor.wasticker.Integration.MyApplication;
import com.sollalor.wasticker.Module.Model_images;
import com.sollalor.wasticker.Module.StickerModule;
import com.sollalor.wasticker.Module.Sticker_packs;
import com.sollalor.wasticker.Module.Stickers;
import com.sollalor.wasticker.WhatsAppContent.AddStickerPackActivity;
import com.sollalor.wasticker.WhatsAppContent.Sticker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryDetails extends AddStickerPackActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView tvFolderName, tvFolderCount;
    private ImageView imgFirstImage;
    private InflateGalleryDetailsdata adapterGalleryInfo;
    private InflateCustomGalleryDetailsdata adapterCustomGalleryInfo;
    private Button btnAddSticker;
    /**
     * Sticker entries for the pack being assembled. Each add method replaces this list first for
     * the new pack and then once for each old pack.
     */
    private List<Stickers> stickerarraylist;
    private List<Sticker_packs> stickpakList;
    /**
     * Scratch reference reused for each pack object as the list is built. After an add it points
     * at the last pack appended.
     */
    private Sticker_packs stickerpack;
    private ProgressDialog progressDialog;
    private boolean isFileHasValue = false;

    private Stickers stickers;
    private StickerModule stickerModule;
    private String identifiername;
    /**
     * Both add methods set this to true once the pack list is assembled and before content.json is
     * written, so it stays true even when the write fails. Being static, its value outlives this
     * activity instance.
     */
    public static boolean isSecondTime = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab=getSupportActionBar();
        ab.setTitle("Gallery Details");
        ab.setDisplayHomeAsUpEnabled(true);
        MyApplication.getInstance().trackScreenView("Gallery Details");
        stickerarraylist = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Data...");

        // getWidget must run first, because setWidgetandData dereferences every view it looks up.
        getWidget();
        setWidgetandData();
    }

    private void setWidgetandData() {
        btnAddSticker.setOnClickListener(this);
        // The folder name always comes from the gallery entry at Constants.selectedid, even in
        // custom mode, so that index must be valid in both modes.
        tvFolderName.setText(""+HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder());
        // In custom mode the header shows the selection's size and its first image. For example,
        // three selected paths show "3" and load the first path. The list must not be empty,
        // because get(0) is read unconditionally.
        if (Constants.customSelection){
            tvFolderCount.setText(""+StickerSelection.selectedList.size());
            // Glide keeps neither a disk nor a memory cache of these files, so each load decodes
            // the file again.
            Glide.with(getApplicationContext()).load(StickerSelection.selectedList.get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgFirstImage);

        }else{
            // Folder mode counts and previews the folder's own image paths, so that list also
            // needs at least one entry.
            tvFolderCount.setText(""+HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().size());
            Glide.with(getApplicationContext()).load(HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgFirstImage);
        }

        // Both branches use a 3-column grid; only the adapter and its data source differ.
        if (Constants.customSelection) {
            adapterCustomGalleryInfo = new InflateCustomGalleryDetailsdata(StickerSelection.selectedList, GalleryDetails.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapterCustomGalleryInfo);
        }else{
            adapterGalleryInfo = new InflateGalleryDetailsdata(HomeScreen.allGalleryImages.get(Constants.selectedid), GalleryDetails.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapterGalleryInfo);
        }
        int spanCount = 3; // 3 columns
        int spacing = 12; // 12px
        boolean includeEdge = false;
        // spanCount is kept equal to the 3 columns both GridLayoutManager branches use. onCreate
        // is the only caller of this method, so the decoration is added once; each further call
        // would stack another decoration on the RecyclerView.
        SpacesItemDecoration spaceItem = new SpacesItemDecoration(spanCount, spacing, includeEdge);
        recyclerView.addItemDecoration(spaceItem);
    }

    /**
     * Looks up the five views this screen uses. All later view access relies on these fields being
     * set.
     */
    private void getWidget() {
        imgFirstImage = findViewById(R.id.iv_firstimage);
        recyclerView = findViewById(R.id.recyclerview_galleryinfo);
        tvFolderName = findViewById(R.id.tv_foldername);
        tvFolderCount = findViewById(R.id.tv_folder_images_count);
        btnAddSticker = findViewById(R.id.btn_add);
    }


    @Override
    public void onClick(View view) {
        // Both paths rebuild content.json from scratch and, once it is written, hand the pack to
        // addStickerPackToWhatsApp.
        if (view.getId() == R.id.btn_add) {
            // The mode is read again at click time from Constants.customSelection, so it matches
            // the adapter chosen in onCreate only while that flag is unchanged.
            if (Constants.customSelection){
                addCustomSticker();
            }else{
                addSticker();
            }
        }
    }

    /**
     * The up arrow behaves like back, and the event is still passed to super, whose result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Custom mode: the pack takes its identifier and name from the folder entry but takes its
     * stickers from StickerSelection.selectedList.
     */
    private void addCustomSticker() {
        stickpakList = new ArrayList<>();
        stickerModule = new StickerModule();
        stickerModule.setAndroid_play_store_link("");
        stickerModule.setIos_app_store_link("");


        // The identifier is the folder name with every space removed, so "My Pics" becomes
        // "MyPics". It is stored in the shared Constants.identifiername, which the final call
        // reads, and the same text is reused as the pack name.
        Constants.identifiername = HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder().replace(" ", "");
        stickerpack = new Sticker_packs();

        stickerpack.setIdentifier(Constants.identifiername);

        stickerpack.setName(""+HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder().replace(" ",""));
        // The publisher, tray file name and empty link fields are the same fixed values for every
        // pack written here.
        stickerpack.setPublisher("You");
        stickerpack.setTray_image_file("tray.png");
        stickerpack.setPublisher_email("");
        stickerpack.setPublisher_website("");
        stickerpack.setPrivacy_policy_website("");
        stickerpack.setLicense_agreement_website("");

        //sticker list
        stickerarraylist = new ArrayList<>();
        for (int i = 0; i < StickerSelection.selectedList.size(); i++) {
            File file = new File(StickerSelection.selectedList.get(i));
            File retFile = file.getAbsoluteFile();
            // Each file name loses spaces, hyphens, the listed extensions, brackets, dots, @ and
            // !, and then gets .webp. For example, "My-Pic (2).jpg" becomes "MyPic2.webp".
            // Extensions are removed wherever they occur, not only at the end. Only the cleaned
            // name goes into the JSON, not the path.
            String imagename=retFile.getName().replace(" ", "").replace("-","").replace(".webp","").replace(".jpeg","").replace(".jpg","").replace(".png","").replace("(","").replace(")","").replace("-","").replace(".","").replace("@","").replace("!","");
            stickers = new Stickers();
            stickers.setImage_file(imagename+ ".webp");
            stickerarraylist.add(stickers);
        }
        stickerpack.setStickers(stickerarraylist);
        // The new pack is appended first, so it heads sticker_packs in the JSON.
        stickpakList.add(stickerpack);

        System.out.println("Old StickerPack :"+Constants.oldStickerPackList.size());
        // Each earlier pack with at least one sticker is rebuilt with its identifier, name and
        // sticker file names kept. Earlier packs with no stickers are left out of the file.
        if (Constants.oldStickerPackList.size()>0){
            for (int i=0;i<Constants.oldStickerPackList.size();i++){
                if (Constants.oldStickerPackList.get(i).getStickers().size()>0){
                    stickerpack = new Sticker_packs();

                    stickerpack.setIdentifier(Constants.oldStickerPackList.get(i).getIdentifier());

                    stickerpack.setName(""+Constants.oldStickerPackList.get(i).getName());
                    stickerpack.setPublisher("You");
                    stickerpack.setTray_image_file("tray.png");
                    stickerpack.setPublisher_email("");
                    stickerpack.setPublisher_website("");
                    stickerpack.setPrivacy_policy_website("");
                    stickerpack.setLicense_agreement_website("");

                    //sticker list
                    stickerarraylist=new ArrayList<>();
                    for (int j=0;j<Constants.oldStickerPackList.get(i).getStickers().size();j++){
                        stickers = new Stickers();
                        // Stored sticker file names are copied as they are; only the new pack's
                        // names go through the cleaning above.
                        stickers.setImage_file(""+Constants.oldStickerPackList.get(i).getStickers().get(j).imageFileName);
                        stickerarraylist.add(stickers);
                    }
                    stickerpack.setStickers(stickerarraylist);
                    stickpakList.add(stickerpack);
                }


            }
        }

        stickerModule.setSticker_packs(stickpakList);
        isSecondTime=true;
        Gson gson = new Gson();
        System.out.println("json class = > " + gson.toJson(stickerModule));
        FileWriter fw;
        try {
            // content.json sits in Constants.folderName under the external storage root.
            String strAllListName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Constants.folderName + "/content.json";
            File f=new File(strAllListName);

            System.out.println("file size :"+f.getAbsoluteFile().length());
                // A missing file reports length 0 and takes the first branch. Either branch opens
                // the file in overwrite mode, so the whole pack list replaces whatever was there.
                if(f.getAbsoluteFile().length()==0) {
                    fw = new FileWriter(strAllListName, false);
                    fw.write(gson.toJson(stickerModule) + "\n");
                    fw.close();
                }else{
                    //if old Pack
                    System.out.println("pack size : gallery :"+Constants.oldStickerPackList.size());
                    fw = new FileWriter(strAllListName, false);
                    fw.write(gson.toJson(stickerModule) + "\n");
                    fw.close();
                }

        } catch (IOException e) {
            // A failed write is logged and shown, and the pack is not passed to WhatsApp.
            System.out.println("io exception :" + e.toString());
            Toast.makeText(this, "Could not save the sticker pack", Toast.LENGTH_LONG).show();
            return;
        }
        // This name is computed by the same expression as the identifier, so both arguments passed
        // to addStickerPackToWhatsApp carry the same text.
        String validationame=HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder().replace(" ","");
        System.out.println("validation sticker pack name :"+validationame);
        System.out.println("identifier name :"+Constants.identifiername);
        addStickerPackToWhatsApp(Constants.identifiername, validationame);
    }


    /**
     * Grid adapter for folder mode. The row count comes from the given model's al_imagepath list,
     * while each bind reads its path from the shared gallery entry at Constants.selectedid.
     */
    private class InflateGalleryDetailsdata extends RecyclerView.Adapter<InflateGalleryDetailsdata.Holder> {
        private final Model_images imagelist;
        private final GalleryDetails context;

        public InflateGalleryDetailsdata(Model_images imagelist, GalleryDetails galleryDetails) {
            this.imagelist = imagelist;
            context = galleryDetails;
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never hands
         * one row's holder to another. onCreateViewHolder ignores the type and inflates the same
         * layout each time.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_gallery_images, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {

            // Glide is bound to the application context, so loads follow the app's lifecycle
            // rather than this activity's.
            Glide.with(getApplicationContext()).load(HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.img);
        }

        @Override
        public int getItemCount() {
            return imagelist.al_imagepath.size();
        }

        public class Holder extends RecyclerView.ViewHolder {

            private final ImageView img;

            public Holder(@NonNull View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img_fullscreen);

            }
        }
    }

    /**
     * Grid adapter for custom mode. The activity passes StickerSelection.selectedList as
     * customList, so counting customList and binding from selectedList read the same list.
     */
    private class InflateCustomGalleryDetailsdata extends RecyclerView.Adapter<InflateCustomGalleryDetailsdata.Holder> {
        private final ArrayList<String> customList;
        private final GalleryDetails context;

        public InflateCustomGalleryDetailsdata(ArrayList<String> customList, GalleryDetails galleryDetails) {
            this.customList = customList;
            context = galleryDetails;
        }

        /**
         * Uses the same one-view-type-per-position scheme as the folder adapter.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_gallery_images, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Glide.with(getApplicationContext()).load(StickerSelection.selectedList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.img);
        }

        @Override
        public int getItemCount() {
            return customList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {

            private final ImageView img;

            public Holder(@NonNull View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img_fullscreen);

            }
        }
    }


    /**
     * Folder mode: the stickers come from every image path of the selected folder, and every old
     * pack is rebuilt.
     */
    private void addSticker() {
        stickpakList = new ArrayList<>();
        stickerModule = new StickerModule();
        stickerModule.setAndroid_play_store_link("");
        stickerModule.setIos_app_store_link("");


        Constants.identifiername = HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder().replace(" ", "");
        stickerpack = new Sticker_packs();

        stickerpack.setIdentifier(Constants.identifiername);

        stickerpack.setName(""+HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder().replace(" ",""));
        stickerpack.setPublisher("You");
        stickerpack.setTray_image_file("tray.png");
        stickerpack.setPublisher_email("");
        stickerpack.setPublisher_website("");
        stickerpack.setPrivacy_policy_website("");
        stickerpack.setLicense_agreement_website("");

        //sticker list
        stickerarraylist = new ArrayList<>();
        for (int i = 0; i < HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().size(); i++) {
            File file = new File(HomeScreen.allGalleryImages.get(Constants.selectedid).getAll_imagepath().get(i));
            File retFile = file.getAbsoluteFile();
            // Same cleaning as in the custom path, with ! removed earlier in the chain. Each step
            // deletes its text outright, so "a b!.png" becomes "ab.webp" in both orders.
            String imagename=retFile.getName().replace(" ", "").replace("-","").replace(".webp","").replace(".jpeg","").replace(".jpg","").replace(".png","").replace("!","").replace("(","").replace(")","").replace("-","").replace(".","").replace("@","");
            stickers = new Stickers();
            stickers.setImage_file(imagename+ ".webp");
            stickerarraylist.add(stickers);
        }
        stickerpack.setStickers(stickerarraylist);
        stickpakList.add(stickerpack);

        System.out.println("Old StickerPack :"+Constants.oldStickerPackList.size());
        if (Constants.oldStickerPackList.size()>0){
            // Unlike the custom path there is no sticker-count check here, so an old pack with an
            // empty list is written with an empty stickers array.
            for (int i=0;i<Constants.oldStickerPackList.size();i++){
                stickerpack = new Sticker_packs();

                stickerpack.setIdentifier(Constants.oldStickerPackList.get(i).getIdentifier());

                stickerpack.setName(""+Constants.oldStickerPackList.get(i).getName());
                stickerpack.setPublisher("You");
                stickerpack.setTray_image_file("tray.png");
                stickerpack.setPublisher_email("");
                stickerpack.setPublisher_website("");
                stickerpack.setPrivacy_policy_website("");
                stickerpack.setLicense_agreement_website("");

                //sticker list
                stickerarraylist=new ArrayList<>();
                for (int j=0;j<Constants.oldStickerPackList.get(i).getStickers().size();j++){
                    stickers = new Stickers();
                    stickers.setImage_file(""+Constants.oldStickerPackList.get(i).getStickers().get(j).imageFileName);
                    stickerarraylist.add(stickers);
                }
                stickerpack.setStickers(stickerarraylist);
                stickpakList.add(stickerpack);

            }
        }

        stickerModule.setSticker_packs(stickpakList);
        isSecondTime=true;
        Gson gson = new Gson();
        System.out.println("json class = > " + gson.toJson(stickerModule));
        FileWriter fw;
        try {
            String strAllListName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Constants.folderName + "/content.json";
                // Overwrites content.json whether or not it already exists or holds data.
                fw = new FileWriter(strAllListName, false);
                fw.write(gson.toJson(stickerModule) + "\n");
                fw.close();
        } catch (IOException e) {
            // On failure the error is logged and shown, and the method returns before WhatsApp is
            // called, as in the custom path.
            System.out.println("io exception :" + e.toString());
            Toast.makeText(this, "Could not save the sticker pack", Toast.LENGTH_LONG).show();
            return;
        }
        String validationame=HomeScreen.allGalleryImages.get(Constants.selectedid).getStr_folder().replace(" ","");
        System.out.println("validation sticker pack name :"+validationame);
        addStickerPackToWhatsApp(Constants.identifiername, validationame);
    }

}
