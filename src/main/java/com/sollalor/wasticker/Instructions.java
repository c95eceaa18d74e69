/*
 * Shows a fixed, numbered list of sticker-pack instruction texts in a vertical RecyclerView, under
 * a toolbar whose up arrow acts as back. onCreate fills the list first, then looks up the
 * RecyclerView, and finally builds the adapter over that list, so the order of these three calls
 * matters.
 */
package com.sollalor.wasticker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class Instructions extends AppCompatActivity {
    /**
     * Built once in instructinArray. The adapter keeps a reference to this same list rather than a
     * copy.
     */
    private ArrayList<String> instructionArrayList;
    private RecyclerView recyclerView;
    private InflateLearMore adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_more);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Instruction");
        ab.setDisplayHomeAsUpEnabled(true);
        instructinArray();
        getWidget();
        setWidget();
    }

    /**
     * Insertion order is display order: the entry added at index i is shown numbered i + 1. The
     * texts are shown exactly as written, with no formatting applied.
     */
    private void instructinArray() {
        instructionArrayList = new ArrayList<>();
        instructionArrayList.add("Sticker Pack sticker count should be between 3 to 30 inclusive");
        instructionArrayList.add("While Updating sticker pack you may get message \"Sticker Pack is already added\" which is come from WhatsApp Directly");
        instructionArrayList.add("Sticker Image file Ccannot be empty");
        instructionArrayList.add("The File Name Should Not Contain .. or / to prevent directory traversal");
        instructionArrayList.add("Sticker Pack Name Should Not Contain .. or / to prevent directory traversal");
        instructionArrayList.add("Sticker list must not empty");
        instructionArrayList.add("Tray Image File cannot be empty");
        instructionArrayList.add("Folder Name cannot be empty");
        instructionArrayList.add("Sticker Pack identifiers should be unique");
        instructionArrayList.add("Sticker Pack identifier cannot exceed 128 characters");
        instructionArrayList.add("Tray Image Should be less than 50 KB");
        instructionArrayList.add("Tray Image height should between 24 and 512 pixels");
        instructionArrayList.add("Tray Image width should between 24 and 512 pixels");
        instructionArrayList.add("Broken file path may generate error");
        instructionArrayList.add("Sticker should be less than 100 KB");
        instructionArrayList.add("sticker height should be 512 pixels");
        instructionArrayList.add("sticker width should be 512 pixels");
        instructionArrayList.add("Sticker Shoud be a static image, no animated sticker support at the moment");
        instructionArrayList.add("Error Occur while converting if image is too large or broken");
        instructionArrayList.add("For images and folder name allowed characters are a to z, A to Z, _ , ' - . and space character other than this may cause error for adding sticker");
    }


    private void setWidget() {
        adapter = new InflateLearMore(getApplicationContext(), instructionArrayList);
        // The layout is vertical and not reversed, so the first instruction appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow calls onBackPressed, then still defers to super and returns its result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getWidget() {
        recyclerView = findViewById(R.id.recyclerview_learnmore);
    }

    /**
     * Adapter that binds one instruction string and its number to each show_learn_more row.
     */
    private class InflateLearMore extends RecyclerView.Adapter<InflateLearMore.Holder> {
        private final Context context;
        private final ArrayList<String> instructionList;

        public InflateLearMore(Context applicationContext, ArrayList<String> instructionArrayList) {
            context = applicationContext;
            instructionList = instructionArrayList;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_learn_more, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, final int position) {
            // The number label is the 1-based position with a trailing dot. Position 0 shows "1.",
            // and position 19, the last of the 20 entries, shows "20.".
            holder.tvNumber.setText("" + (position + 1) + ".");
            // Concatenating with the empty string turns a null entry into the text "null" instead
            // of throwing.
            holder.tvInstruction.setText("" + instructionList.get(position));
        }

        @Override
        public int getItemCount() {
            return instructionList.size();
        }

        /**
         * Each position gets its own view type, so holders are never reused between rows and each
         * of the 20 rows keeps its own holder.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the number and instruction text views, found once per inflated row.
         */
        public class Holder extends RecyclerView.ViewHolder {
            private final TextView tvNumber;
            private final TextView tvInstruction;

            public Holder(@NonNull View itemView) {
                super(itemView);
                tvNumber = itemView.findViewById(R.id.tv_number);
                tvInstruction = itemView.findViewById(R.id.tv_instruction);
            }
        }
    }
}
