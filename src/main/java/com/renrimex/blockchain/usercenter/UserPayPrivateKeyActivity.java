package com.renrimex.blockchain.usercenter;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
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

import com.renrimex.blockchain.R;

import unnamed.abm;
import unnamed.sg;
import unnamed.td;
import unnamed.vm;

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
        abm.c(this);
        abm.a(this);
        setContentView(R.layout.activity_pay_private_key);
        viewModel = UserCenterViewModel.a(getApplication());
        initViews();
        showPrivateKey();
    }

    private void showPrivateKey(){
        privateKeyText.setText(viewModel.c().getPrivateKey());
    }

    private void initViews() {
        TextView privateKetTips = (TextView) findViewById(R.id.tv_private_key_tips);
        CharSequence text = privateKetTips.getText();
        SpannableString textSpannable = new SpannableString(text);
        int start = text.length()-"请务必做好备份存储，丢失后将无法找回。".length();
        textSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5e72")), start, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privateKetTips.setText(textSpannable);
        privateKeyText = (TextView) findViewById(R.id.text_private_key);
        copyButton = (Button) findViewById(R.id.copy_to_clipbord);
        copyButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.save_to_local_pic);
        saveButton.setOnClickListener(this);
        completeButton = (Button) findViewById(R.id.complete);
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
            copyButton.setBackgroundResource(R.drawable.button_bg_gray_stroke);
            copyButton.setTextColor(Color.parseColor("#B6BBBF"));
        }else if (v.getId() == R.id.save_to_local_pic) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 0);
            } else {
                vm.a(findViewById(R.id.full_view), td.a());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        vm.a(findViewById(R.id.full_view), td.a());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //流量系统埋点
        sg.c(this,UserPayPrivateKeyActivity.class.getName());
        //流量系统埋点
        sg.a(this,UserPayPrivateKeyActivity.class.getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        //流量系统埋点
        sg.d(this,UserPayPrivateKeyActivity.class.getName());
        //流量系统埋点
        sg.b(this,UserPayPrivateKeyActivity.class.getName());
    }
}
