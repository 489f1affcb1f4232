/*
 * Sends the typed message as an email. The Send button trims the text and refuses an empty one
 * with a toast. Otherwise it starts an ACTION_SENDTO mailto intent with the app name as subject
 * and the message as body.
 */
package com.bratelor.statussaverdemo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hands the user's message to an email app, addressed to the contactEmail string.
 */
public class ContactUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        final EditText message = findViewById(R.id.message);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = message.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(ContactUsActivity.this, "Please write a message", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_SENDTO with a mailto: URI offers only email apps, and the address comes
                // solely from the contactEmail resource.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contactEmail)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(intent);
            }
        });
    }
}
