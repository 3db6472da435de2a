package com.dranotix.app.whatsappbulksms.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.adapter.ContactChatAdapter;
import com.dranotix.app.whatsappbulksms.db.RadarDbHelper;
import com.dranotix.app.whatsappbulksms.model.SavedChat;

import java.util.ArrayList;

/**
 * Shows the chats stored in RadarDbHelper. The fields are static so loadSavedChats can
 * refresh the screen from other classes using any Context.
 */
public class SavedChats extends AppCompatActivity {

    Toolbar toolbar;
    TextView toolbarTitle;
 static LinearLayout emptyView;
  static   RecyclerView recyclerView;
    static   ContactChatAdapter adapter;
    static ArrayList<SavedChat> savedChats;
  static   RadarDbHelper database;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_chats);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Saved Chats");
        toolbarTitle.setText(toolbar.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        emptyView=findViewById(R.id.empty);
        // database must be set before loadSavedChats runs below, because that method reads it.
        database=new RadarDbHelper(this);
        recyclerView=findViewById(R.id.RecyclerViewList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SavedChats.this);


        recyclerView.setLayoutManager(mLayoutManager);

        loadSavedChats(this);
    }

    @Override
    protected void onDestroy() {
        // The static fields let go of this screen, unless a newer SavedChats has already set them.
        if (recyclerView == findViewById(R.id.RecyclerViewList)) {
            emptyView = null;
            recyclerView = null;
            adapter = null;
            database = null;
        }
        super.onDestroy();
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Rebuilds the list from the database on every call. It needs onCreate to have set database,
     * emptyView and recyclerView, and the screen not to be destroyed yet. When there are no saved
     * chats, the list is hidden and any earlier adapter stays attached.
     */
    public static void loadSavedChats(Context mContext) {

        savedChats = new ArrayList<>();
        savedChats.clear();
        savedChats.addAll(database.getContacts());

        if (savedChats.size() != 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter=new ContactChatAdapter(mContext,savedChats);
            recyclerView.setAdapter(adapter);
        }else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
