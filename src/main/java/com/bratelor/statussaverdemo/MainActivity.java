/*
 * Lists the files in the chosen app's Media/.Statuses folder on external storage. A tap copies
 * that file into a StatusSaver folder at the storage root, replacing any file of the same name,
 * and a toast reports the outcome. The names are read once in onCreate.
 */
package com.bratelor.statussaverdemo;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Lists the statuses of WhatsApp, or of WhatsApp Business when statusType is "whatsappBusiness";
 * a tap saves a copy into the app's own folder.
 */
public class MainActivity extends AppCompatActivity {
    File folder;
    String[] statuses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Any other statusType, or none, picks WhatsApp.
        String app = "whatsappBusiness".equals(getIntent().getStringExtra("statusType")) ? "WhatsApp Business" : "WhatsApp";
        folder = new File(Environment.getExternalStorageDirectory(), app + "/Media/.Statuses");
        // This is null when the folder is missing or unreadable; the adapter then gets an empty
        // array and the empty view shows.
        statuses = folder.list();
        ListView statusList = findViewById(R.id.statusList);
        statusList.setEmptyView(findViewById(R.id.emptyText));
        statusList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, statuses == null ? new String[0] : statuses));
        statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes statuses directly, which matches the adapter because both use
                // the same array.
                save(new File(folder, statuses[position]));
            }
        });
    }

    void save(File status) {
        File saved = new File(Environment.getExternalStorageDirectory(), "StatusSaver");
        // If the folder cannot be made, Files.copy fails with an IOException and the failure toast
        // shows.
        saved.mkdirs();
        File copy = new File(saved, status.getName());
        try {
            Files.copy(status.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Toast.makeText(this, "Saved to " + copy.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the status", Toast.LENGTH_SHORT).show();
        }
    }
}
