/*
 * Builds one styled copy of the typed text for each STYLES row and lists them. Tapping a row sends
 * that copy as plain text to WhatsApp alone, with a toast when WhatsApp cannot be started. Each
 * button press rebuilds the list, and blank input leaves it empty with a prompt.
 */
package com.bratelor.statussaverdemo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chat Style: writes the typed text in letter styles from Unicode's Mathematical Alphanumeric
 * Symbols; a tap sends the styled text to WhatsApp.
 */
public class FontWhatsApp extends AppCompatActivity {
    /** First code point of A, of a and of 0 in each style; 0 where the style has no digits. */
    static final int[][] STYLES = {
            {0x1D400, 0x1D41A, 0x1D7CE}, // bold
            {0x1D434, 0x1D44E, 0},       // italic
            {0x1D5D4, 0x1D5EE, 0x1D7EC}, // sans-serif bold
            {0x1D670, 0x1D68A, 0x1D7F6}, // monospace
    };
    /**
     * Kept as a field so that the item listener can read back the row text the button listener
     * added, in STYLES order.
     */
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_whatsapp);
        final EditText input = findViewById(R.id.fontInput);
        ListView fontList = findViewById(R.id.fontList);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        fontList.setAdapter(adapter);
        findViewById(R.id.fontButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = input.getText().toString();
                // Cleared before the blank check, so earlier results never stay beside the prompt.
                adapter.clear();
                if (text.trim().isEmpty()) {
                    Toast.makeText(FontWhatsApp.this, "Please type some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int[] style : STYLES) {
                    adapter.add(style(text, style));
                }
            }
        });
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // setPackage limits the send to WhatsApp; when it is absent, startActivity throws
                // ActivityNotFoundException, which is caught below.
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, adapter.getItem(position));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FontWhatsApp.this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shifts each ASCII letter or digit by its offset from A, a or 0 onto the matching start in
     * style, so bold 'H' gives 0x1D400 + 7 = 0x1D407. Every other char, including each half of a
     * surrogate pair, is copied unchanged. The new code points lie above U+FFFF, so each one adds
     * two chars.
     */
    static String style(String text, int[] style) {
        StringBuilder styled = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= 'A' && c <= 'Z') {
                styled.appendCodePoint(style[0] + c - 'A');
            } else if (c >= 'a' && c <= 'z') {
                // For italic h this is 0x1D44E + 7 = 0x1D455, and no other small letter in STYLES
                // lands there.
                int codePoint = style[1] + c - 'a';
                // The block leaves italic small h out: it stands at U+210E.
                styled.appendCodePoint(codePoint == 0x1D455 ? 0x210E : codePoint);
            } else if (c >= '0' && c <= '9' && style[2] != 0) {
                // Italic's 0 skips this branch, so its digits fall through to the copy below and
                // stay plain.
                styled.appendCodePoint(style[2] + c - '0');
            } else {
                styled.append(c);
            }
        }
        return styled.toString();
    }
}
