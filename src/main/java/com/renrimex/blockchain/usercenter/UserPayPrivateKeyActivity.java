/*
 * Shows the current user's private key, taken from CommonSource's user info, on a white light-mode
 * screen with a tip whose last sentence is colored. Buttons copy the key text to the clipboard,
 * save a snapshot of the full_view layout as a PNG in the app's external pictures folder, or close
 * the screen. Saving first checks the write storage permission. When the permission is missing, it
 * is requested and the save runs from the permission callback instead. Page start and end are
 * reported to stats on resume and pause.
 */
package com.renrimex.blockchain.usercenter;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.qknode.apps.R;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.thirdsdk.stats.QKStats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UserPayPrivateKeyActivity extends FragmentActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback , View.OnClickListener{

    private TextView privateKeyText;
    private Button copyButton;
    private Button saveButton;
    private Button completeButton;
    private View backButton;
    private UserCenterViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColorNoTranslucent(this, Color.WHITE);
        setContentView(R.layout.activity_pay_private_key);
        viewModel = UserCenterViewModel.getInstance(getApplication());
        initViews();
        // initViews must run first, since showPrivateKey writes into privateKeyText, which
        // initViews assigns.
        showPrivateKey();
    }

    private void showPrivateKey(){
        privateKeyText.setText(CommonSource.getUserInfo().getPrivateKey());
    }

    private void initViews() {
        TextView privateKetTips = findViewById(R.id.tv_private_key_tips);
        CharSequence text = privateKetTips.getText();
        SpannableString textSpannable = new SpannableString(text);
        // Only the tail is colored: start is the tip length minus the 19-character warning
        // sentence. A 40-character tip gives a span from 21 to 40. The layout's tip must end with
        // that sentence and be at least that long, or setSpan gets a bad range.
        int start = text.length()-"请务必做好备份存储，丢失后将无法找回。".length();
        textSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5e72")), start, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privateKetTips.setText(textSpannable);
        privateKeyText = findViewById(R.id.text_private_key);
        copyButton = findViewById(R.id.copy_to_clipbord);
        copyButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save_to_local_pic);
        saveButton.setOnClickListener(this);
        completeButton = findViewById(R.id.complete);
        completeButton.setOnClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back){
            finish();
        }else if (v.getId() == R.id.complete) {
            finish();
        }else if (v.getId() == R.id.copy_to_clipbord) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(privateKeyText.getText().toString());
            Toast.makeText(this,"√已复制",Toast.LENGTH_SHORT).show();
            // After copying, the button switches to a gray outline look to show it was used, but
            // it stays clickable.
            copyButton.setBackgroundResource(R.drawable.button_bg_gray_stroke);
            copyButton.setTextColor(Color.parseColor("#B6BBBF"));
        }else if (v.getId() == R.id.save_to_local_pic) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request result arrives in onRequestPermissionsResult, which finishes the
                // save.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 0);
            } else {
                savePicture(findViewById(R.id.full_view), getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Continues the save that onClick put off while the permission prompt was shown.
        savePicture(findViewById(R.id.full_view), getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Draws the view into a bitmap and writes it as a PNG into the given folder.
     */
    private void savePicture(View view, File dir) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing through a Canvas backed by the bitmap captures the view's current pixels,
        // including the key text.
        view.draw(new Canvas(bitmap));
        dir.mkdirs();
        // Each save gets a new name from the current time in milliseconds, so earlier snapshots
        // are kept. Try-with-resources closes the stream even when writing fails.
        try (OutputStream out = new FileOutputStream(new File(dir, "private_key_" + System.currentTimeMillis() + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start and end events use the class name as the page key, so the two calls pair up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //流量系统埋点
        QKStats.onPageStart(this,UserPayPrivateKeyActivity.class.getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        //流量系统埋点
        QKStats.onPageEnd(this,UserPayPrivateKeyActivity.class.getName());
    }
}
