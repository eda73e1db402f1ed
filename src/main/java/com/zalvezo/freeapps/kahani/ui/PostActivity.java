/*
 * Provides the form for submitting a new story with a title, the author's name and the story text.
 * A tap on the post label first validates the fields, then saves a Parse object of class "Item" in
 * the background while an indeterminate progress dialog is shown. When the save finishes, the
 * callback swaps the progress dialog for a success or error dialog. The callback reads the
 * destroyed flag, which onDestroy sets, so no dialog is shown for a closed screen.
 */
package com.zalvezo.freeapps.kahani.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvezo.freeapps.kahani.R;
import com.zalvezo.freeapps.kahani.util.Utils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

public class PostActivity extends AppCompatActivity {

    private Toolbar toolbar;
    TextView postTextView;
    EditText mTitleEditText,mNameEditText,mStoryEditText;
    private MaterialDialog progressDialog;
    /**
     * Set only in onDestroy and read by the save callback, which may run after the activity has
     * gone.
     */
    private boolean destroyed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_story);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        postTextView = (TextView) findViewById(R.id.postTextView);
        mTitleEditText = (EditText) findViewById(R.id.mTitleEditText);
        mNameEditText = (EditText) findViewById(R.id.mNameEditText);
        mStoryEditText = (EditText) findViewById(R.id.mStoryEditText);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Posting")
                .content("Please wait posting your story...")
                .progress(true, 0);
        // Built once here and reused by every post attempt; progress(true, 0) makes it a spinner
        // rather than a bar.
        progressDialog = builder.build();

        postTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails it has already shown a toast, so nothing is saved and no
                // dialog appears.
                if (validateAllFields()){
                    progressDialog.show();
                    ParseObject po = new ParseObject("Item");
                    // Concatenating with an empty string turns the Editable into a plain String.
                    po.put("title", ""+mTitleEditText.getText());
                    // The author's name is stored in the story text rather than in a field of its
                    // own, for example story "A tale" by "X" is saved as "A tale\n\n Posted by X".
                    po.put("text", mStoryEditText.getText()+"\n\n Posted by "+mNameEditText.getText().toString());
                    // Every new post starts unverified.
                    po.put("isVerified", false);
                    po.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            MaterialDialog.Builder builder;
                            if (e == null) {
                                builder = new MaterialDialog.Builder(PostActivity.this)
                                        .title("Complete")
                                        .content("Your Story posted successfully")
                                       .positiveText("OK");
                                // Only title and story are cleared, and only on success, so the
                                // name stays for the next post and a failed post keeps its text
                                // for a retry.
                                mTitleEditText.setText("");
                                mStoryEditText.setText("");
                            }else {
                                Log.d("DEBUG","ParseException "+e.getMessage());
                                builder = new MaterialDialog.Builder(PostActivity.this)
                                        .title("Oops")
                                        .content("There is something wrong, please try later")
                                        .positiveText("OK");
                            }
                            MaterialDialog dialog = builder.build();
                            // The progress dialog is dismissed before the result dialog opens, on
                            // both success and failure. A screen closed meanwhile shows no result.
                            progressDialog.dismiss();
                            if (!destroyed) {
                                dialog.show();
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // The progress dialog is dismissed here so it does not remain attached to the window of a
        // destroyed activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Checks name, title, story and story length in that order, shows a toast for the first
     * failure only and returns false; true only if all pass. The trimmed story needs at least 180
     * characters, so 179 fails and 180 passes.
     */
    boolean validateAllFields(){
        boolean isAllValidate = false;
        if (Utils.isEditTextEmpty(mNameEditText)) {
            Toast.makeText(this, "Name is required.", Toast.LENGTH_SHORT).show();

        }else if (Utils.isEditTextEmpty(mTitleEditText)) {
            Toast.makeText(this, "Title is required.", Toast.LENGTH_SHORT).show();

        }else  if (Utils.isEditTextEmpty(mStoryEditText)) {
            Toast.makeText(this, "Story is required.", Toast.LENGTH_SHORT).show();

        }else if (mStoryEditText.getText().toString().trim().length() < 180){
            Toast.makeText(this, "Story is very small, please post full story", Toast.LENGTH_SHORT).show();
        }else {
            isAllValidate = true;
        }
        return isAllValidate;
    }

}
